/*
 * Builds a BackDaoliangDialog from a JSON list of promoted apps and checks which entry it offers.
 * In the first test the running app's own package is listed at sort 0 and a partner package at
 * sort 1, both with isUse true. The dialog is expected to pass over the installed one, show the
 * partner's introduction and store its sort, and the cancel button closes it. In the second test
 * the only entry has isUse false, and the dialog does not appear at all.
 */
package com.velviria.backdaolianglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackDaoliangDialogTest {

    @Test
    public void backPromotionOffersTheFirstAppNotInstalledAndCancelCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The first entry uses this activity's own package name, so it is installed; the second
        // names a package that isn't.
        String apps = "{\"list\":[{\"sort\":0,\"isUse\":true,\"packageName\":\"" + activity.getPackageName()
                + "\",\"introduction\":\"installed\"},{\"sort\":1,\"isUse\":true,\"packageName\":\"com.example.partner\","
                + "\"introduction\":\"partner app\",\"apkName\":\"Partner\"}]}";
        BackDaoliangDialog dialog = new BackDaoliangDialog(activity, apps, true);

        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("partner app", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The chosen entry's sort is kept in shared preferences under "currentApkSort": 1 here,
        // because the sort 0 entry was skipped.
        assertEquals(1, SharedPreferencesUtil.getInt(activity, "currentApkSort", 0));

        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noAppTurnedOnShowsNoPromotion() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String apps = "{\"list\":[{\"sort\":0,\"isUse\":false,\"packageName\":\"com.example.partner\","
                + "\"introduction\":\"partner app\",\"apkName\":\"Partner\"}]}";
        BackDaoliangDialog dialog = new BackDaoliangDialog(activity, apps, true);

        dialog.show();
        // show() leaves the dialog hidden when no entry is turned on.
        assertFalse(dialog.isShowing());
    }
}
