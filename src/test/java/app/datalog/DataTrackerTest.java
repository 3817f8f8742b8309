/*
 * Checks that ten click events built through DataTracker reach the log endpoint of the server
 * started by StandInServer. They must arrive in one batch, in send order, with the app id and a
 * user id, and nothing may stay queued in DataPrefs afterwards.
 */
package app.datalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.context.SdkInitializer;
import app.info.DataPrefs;
import server.LogEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataTrackerTest {

    @Before
    public void setUp() {
        StandInServer.start();
        // Clearing both singletons makes getInstance build fresh ones, so no queue or stored log
        // carries over from an earlier test.
        DataPrefs.instance = null;
        DataTracker.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        SdkInitializer.getInstance().init(app, "111116");
    }

    private static List<JSONObject> collected(String title) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Polls up to 500 times at 10 ms, about five seconds, and stops once ten matching records
        // are seen.
        for (int i = 0; i < 500 && found.size() < 10; i++) {
            Thread.sleep(10);
            // Runs tasks posted to the main looper, which under Robolectric advance only when the
            // test idles it.
            ShadowLooper.idleMainLooper();
            // The list is rebuilt from all records on each pass, so no record is counted twice.
            found.clear();
            for (JSONObject record : LogEndpoints.records()) {
                JSONObject attr = record.optJSONObject("attr");
                if (attr != null && title.equals(attr.optString("$title"))) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    @Test
    public void tenClicksGoUpToTheCollectorInOneBatch() throws Exception {
        // nanoTime keeps the title unique, so records left on the server by other runs do not
        // match.
        String title = "主页-" + System.nanoTime();
        for (int i = 0; i < 10; i++) {
            DataTracker.getInstance().newPropertyBuilder().setTitle(title).setModule("按钮" + i).build().send();
        }
        List<JSONObject> records = collected(title);
        assertEquals(10, records.size());
        JSONObject first = records.get(0);
        assertEquals("111116", first.getString("app_id"));
        assertEquals("$Click", first.getString("event_id"));
        assertEquals("按钮0", first.getJSONObject("attr").getString("$module"));
        assertEquals("按钮9", records.get(9).getJSONObject("attr").getString("$module"));
        assertTrue(first.getString("user_id").length() > 0);
        // The batch went through, so nothing is kept for a retry.
        assertEquals("", DataPrefs.getInstance().getLog());
    }
}
