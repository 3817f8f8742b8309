/*
 * Exercises the launch page path end to end against the local HTTP server. The test posts an image
 * and a launch entry, asks LaunchManager to load launches, and waits until ImageDiskCache holds
 * the image. It then checks that launchByType starts LaunchActivity with the entry's values. The
 * wait loop is what keeps loadLaunch's caching ahead of launchByType.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.velviria.core.share.ui.LaunchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import app.launch.ImageDiskCache;
import oms.mmc.push.lock.ScreenLockMessageHandler;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchManagerTest {

    /**
     * Base64 text that Base64.decode turns into the body posted to the .png image URL.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** What the maker's console does: puts an image or an entry on the launch server. */
    private static void post(String url, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With doOutput set, writing to the output stream sends the body as the POST payload.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        // Reading the response code completes the exchange; any status other than 200 fails the
        // test here.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void theServersCurrentLaunchEntryBecomesTheLaunchPage() throws Exception {
        String base = StandInServer.start();
        String img = base + "/launch/image/spring.png";
        post(img, Base64.decode(PNG, Base64.DEFAULT));
        // The entry carries times as epoch seconds in strings, so milliseconds are divided by
        // 1000.
        long now = System.currentTimeMillis() / 1000;
        Calendar day = Calendar.getInstance();
        // Setting the hour, minute and second to 0 gives local midnight today; the leftover
        // milliseconds are dropped by the division by 1000.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        long dayStart = day.getTimeInMillis() / 1000;
        // The begin and end times sit one hour either side of now, for example 996400 and 1003600
        // when now is 1000000. The hour window runs from midnight to midnight plus 86399 s, which
        // is 23:59:59 the same day.
        JSONObject entry = new JSONObject().put("title", "spring").put("show_time", 3)
                .put("begin_time", String.valueOf(now - 3600)).put("end_time", String.valueOf(now + 3600))
                .put("action", 111).put("actioncontent", "https://m.example.com/spring").put("img", img)
                .put("guide_type", 1).put("hour_begin_time", String.valueOf(dayStart))
                .put("hour_end_time", String.valueOf(dayStart + 86399));
        post(base + "/v1/launch", entry.toString().getBytes("UTF-8"));

        Activity main = Robolectric.setupActivity(Activity.class);
        // Type 1 here matches the type that launchByType reads below.
        LaunchManager.getInstance().loadLaunch(main, 1);
        ImageDiskCache cache = new ImageDiskCache(main);
        // Polls up to 200 times at 25 ms, about 5 s, idling the main looper each round so that
        // callbacks posted back to it can run; the loop ends early once the bitmap is cached.
        for (int i = 0; i < 200 && !cache.hasBitmap(img); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(cache.hasBitmap(img));

        // The extras checked below must carry the posted entry's img URL, show_time 3 and action
        // 111.
        LaunchManager.getInstance().launchByType(main, 1, new ScreenLockMessageHandler());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(img, page.getStringExtra("img_url"));
        assertEquals(3, page.getIntExtra("show_time", 0));
        assertEquals(111, page.getIntExtra("action", 0));
    }
}
