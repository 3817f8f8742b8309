package oms.mmc.fortunetelling.independent.elrevan.commpent;

import k.a.e.b.a.web.BackHandler;

/**
 * The app's Application: the manifest names it. It sets the shared parts going on top of
 * ElreVanBaseApplication.
 */
public class ElreVanApplication extends ElreVanBaseApplication implements BackHandler {

    /**
     * The paid/GM flag the screens read. This build is the CN, unpaid user's build.
     */
    @Override
    public boolean handleBack() {
        return false;
    }
}
