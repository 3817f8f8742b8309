package oms.mmc.fortunetelling.independent.elrevan.commpent;

import e.l.e.a.facade.LoginSession;
import elrevan.compat.callback.ElrevanCompatInfo;
import k.a.e.b.a.web.BackHandler;

/**
 * The app's Application: the manifest names it. It sets the shared parts going on top of
 * ElreVanBaseApplication.
 */
public class ElreVanApplication extends ElreVanBaseApplication implements BackHandler {

    @Override
    public void onCreate() {
        super.onCreate();
        // The login module: stored session and the app's login service
        LoginSession.getInstance().init(this);
        LoginSession.getInstance().setLoginService(new ElrevanCompatInfo());
    }

    /**
     * The paid/GM flag the screens read. This build is the CN, unpaid user's build.
     */
    @Override
    public boolean handleBack() {
        return false;
    }
}
