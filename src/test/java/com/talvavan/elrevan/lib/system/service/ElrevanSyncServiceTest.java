/*
 * Logs in by SMS code while ElrevanSyncService is bound as the main screen binds it. The test
 * expects the account to be bound and the orders synced, which it observes through the success
 * toast and the "talvavan_elrevan_dade" broadcast. The steps must run in order: fetch a temp
 * token, send the SMS with it, read back the issued code, then log in through LoginFlow. setUp
 * starts StandInServer and initialises SdkInitializer and OnlineParamManager with the same app id.
 */
package com.talvavan.elrevan.lib.system.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.context.SdkInitializer;
import app.fortune.OnlineParamManager;
import app.lib.http.client.HttpCallback;
import app.login.profile.LoginFlow;
import e.l.e.a.facade.LoginSession;
import login.net.UserApi;
import login.net.UserJsonParser;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import server.AccountEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ElrevanSyncServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        SdkInitializer.getInstance().init(app, "111116");
        OnlineParamManager.getInstance().setAppId("111116");
        LoginSession.getInstance().clearLoginData(app);
    }

    @After
    public void logOut() {
        // the next test classes start logged out
        LoginSession.getInstance().clearLoginData(app);
    }

    /**
     * Up to 1500 rounds of running due main-thread work and sleeping 10 ms, at least 15 seconds.
     * If the condition never holds, the final assertion fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Scans every broadcast the application has sent so far. A match from any earlier point
     * counts.
     */
    private boolean broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginBindsTheAccountAndSyncsItsOrders() throws Exception {
        // bound as the main screen binds it
        Robolectric.buildService(ElrevanSyncService.class).create().get().onBind(new Intent(app, ElrevanSyncService.class));
        String[] token = new String[1];
        // sendSms needs this token, so the test waits until the callback has parsed it.
        UserApi.fetchTempToken(app, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                token[0] = UserJsonParser.parseTempToken(result);
            }
        });
        waitFor(() -> token[0] != null);
        boolean[] sent = new boolean[1];
        // AccountEndpoints can only report a code once this SMS request has been answered, so the
        // login below depends on it.
        UserApi.sendSms(app, null, null, token[0], "13800000021", true, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);

        new LoginFlow().login(app, "13800000021", AccountEndpoints.issuedCode("13800000021"), true, true);

        // the account server bound the account, and the order sync came back (it reloads the talismans)
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.elrevan_toast_tips_success_sync)));
        waitFor(() -> broadcast("talvavan_elrevan_dade"));
    }
}
