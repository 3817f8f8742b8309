/*
 * Shares a screen through ShareTask and checks the outcome. The callback must report success on
 * the "Wechat" channel, and the file at getLastSharePath must be a non-empty PNG. The test grants
 * both storage permissions first. It then polls for the path, idling the main looper between
 * sleeps so that work ShareTask posts back to the main thread can run.
 */
package app.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import app.permission.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareTaskTest {

    @Test
    public void sharingAScreenHandsOverItsPictureAndReportsSuccess() throws Exception {
        // Any MediaPlayer created while sharing gets empty media info, since Robolectric's
        // MediaPlayer shadow refuses data sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setText("chart");
        activity.setContentView(view);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Runs pending main-thread work, so the view is laid out before it is captured.
        shadowOf(Looper.getMainLooper()).idle();

        // Each result is recorded as "success:channel". The list lets the assertion catch a
        // callback that fires more than once.
        final List<String> results = new ArrayList<>();
        ShareTask.startShare(activity, view, new PermissionHelper(), false, new ShareResultCallback() {
            @Override
            public void onShareResult(boolean isSuccess, String channel) {
                results.add(isSuccess + ":" + channel);
            }
        });
        // The loop stops once ShareTask has a path, or after 100 rounds of 20 ms, about 2 seconds.
        for (int i = 0; i < 100 && ShareTask.getLastSharePath() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("[true:Wechat]", results.toString());
        File shared = new File(ShareTask.getLastSharePath());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(shared)) {
            assertEquals(4, in.read(head));
        }
        // These are the first four bytes of the PNG file signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertTrue(shared.length() > 0);
    }
}
