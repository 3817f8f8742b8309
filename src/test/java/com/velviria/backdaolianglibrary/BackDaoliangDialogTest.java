package com.velviria.backdaolianglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackDaoliangDialogTest {

    @Test
    public void backPromotionOffersTheFirstAppNotInstalledAndCancelCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String apps = "{\"list\":[{\"sort\":0,\"isUse\":true,\"packageName\":\"" + activity.getPackageName()
                + "\",\"introduction\":\"installed\"},{\"sort\":1,\"isUse\":true,\"packageName\":\"com.example.partner\","
                + "\"introduction\":\"partner app\",\"apkName\":\"Partner\"}]}";
        BackDaoliangDialog dialog = new BackDaoliangDialog(activity, apps, true);

        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("partner app", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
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
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aFinishedDownloadIsInstalledFromTheAppsOwnFolder() throws Exception {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        File apk = new File(service.saveFileName);
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        service.mHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();

        assertTrue(apk.getCanonicalPath().startsWith(service.getCacheDir().getCanonicalPath()));
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
