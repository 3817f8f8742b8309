/*
 * Boots the application named in the manifest under Robolectric and checks that it is an
 * ElreVanApplication, that ElreVanBaseApplication.getInstance() returns that very object, that its
 * app helper exists and that the app_name string resolves to "Elrevan".
 */
package oms.mmc.fortunetelling.independent.elrevan.commpent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

@RunWith(RobolectricTestRunner.class)
public class ElreVanApplicationTest {

    @Test
    public void manifestApplicationBootsWithResources() {
        ElreVanApplication app = (ElreVanApplication) RuntimeEnvironment.getApplication();
        assertSame(app, ElreVanBaseApplication.getInstance());
        assertNotNull(app.getAppHelper());
        assertEquals("Elrevan", app.getString(R.string.app_name));
    }
}
