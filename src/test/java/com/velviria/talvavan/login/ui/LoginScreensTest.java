/*
 * Exercises the login screens end to end against the local server. Each test first creates
 * whatever account it needs through UserApi or LoginFlow and clears the session. It then opens one
 * fragment inside LoginDisplayActivity through open(), fills in its fields, clicks, and waits on
 * LoginSession, on the codes the server issued, or on the latest toast. Outcomes are read back
 * from the session singleton, the stored login preferences and the most recent login broadcast.
 * Each test uses its own phone number.
 */
package com.velviria.talvavan.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velviria.talvavan.login.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.context.SdkInitializer;
import app.fortune.OnlineParamManager;
import app.lib.http.client.HttpCallback;
import app.lib.http.client.error.HttpError;
import app.login.profile.LoginFlow;
import app.login.profile.LoginPreferences;
import e.l.e.a.facade.LoginSession;
import login.net.UserApi;
import login.net.UserJsonParser;
import server.AccountEndpoints;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreensTest {

    private Application app;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The tracker and the online parameters the login flow reads (the Application's setup, GAPS 6)
        SdkInitializer.getInstance().init(app, "111116");
        OnlineParamManager.getInstance().setAppId("111116");
        // Clearing here means every test starts logged out, whatever an earlier test left in the
        // singleton.
        LoginSession.getInstance().clearLoginData(app);
    }

    /**
     * Polls up to 1500 times, idling and then sleeping 10 ms, about 15 seconds in all. It runs the
     * main looper once more before the final check, so results posted during the last sleep are
     * delivered.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds LoginDisplayActivity from buildIntent for the given fragment class and args, runs it
     * to resumed, and idles so posted work has run. It then casts the activity's fragment field to
     * the requested type; a ClassCastException means another fragment was hosted.
     */
    private static <T extends Fragment> T open(Class<T> cls, Bundle args) {
        LoginDisplayActivity activity = Robolectric.buildActivity(LoginDisplayActivity.class,
                LoginDisplayActivity.buildIntent(RuntimeEnvironment.getApplication(), cls, args)).setup().get();
        ShadowLooper.idleMainLooper();
        return cls.cast(activity.fragment);
    }

    /** Asks the server for a code for the phone through UserApi, as the code screens do. */
    private String requestCode(String phone) throws InterruptedException {
        // One-element arrays let the anonymous callbacks hand results to the polling lambdas.
        String[] token = new String[1];
        // A temporary token is fetched first because sendSms takes it as an argument.
        UserApi.fetchTempToken(app, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                token[0] = UserJsonParser.parseTempToken(result);
            }
        });
        waitFor(() -> token[0] != null);
        boolean[] sent = new boolean[1];
        UserApi.sendSms(app, null, null, token[0], phone, true, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);
        // The code is read from AccountEndpoints, since the SMS callback only records that sending
        // succeeded.
        return AccountEndpoints.issuedCode(phone);
    }

    /**
     * Walks the sent broadcasts from newest to oldest and returns the talvavan_login_type extra of
     * the latest login action, or 0 if none was sent; the tests expect 1 after a login and 2 after
     * logout.
     */
    private int lastLoginBroadcastType() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        for (int i = intents.size() - 1; i >= 0; i--) {
            if ("mmc.talvavan.login.action".equals(intents.get(i).getAction())) {
                return intents.get(i).getIntExtra("talvavan_login_type", 0);
            }
        }
        return 0;
    }

    @Test
    public void phoneAndPasswordLoginStoresTokenAndUserAndBroadcasts() throws Exception {
        // The account is made the way phone registration makes it: phone, SMS code and password.
        String code = requestCode("13800000011");
        // Registering logs the new account in, hence the wait for a token; clearing afterwards
        // makes the screen's own login the one under test.
        new LoginFlow().register(app, "13800000011", code, "abc123", true, false);
        waitFor(() -> LoginSession.getInstance().getTokenModel() != null);
        LoginSession.getInstance().clearLoginData(app);

        LoginHomeFragment home = open(LoginHomeFragment.class, null);
        home.accountEdit.setText("13800000011");
        home.passwordEdit.setText("abc123");
        home.getView().findViewById(R.id.talvavan_login_confirm_btn).performClick();
        waitFor(() -> LoginSession.getInstance().isLogin());

        assertEquals("13800000011", LoginSession.getInstance().getPhone());
        // The access token in memory must equal the one persisted under the login key, and the
        // persisted user must carry the typed phone.
        assertEquals(LoginSession.getInstance().getAccessToken(),
                UserJsonParser.parseTokenModel(LoginPreferences.getLoginKey(app)).getAccessToken());
        assertEquals("13800000011", UserJsonParser.parseUserInfo(LoginPreferences.getLoginUser(app)).getPhone());
        assertEquals(1, lastLoginBroadcastType());
        // A successful login closes the host activity.
        assertTrue(home.getActivity().isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerMessage() throws Exception {
        String code = requestCode("13800000012");
        new LoginFlow().register(app, "13800000012", code, "abc123", true, false);
        waitFor(() -> LoginSession.getInstance().getTokenModel() != null);
        LoginSession.getInstance().clearLoginData(app);

        LoginHomeFragment home = open(LoginHomeFragment.class, null);
        home.accountEdit.setText("13800000012");
        // Differs from the registered password only in its last character.
        home.passwordEdit.setText("abc124");
        home.getView().findViewById(R.id.talvavan_login_confirm_btn).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server's refusal has been shown, nothing must have been stored.
        assertFalse(LoginSession.getInstance().hasCredentials());
    }

    @Test
    public void malformedPhoneOrEmptyPasswordIsRefused() {
        PhoneLoginFragment phone = open(PhoneLoginFragment.class, null);
        // Five digits fail the format check before any request is made, so the toast is already
        // set after the click and the server has issued no code for it.
        phone.phoneEdit.setText("12345");
        phone.sendCodeButton.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(AccountEndpoints.issuedCode("12345"));

        LoginHomeFragment home = open(LoginHomeFragment.class, null);
        home.accountEdit.setText("13800000013");
        // The password is left empty; this is also refused before any request, so the toast can be
        // checked right away.
        home.getView().findViewById(R.id.talvavan_login_confirm_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Idles anyway so any posted work has run before checking that no credentials were stored.
        ShadowLooper.idleMainLooper();
        assertFalse(LoginSession.getInstance().hasCredentials());
    }

    @Test
    public void codeLoginAsksForACodeAndAcceptsTheOneIssued() throws Exception {
        PhoneLoginFragment phone = open(PhoneLoginFragment.class, null);
        phone.phoneEdit.setText("13800000014");
        phone.sendCodeButton.performClick();
        // Two waits: the server must have issued a code and the send button must have turned
        // disabled before the success toast is checked.
        waitFor(() -> AccountEndpoints.issuedCode("13800000014") != null);
        waitFor(() -> !phone.sendCodeButton.isEnabled());
        assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());

        // The code the server issued is typed in as a user would from the SMS.
        phone.verifyEdit.setText(AccountEndpoints.issuedCode("13800000014"));
        phone.confirmButton.performClick();
        waitFor(() -> LoginSession.getInstance().isLogin());
        assertEquals("13800000014", LoginSession.getInstance().getPhone());
        assertEquals(1, lastLoginBroadcastType());
    }

    @Test
    public void aSecondCodeNeedsThePictureCaptcha() throws Exception {
        // The first code is requested directly through UserApi, so the screen's click is a second
        // request for the same phone.
        requestCode("13800000015");
        PhoneLoginFragment phone = open(PhoneLoginFragment.class, null);
        phone.phoneEdit.setText("13800000015");
        String first = AccountEndpoints.issuedCode("13800000015");
        phone.sendCodeButton.performClick();
        waitFor(() -> phone.pictureLayout.getVisibility() == View.VISIBLE);
        // The code is unchanged: the second request shows the picture layout and sets quickKey
        // instead of issuing a new code.
        assertEquals(first, AccountEndpoints.issuedCode("13800000015"));
        assertNotNull(phone.quickKey);
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        PhoneLoginFragment phone = open(PhoneLoginFragment.class, null);
        String code = requestCode("13800000016");
        phone.phoneEdit.setText("13800000016");
        phone.verifyEdit.setText(code);
        phone.confirmButton.performClick();
        waitFor(() -> LoginSession.getInstance().isLogin());

        // The token is kept so the server can be asked about it after logout.
        String token = LoginSession.getInstance().getAccessToken();
        UserInfoFragment info = open(UserInfoFragment.class, null);
        info.getView().findViewById(R.id.talvavan_login_logout_btn).performClick();
        assertFalse(LoginSession.getInstance().isLogin());
        assertNull(LoginSession.getInstance().getUserInfo());
        // Logout leaves an empty string under the login key rather than removing it.
        assertEquals("", LoginPreferences.getLoginKey(app));
        assertEquals(2, lastLoginBroadcastType());
        assertTrue(info.getActivity().isFinishing());
        // The server logout (sent without waiting) ends the token too.
        String[] answer = new String[1];
        // The server logout is not awaited, so the profile request is retried up to 20 times until
        // it answers Unauthorized; an error's message counts the same as a success body.
        for (int i = 0; i < 20 && !"Unauthorized".equals(answer[0]); i++) {
            answer[0] = null;
            UserApi.fetchProfile(app, token, new HttpCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    answer[0] = result;
                }

                @Override
                public void onError(HttpError error) {
                    answer[0] = error.getMessage();
                }
            });
            waitFor(() -> answer[0] != null);
        }
        assertEquals("Unauthorized", answer[0]);
    }

    @Test
    public void aPastedPasswordWithASpaceIsFilteredAndCutTo18() {
        ForgetPasswordFragment forget = open(ForgetPasswordFragment.class, null);
        forget.passwordEdit1.setText("abcdefghi jklmnopqr");
        assertEquals("abcdefghijklmnopqr", forget.passwordEdit1.getText().toString());
        forget.passwordEdit2.setText("abcdefghij klmnopqrst");
        assertEquals("abcdefghijklmnopqr", forget.passwordEdit2.getText().toString());
    }

    @Test
    public void leavingTheResetEmailScreenBeforeItClosesItselfIsSafe() throws Exception {
        // An email account is registered first so that the reset request finds an account.
        boolean[] made = new boolean[1];
        UserApi.register(app, "reset@example.com", null, "abc123", true, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                made[0] = true;
            }
        });
        waitFor(() -> made[0]);
        ActivityController<LoginDisplayActivity> screen = Robolectric.buildActivity(LoginDisplayActivity.class,
                LoginDisplayActivity.buildIntent(app, ForgetEmailFragment.class, null)).setup();
        ForgetEmailFragment forget = (ForgetEmailFragment) screen.get().fragment;
        forget.phoneEdit.setText("reset@example.com");
        forget.confirmButton.performClick();
        // The success toast marks the point where the screen's own delayed close is pending.
        waitFor(() -> app.getString(R.string.talvavan_login_msg_send_email_find_mail_success).equals(ShadowToast.getTextOfLatestToast()));

        // back before the two seconds are up
        screen.pause().stop().destroy();
        // Idling past the two seconds runs that delayed close after the activity is destroyed; the
        // test passes as long as this throws nothing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
