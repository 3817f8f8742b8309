/*
 * Starts a toolbar-based activity under Robolectric after the plugin settings are set up. It
 * checks that the title, taken from a string resource, is shown on the support action bar while
 * the ad-bar top bar stays hidden.
 */
package app.elrevan.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanOrderDescriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.elrevan.config.PluginSetting;
import oms.mmc.app.MMCApplication;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

@RunWith(RobolectricTestRunner.class)
public class BaseToolbarActivityTest {

    @Before
    public void setUpPlugin() {
        // The cast requires the test application to be an MMCApplication, whose app helper
        // PluginSetting.init takes.
        MMCApplication app = (MMCApplication) RuntimeEnvironment.getApplication();
        // Runs before each test so the plugin is already configured when the activity is created.
        PluginSetting.init(app, app.getAppHelper(), "111116", null, null, null, null);
    }

    @Test
    public void toolbarActivityStartsWithItsTitle() {
        ElrevanOrderDescriptionActivity activity = Robolectric.setupActivity(ElrevanOrderDescriptionActivity.class);

        assertEquals(activity.getString(R.string.elrevan_description), activity.getSupportActionBar().getTitle());
        // The title is on the toolbar; the bar activity's own top bar is not shown.
        assertEquals(View.GONE, activity.uiDelegate.getTopBarView().getVisibility());
    }
}
