/*
 * Feeds a push message through ScreenLockMessageHandler, waits until ScreenLockPushInfoController
 * has a ready card, then opens DefaultScreenLockActivity and checks what it shows. The image is
 * first uploaded to the server under the path the push's imageUrl names. Once displayed, the ready
 * card is gone, so each card is shown once.
 */
package oms.mmc.push.lock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oms.mmc.push.lock.ScreenLockMessageHandler;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockGreenDaoManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultScreenLockActivityTest {

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void aPushedLockScreenCardIsStoredAndShownOnce() throws Exception {
        String base = StandInServer.start();
        // The upload must complete with 200 before the push is handled, so the image exists on the
        // server when the push refers to it.
        HttpURLConnection upload = (HttpURLConnection) new URL(base + "/push/image/card.png").openConnection();
        upload.setRequestMethod("POST");
        upload.setDoOutput(true);
        try (OutputStream out = upload.getOutputStream()) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        assertEquals(200, upload.getResponseCode());

        Application app = RuntimeEnvironment.getApplication();
        ScreenLockGreenDaoManager.init(app);
        // The title arrives as HTML and the colour as a #RRGGBB string; the checks below expect
        // plain text and the ARGB value 0xFFFF0000.
        new ScreenLockMessageHandler().openUrlWithScreenLock(app, "{\"importType\":\"1\",\"isOpen\":true,"
                + "\"imageUrl\":\"https://push.service.example/push/image/card.png\",\"url\":\"https://m.example.com/day\","
                + "\"contentTitle\":\"<b>今日运势</b>\",\"contentTitleColor\":\"#FF0000\",\"lockSwipeTip\":\"右滑查看\"}");
        // Waits up to 100 × 50 ms, about 5 s, idling the main looper each round, for the
        // background work to leave a ready card.
        for (int i = 0; i < 100 && ScreenLockPushInfoController.getLastReadyPushInfo() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        DefaultScreenLockActivity activity = Robolectric.setupActivity(DefaultScreenLockActivity.class);
        assertEquals("今日运势", activity.mContentTitleTv.getText().toString());
        assertEquals(0xFFFF0000, activity.mContentTitleTv.getCurrentTextColor());
        assertEquals("右滑查看", activity.mLockSwipeTip.getText().toString());
        assertNotNull(((BitmapDrawable) activity.mScreenLockIv.getDrawable()).getBitmap());
        // Showing the card takes it out of the controller, which is what makes it show only once.
        assertNull(ScreenLockPushInfoController.getLastReadyPushInfo());
    }
}
