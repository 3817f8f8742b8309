/*
 * Checks OnlineParamManager against StandInServer. setOnServer posts a parameter. loadParams
 * fetches all parameters and hands the raw answer to a callback. getParam reads single keys from
 * the copy kept under the "onlineData" preference. Setting the static instance to null makes
 * getInstance build a new manager, which the tests use as an app restart.
 */
package app.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import lib.common.util.PrefsUtils;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineParamManagerTest {

    /**
     * Address returned by StandInServer.start; setOnServer builds its URLs from it.
     */
    private String base;

    @Before
    public void setUp() {
        base = StandInServer.start();
        PrefsUtils.init(RuntimeEnvironment.getApplication());
        // Drops the singleton so each test gets a new manager and no loaded state carries over
        // between tests.
        OnlineParamManager.instance = null;
    }

    /** The maker's console sets a parameter of the app on the server. */
    private void setOnServer(String appId, String key, String value) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(base + "/v2/app/parameter?appid=" + appId)
                .post(new FormBody.Builder().add(key, value).build()).build()).execute().close();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper so callbacks
     * posted there run. The count must match exactly, so a duplicate answer fails too.
     */
    private static void await(List<String> answers, int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, answers.size());
    }

    @Test
    public void paramsComeFromTheServerAndAreKept() throws Exception {
        setOnServer("111116", "HotYear", "2031");
        List<String> answers = new ArrayList<>();
        OnlineParamManager manager = OnlineParamManager.getInstance();
        manager.loadParams("111116", answers::add);
        await(answers, 1);
        assertTrue(answers.get(0).contains("2031"));
        assertEquals("2031", manager.getParam("HotYear", "none"));
        assertEquals("none", manager.getParam("absent", "none"));

        // Once loaded, later loads answer from the stored copy, not the server.
        setOnServer("111116", "HotYear", "2032");
        // There is no await here: the checks right after expect this answer to arrive before the
        // call returns and to equal the first one, although the server now holds 2032.
        manager.loadParams("111116", answers::add);
        assertEquals(2, answers.size());
        assertEquals(answers.get(0), answers.get(1));
        assertEquals("2031", manager.getParam("HotYear", "none"));
    }

    @Test
    public void aRestartWithinTheCacheTimeUsesTheCachedAnswerUnlessDebugging() throws Exception {
        setOnServer("cache-app", "HotYear", "2040");
        List<String> answers = new ArrayList<>();
        OnlineParamManager.getInstance().loadParams("cache-app", answers::add);
        await(answers, 1);

        setOnServer("cache-app", "HotYear", "2041");
        // A new manager with the preference still in place acts as a restart; the 2041 on the
        // server is ignored while the cached answer is fresh.
        OnlineParamManager.instance = null;
        OnlineParamManager.getInstance().loadParams("cache-app", answers::add);
        await(answers, 2);
        assertEquals("2040", OnlineParamManager.getInstance().getParam("HotYear", "none"));

        // With this static flag set, the restarted manager goes to the server despite the cache,
        // so 2041 is read below. The finally block clears the flag so later tests keep the cached
        // behaviour.
        star.util.Logger.debug = true;
        try {
            OnlineParamManager.instance = null;
            OnlineParamManager.getInstance().loadParams("cache-app", answers::add);
            await(answers, 3);
            assertEquals("2041", OnlineParamManager.getInstance().getParam("HotYear", "none"));
        } finally {
            star.util.Logger.debug = false;
        }
    }

    @Test
    public void aFailedRequestAnswersWithTheStoredCopy() throws Exception {
        PrefsUtils.putString("onlineData", "{\"HotYear\":\"2029\"}");
        List<String> answers = new ArrayList<>();
        // Nothing listens on port 1: the request fails.
        System.setProperty(StandInServer.SETTING, "http://127.0.0.1:1");
        try {
            OnlineParamManager.getInstance().loadParams("offline-app", answers::add);
            await(answers, 1);
        } finally {
            // Runs whether or not an answer came, so later tests are not left pointed at the dead
            // port.
            StandInServer.start();
        }
        // The failed request still answers, passing the stored JSON on unchanged.
        assertEquals("{\"HotYear\":\"2029\"}", answers.get(0));
        assertEquals("2029", OnlineParamManager.getInstance().getParam("HotYear", "none"));
    }

    @Test
    public void missingOrBrokenStoreGivesDefaultsAndReportsTheKey() {
        List<String> missing = new ArrayList<>();
        OnlineParamManager manager = OnlineParamManager.getInstance();
        manager.setAppId("111116");
        manager.defaultCallback = missing::add;
        PrefsUtils.putString("onlineData", "{\"HotYear\":\"2030\"}");
        assertEquals("x", manager.getParam("absent", "x"));
        // A readable store that only lacks the key gives the default without reporting anything.
        assertEquals(0, missing.size());
        PrefsUtils.putString("onlineData", "not json");
        assertEquals("x", manager.getParam("HotYear", "x"));
        PrefsUtils.remove("onlineData");
        assertEquals("y", manager.getParam("HotYear", "y"));
        // One report each for the unparseable store and the removed one.
        assertEquals(2, missing.size());
    }
}
