/*
 * Runs the account flows of a login screen: sign-in, registration, password reset and change,
 * phone binding, SMS and captcha checks, and profile fetch or update. Most actions check input
 * with LoginValidator, show the shared progress dialog, send a UserApi request, and in the
 * callback first drop the result if the context has become invalid, then dismiss the dialog and
 * show a toast, update LoginSession, or pass the result to a callback. Password, phone-code and
 * third-party logins all end in loginWithToken, which stores the token, fetches the profile,
 * reports it and broadcasts a login event. Captcha loading chains fetchUuid, an image request and
 * a CaptchaListener. One progressDialog per instance is shared by every request, so overlapping
 * requests share one dialog and the first to finish hides it.
 */
package app.login.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.ThirdUserInFo;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.http.VerifyModel;

import app.lib.http.client.HttpCallback;
import app.lib.http.client.ResultCallback;
import app.lib.http.client.error.HttpError;
import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import login.net.UserApi;
import login.net.UserJsonParser;
import e.l.e.a.ui.LoginToast;
import e.l.e.a.validation.LoginValidator;
import app.fortune.ActivityMonitor;
import app.fortune.OnlineParamManager;
import star.util.Logger;

import java.io.File;

/**
 * The static helpers need no instance, while the request methods share the instance's
 * progressDialog, so callers keep one LoginFlow per screen.
 */
public class LoginFlow {
    /**
     * Created lazily by showProgress with the first valid context passed in, then reused, so it
     * stays tied to that context for the life of this instance.
     */
    public ProgressDialog progressDialog;

    /**
     * Receives the parsed profile, or null when there is no access token or the profile request
     * failed.
     */
    public interface UserInfoCallback {
        void onUserInfo(TalvavanUserInFo userInfo);
    }

    /**
     * Reads the cached profile from LoginSession, not from the server, turns its marriage, work
     * and gender codes into labels, and reports them with the formatted birthday. It returns
     * quietly if no one is logged in or nothing is cached. changeZodiac picks between the two
     * report calls, and the user id is reported either way.
     */
    public static void syncProfile(Context context, boolean changeZodiac) {
        LoginSession session = LoginSession.getInstance();
        if (!session.isLogin()) {
            return;
        }
        TalvavanUserInFo userInfo = session.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String marry;
        String[] marryArray = context.getResources().getStringArray(R.array.talvavan_login_marry_array);
        int marryIndex = userInfo.getMarried();
        // Codes 0 to 2 index the marriage label array directly; 3 or more gives an empty label
        // instead of reading past the array.
        if (marryIndex >= 3) {
            marry = "";
        } else {
            marry = marryArray[marryIndex];
        }
        String work;
        String[] workArray = context.getResources().getStringArray(R.array.talvavan_login_work_array);
        // Work status is one-based, with 0 treated like 1: status 0 and 1 both give index 0,
        // status 5 gives index 4, and status 9 gives index 8, which fails the 0 to 7 range and
        // yields an empty label.
        int workIndex = userInfo.getWorkStatus() == 0 ? 0 : userInfo.getWorkStatus() - 1;
        if (workIndex <= 7 && workIndex >= 0) {
            work = workArray[workIndex];
        } else {
            work = "";
        }
        String gender;
        String dateTime = CommonUtils.formatTimestamp(userInfo.getBirthday(), userInfo.getTimezone(), "");
        // Code 2 gives the unknown-gender label, 1 gives male, and every other value, 0 included,
        // falls through to female.
        if (userInfo.getGender() == 2) {
            gender = "未知性别";
        } else if (userInfo.getGender() == 1) {
            gender = "男";
        } else {
            gender = "女";
        }
        if (changeZodiac) {
            AnalyticsReporter.reportUserInfo(userInfo, dateTime, gender, marry, work);
        } else {
            AnalyticsReporter.reportUserInfoExtra(userInfo, dateTime, gender, marry, work);
        }
        AnalyticsReporter.reportUserId(userInfo);
    }

    /**
     * Every network callback below calls this first, so no toast, dialog or finish() touches a
     * screen that is closing. Contexts that are not Activities, such as the application context,
     * always count as valid.
     */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing without a stored token. Otherwise it broadcasts the login action with this
     * package name and type 2 (loginWithToken sends type 1), reports a visit, and sends the server
     * logout with that token.
     */
    public static void notifyLogout(Context context) {
        String token = LoginSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("mmc.talvavan.login.action");
        intent.putExtra("talvavan_login_pkg", context.getPackageName());
        intent.putExtra("talvavan_login_type", 2);
        context.sendBroadcast(intent);
        AnalyticsReporter.reportVisit();
        UserApi.logout(context, token);
    }

    /**
     * With no access token the callback gets onError(null) at once, so callers must accept a null
     * error. A failed phone or code check returns without calling the callback at all. On success
     * the bind request's result goes straight to the caller's callback, with no progress dialog.
     */
    public void submitWithToken(Context context, boolean onlyMainLandPhone, String account, String token, final HttpCallback<String> callback) {
        String accessToken = LoginSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.validatePhone(context, onlyMainLandPhone, account)) {
            if (LoginValidator.validateCode(context, true, token)) {
                UserApi.bindPhone(context, accessToken, account, token, callback);
            }
        }
    }

    /**
     * Kept as an instance method so subclasses and callers log through the same reporter as the
     * login methods.
     */
    public final void trackEvent(String key) {
        AnalyticsReporter.reportEvent(key);
    }

    /**
     * Leaves the dialog alone when its own context is finishing or destroyed, so the dialog's
     * window is not touched after its activity is gone.
     */
    public void dismissProgress() {
        if (progressDialog != null && isContextInvalid(progressDialog.getContext())) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only Activity contexts can be finished; any other context is ignored.
     */
    public void finishActivity(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * After the account passes validation, the callback is only ever called with true. A false
     * result shows the register-fail hint, and a network error shows the net-fail hint, and
     * neither reaches the callback.
     */
    public void verifyRegistration(final Context context, String account, final HttpCallback<Boolean> callback) {
        final LoginToast toast = LoginToast.getInstance();
        if (!LoginValidator.validateAccount(context, account)) {
            return;
        }
        showProgress(context);
        UserApi.resetPasswordByEmail(context, account, new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                if (result) {
                    callback.onSuccess(true);
                } else {
                    toast.showShort(context, R.string.talvavan_login_hint_register_fail4);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, R.string.talvavan_login_hint_net_fail);
            }
        });
    }

    /**
     * The checks run in a fixed order (phone, code, password format, confirmation), and the first
     * failure stops before any request or dialog.
     */
    public void resetPassword(final Context context, String code, String phone, String vcode, String password, String confirmPassword, boolean onlyMainLandPhone) {
        final LoginToast toast = LoginToast.getInstance();
        if (!LoginValidator.validatePhone(context, onlyMainLandPhone, phone)) {
            return;
        }
        if (!LoginValidator.validateCode(context, true, vcode)) {
            return;
        }
        if (!LoginValidator.validatePasswordFormat(context, password)) {
            return;
        }
        if (!LoginValidator.validatePasswordConfirm(context, password, confirmPassword)) {
            return;
        }
        showProgress(context);
        UserApi.forgotPassword(context, code, phone, onlyMainLandPhone, vcode, password, new HttpCallback<String>() {
            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                // Debug text is only built, never printed
                if (Logger.debug) {
                    String message = "forget=============>error:" + error.getMessage();
                }
            }

            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                // Any status other than 1, including a parse that yields another value, is shown
                // as the generic net-fail hint.
                int status = UserJsonParser.parseStatus(result);
                if (status != 1) {
                    toast.showShort(context, R.string.talvavan_login_hint_net_fail);
                    return;
                }
                if (Logger.debug) {
                    String message = "forget=============>status:" + status;
                }
                // On a successful reset, the stored login data is cleared before the success hint
                // and finish.
                LoginSession.getInstance().clearLoginData(context);
                toast.showShort(context, R.string.talvavan_login_hint_forgot_succ);
                finishActivity(context);
            }
        });
    }

    /**
     * With a token, this shows progress, requests the profile, and stores both the raw response
     * and its parsed form in LoginSession before handing the parsed profile to the callback. An
     * error shows the server message and passes null.
     */
    public void fetchUserInfo(final Context context, final UserInfoCallback callback) {
        final LoginToast toast = LoginToast.getInstance();
        String token = LoginSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token) && callback != null) {
            callback.onUserInfo(null);
            return;
        }
        showProgress(context);
        UserApi.fetchProfile(context, token, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                TalvavanUserInFo userInfo = UserJsonParser.parseUserInfo(result);
                if (Logger.debug) {
                    String message = "getUserInFo=============>" + userInfo.toString();
                }
                // The raw JSON and the parsed object are saved together, so later readers such as
                // syncProfile see the same data the callback gets.
                LoginSession.getInstance().saveUserInfo(context, result, userInfo);
                if (callback != null) {
                    callback.onUserInfo(userInfo);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (callback != null) {
                    callback.onUserInfo(null);
                }
                if (Logger.debug) {
                    String message = "getUserInFo=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * isPhone picks the account check (phone rules or non-empty name) and is also passed to
     * validateCode and UserApi.login, so the second field is checked and sent under the matching
     * mode. The phone or username event is tracked before the request goes out.
     */
    public void login(final Context context, String account, String password, boolean onlyMainLandPhone, final boolean isPhone) {
        final LoginToast toast = LoginToast.getInstance();
        if (isPhone) {
            if (!LoginValidator.validatePhone(context, onlyMainLandPhone, account)) {
                return;
            }
        } else if (!LoginValidator.validateNotEmptyName(context, account))
            return;
        if (!LoginValidator.validateCode(context, isPhone, password)) {
            return;
        }
        showProgress(context);
        if (isPhone) {
            trackEvent("phone");
        } else {
            trackEvent("username");
        }
        UserApi.login(context, isPhone, account, password, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                // loginWithToken runs its own profile request, so the login-way property and
                // success event are recorded while that second request is still pending. The
                // property is quick login for phone and account login otherwise.
                loginWithToken(context, result);
                if (isPhone) {
                    ActivityMonitor.setProperty(context, "plug_login_way", "快捷登录");
                } else {
                    ActivityMonitor.setProperty(context, "plug_login_way", "账号登录");
                }
                ActivityMonitor.onEvent(context, "plug_login_success");
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (Logger.debug) {
                    String message = "login=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * The response goes through withLoginTime first, and that returned string, not the raw
     * response, is parsed and stored. Old session data is cleared before the new token is saved,
     * and the token must be saved before fetchUserInfo, which reads it back from LoginSession. A
     * null model stops here with the login-fail hint.
     */
    public void loginWithToken(final Context context, String result) {
        final LoginToast toast = LoginToast.getInstance();
        String data = UserJsonParser.withLoginTime(result);
        TokenModel model = UserJsonParser.parseTokenModel(data);
        if (model == null) {
            toast.showShort(context, R.string.talvavan_login_hint_login_fail);
            return;
        }
        if (Logger.debug) {
            String message = "login=============>" + model.toString();
        }
        final LoginSession session = LoginSession.getInstance();
        session.clearLoginData(context);
        session.saveToken(context, data, model);
        fetchUserInfo(context, new UserInfoCallback() {
            @Override
            public void onUserInfo(TalvavanUserInFo userInfo) {
                if (isContextInvalid(context)) {
                    return;
                }
                // A failed profile fetch clears the token saved just above, so the session is not
                // left holding a token without a profile.
                if (userInfo == null) {
                    session.clearLoginData(context);
                    toast.showShort(context, R.string.talvavan_login_hint_login_fail);
                    return;
                } else {
                    // The online parameter defaults to "true". Only that exact value, together
                    // with an incomplete profile, opens the set-password screen, and the login
                    // still carries on to reporting, broadcast and finish after that screen is
                    // opened.
                    String goProfile = OnlineParamManager.getInstance().getParamCompat(context, "login_goProfile", "true");
                    if (CommonUtils.isProfileIncomplete(userInfo) && goProfile.equals("true")) {
                        session.getLoginService().openSetPassword(context, true);
                    }
                }
                // Runs after fetchUserInfo has saved the new profile, so the report uses the
                // account that just logged in.
                syncProfile(context, true);
                Intent intent = new Intent();
                intent.setAction("mmc.talvavan.login.action");
                intent.putExtra("talvavan_login_pkg", context.getPackageName());
                // Type 1 marks a login, where notifyLogout sends 2.
                intent.putExtra("talvavan_login_type", 1);
                context.sendBroadcast(intent);
                finishActivity(context);
            }
        });
    }

    /**
     * Returns silently with no token. The code field goes through validateCode with false rather
     * than the phone mode, then the new password gets the format and confirmation checks. Success
     * needs status 1 and reuses the forgot-password success hint before finishing.
     */
    public void changePassword(final Context context, String code, String password, String confirmPassword) {
        final LoginToast toast = LoginToast.getInstance();
        String token = LoginSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!LoginValidator.validateCode(context, false, code)) {
            return;
        }
        if (!LoginValidator.validatePasswordFormat(context, password)) {
            return;
        }
        if (!LoginValidator.validatePasswordConfirm(context, password, confirmPassword)) {
            return;
        }
        showProgress(context);
        UserApi.changePassword(context, token, code, password, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                int status = UserJsonParser.parseStatus(result);
                if (status != 1) {
                    toast.showShort(context, R.string.talvavan_login_hint_net_fail);
                    return;
                }
                if (Logger.debug) {
                    String message = "modified=============>status:" + status;
                }
                toast.showShort(context, R.string.talvavan_login_hint_forgot_succ);
                finishActivity(context);
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (Logger.debug) {
                    String message = "getUserInFo=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * syncProfile runs before the request and reads the cached profile, so analytics get the
     * values as they were before this update, not the userInfo passed in. On success the server's
     * returned profile replaces the cache and goes to the callback. On error only the net-fail
     * hint shows, and the callback is not called.
     */
    public void updateUserInfo(final Context context, TalvavanUserInFo userInfo, final UserInfoCallback callback) {
        String token = LoginSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onUserInfo(null);
            }
            return;
        }
        syncProfile(context, false);
        showProgress(context);
        UserApi.updateProfile(context, token, userInfo, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                TalvavanUserInFo userInfo = UserJsonParser.parseUserInfo(result);
                if (Logger.debug) {
                    String message = "modifiedUserInfo=============>" + userInfo.toString();
                }
                LoginSession.getInstance().saveUserInfo(context, result, userInfo);
                if (callback != null) {
                    callback.onUserInfo(userInfo);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                LoginToast.getInstance().showShort(context, R.string.talvavan_login_hint_net_fail);
            }
        });
    }

    /**
     * Works like submitWithToken: no token gives onError(null), failed checks return silently, and
     * the change-phone result goes straight to the caller with no dialog.
     */
    public void requestCode(Context context, String type, boolean onlyMainLandPhone, String account, String token, final HttpCallback<String> callback) {
        String accessToken = LoginSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            callback.onError(null);
            return;
        }
        if (LoginValidator.validatePhone(context, onlyMainLandPhone, account)) {
            if (LoginValidator.validateCode(context, true, token)) {
                UserApi.changePhone(context, accessToken, type, account, token, callback);
            }
        }
    }

    /**
     * isBack chooses the checks: account validation alone, or phone plus verification code; the
     * password format is checked in both cases, with no confirmation field. On success the token
     * is parsed and stored as in loginWithToken, but no profile is fetched. The set-password
     * screen opens only when a LoginService is set, then the activity finishes.
     */
    public void register(final Context context, String name, String code, String password, boolean onlyMainLandPhone, final boolean isBack) {
        final LoginToast toast = LoginToast.getInstance();
        final LoginService loginService = LoginSession.getInstance().getLoginService();
        if (isBack) {
            if (!LoginValidator.validateAccount(context, name)) {
                return;
            }
        } else {
            if (!LoginValidator.validatePhone(context, onlyMainLandPhone, name)) {
                return;
            }
            if (!LoginValidator.validateCode(context, true, code)) {
                return;
            }
        }
        if (!LoginValidator.validatePasswordFormat(context, password)) {
            return;
        }
        showProgress(context);
        UserApi.register(context, name, code, password, isBack, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                String data = UserJsonParser.withLoginTime(result);
                TokenModel model = UserJsonParser.parseTokenModel(data);
                if (model == null) {
                    // Both an unparseable response here and a network error below show the same
                    // registration-fail hint, not the server's message.
                    toast.showShort(context, R.string.talvavan_login_hint_regist_fail);
                    return;
                }
                if (Logger.debug) {
                    String message = "register=============>" + model.toString();
                }
                LoginSession session = LoginSession.getInstance();
                session.clearLoginData(context);
                session.saveToken(context, data, model);
                toast.showShort(context, R.string.talvavan_login_hint_regist_succ);
                AnalyticsReporter.reportPhoneLogin();
                if (loginService != null) {
                    loginService.openSetPassword(context, true);
                }
                finishActivity(context);
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, R.string.talvavan_login_hint_regist_fail);
                if (Logger.debug) {
                    String message = "register=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * No input check runs before the request. The boolean parsed by parseState goes to the
     * callback, and errors only show a toast, so the callback hears nothing on failure.
     */
    public void checkAccountStatus(final Context context, String key, String account, final AccountStatusCallback callback) {
        final LoginToast toast = LoginToast.getInstance();
        showProgress(context);
        UserApi.checkAccountState(context, account, key, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                boolean status = UserJsonParser.parseState(result);
                if (Logger.debug) {
                    String message = "reqAccountStatus=============>regist:" + status;
                }
                if (callback != null) {
                    callback.onStatus(status);
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (Logger.debug) {
                    String message = "reqAccountStatus=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * Two requests run in a chain: fetchUuid gets an id, then CaptchaLoader asks for the image for
     * that id, and CaptchaImageCallback decodes it for the listener together with the account and
     * id.
     */
    public void loadCaptcha(Context context, String account, CaptchaListener callback) {
        final LoginToast toast = LoginToast.getInstance();
        fetchUuid(context, new CaptchaLoader(this, context, callback, account, toast));
    }

    /**
     * A static nested class holding an explicit LoginFlow reference, so it can reach that
     * instance's dialog. It is passed to fetchUuid as a ResultCallback, and fetchUuid only ever
     * calls onSuccess on it; failures there are toasted by fetchUuid itself.
     */
    private static class CaptchaLoader extends HttpCallback<String> {
        final Context context;
        final CaptchaListener callback;
        final String account;
        final LoginToast toast;
        final LoginFlow flow;

        CaptchaLoader(LoginFlow flow, Context context, CaptchaListener callback, String account, LoginToast toast) {
            this.flow = flow;
            this.context = context;
            this.callback = callback;
            this.account = account;
            this.toast = toast;
        }

        @Override
        public void onSuccess(String uuid) {
            if (isContextInvalid(context)) {
                return;
            }
            // fetchUuid dismissed the dialog just before calling onSuccess, so it is shown again
            // to cover the image download.
            flow.showProgress(context);
            UserApi.fetchCaptcha(context, uuid, new CaptchaImageCallback(this, uuid));
        }

        /**
         * A null or empty byte array, or bytes that do not decode to a bitmap, end quietly: the
         * dialog is dismissed but the listener and toast are not used. Exceptions thrown while
         * decoding or inside the listener are printed and swallowed.
         */
        private static class CaptchaImageCallback extends HttpCallback<byte[]> {
            private final CaptchaLoader loader;
            private final String uuid;

            public CaptchaImageCallback(CaptchaLoader loader, String uuid) {
                this.loader = loader;
                this.uuid = uuid;
            }

            @Override
            public void onSuccess(byte[] bytes) {
                if (isContextInvalid(loader.context)) {
                    return;
                }
                loader.flow.dismissProgress();
                if (bytes != null && bytes.length > 0) {
                    try {
                        // BitmapFactory returns null, rather than throwing, when the bytes are not
                        // a readable image, which the null check below handles.
                        Bitmap captcha = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (captcha != null) {
                            if (loader.callback != null) {
                                boolean debug = Logger.debug;
                                loader.callback.onCaptchaLoaded(captcha, loader.account, uuid);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(loader.context)) {
                    return;
                }
                loader.flow.dismissProgress();
                loader.toast.showShort(loader.context, error.getMessage());
                if (Logger.debug) {
                    String message = "reqPicVerifyCode=============>error:" + error.getMessage();
                }
            }
        }
    }

    /**
     * The phone number is only validated here; the temporary-token request itself takes no phone.
     * An empty parsed token shows the net-fail hint, and neither that case nor a network error
     * reaches the callback.
     */
    public void fetchToken(final Context context, String phone, boolean onlyMainLandPhone, final HttpCallback<String> callback) {
        final LoginToast toast = LoginToast.getInstance();
        if (!LoginValidator.validatePhone(context, onlyMainLandPhone, phone))
            return;
        showProgress(context);
        UserApi.fetchTempToken(context, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                String token = UserJsonParser.parseTempToken(result);
                if (TextUtils.isEmpty(token)) {
                    toast.showShort(context, R.string.talvavan_login_hint_net_fail);
                    return;
                }
                if (Logger.debug) {
                    String message = "tokenX=============>" + token;
                }
                callback.onSuccess(token);
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (Logger.debug) {
                    String message = "tokenX=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * Progress is shown before the request, with no context check here; showProgress does that
     * check itself. An empty parsed id shows the net-fail hint and does not call the callback, so
     * a captcha chain stops at that point.
     */
    public void fetchUuid(final Context context, final ResultCallback<String> callback) {
        showProgress(context);
        final LoginToast toast = LoginToast.getInstance();
        UserApi.fetchSmsUuid(context, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                String uuid = UserJsonParser.parseUuid(result);
                if (TextUtils.isEmpty(uuid)) {
                    toast.showShort(context, R.string.talvavan_login_hint_net_fail);
                    return;
                }
                if (Logger.debug) {
                    String message = "reqUUID=============>" + uuid;
                }
                callback.onSuccess(uuid);
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (Logger.debug) {
                    String message = "reqUUID=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * A null parsed model gives the verify-fail hint. A model with a non-empty msg routes to
     * loadCaptcha instead of success, and vCodeId is passed as its account, so onCaptchaLoaded
     * gets that id back as its account argument. An empty msg calls onVerifyPassed.
     */
    public void requestVerifyCode(final Context context, String token, String phone, final String vCodeId, String vCode, boolean onlyMainLandPhone, final CaptchaListener callback) {
        showProgress(context);
        final LoginToast toast = LoginToast.getInstance();
        UserApi.sendSms(context, token, phone, vCodeId, vCode, onlyMainLandPhone, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                VerifyModel model = UserJsonParser.parseVerifyModel(result);
                if (model == null) {
                    toast.showShort(context, R.string.talvavan_login_hint_get_verify_fail);
                    return;
                }
                if (Logger.debug) {
                    String message = "reqVerifyCode=============>" + model.toString();
                }
                if (!TextUtils.isEmpty(model.getMsg())) {
                    loadCaptcha(context, vCodeId, callback);
                } else {
                    if (callback != null) {
                        callback.onVerifyPassed();
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (Logger.debug) {
                    String message = "reqVerifyCode=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * Does nothing for an invalid context or a dialog already showing, so chained requests such as
     * the captcha flow never stack dialogs. After the first call the dialog is not rebuilt, so a
     * later call with a different context still shows the dialog made with the first one.
     */
    public void showProgress(Context context) {
        if (isContextInvalid(context)) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.talvavan_login_waiting_text));
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    /**
     * Receives the value UserJsonParser.parseState read from the account-state response; it is not
     * called on network errors.
     */
    public interface AccountStatusCallback {
        void onStatus(boolean isRegistered);
    }

    /**
     * Exactly one method fires per successful SMS request: onVerifyPassed when no message came
     * back, or onCaptchaLoaded once a captcha image has been fetched and decoded.
     */
    public interface CaptchaListener {
        void onVerifyPassed();

        void onCaptchaLoaded(Bitmap bitmap, String account, String uuid);
    }

    /**
     * Platform codes 1 and 2 each log their own tracking key before the request; any other code is
     * sent untracked. A successful response goes through the same loginWithToken path as password
     * login.
     */
    public void loginWithThirdParty(final Context context, final ThirdUserInFo userInfo) {
        final LoginToast toast = LoginToast.getInstance();
        showProgress(context);
        if (userInfo.getPlatform() == 1) {
            trackEvent("wechat");
        } else if (userInfo.getPlatform() == 2) {
            trackEvent("qq");
        }
        UserApi.loginThirdParty(context, userInfo, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                loginWithToken(context, result);
            }

            @Override
            public void onError(HttpError error) {
                if (isContextInvalid(context)) {
                    return;
                }
                dismissProgress();
                toast.showShort(context, error.getMessage());
                if (Logger.debug) {
                    String message = "thirdLogin=============>error:" + error.getMessage();
                }
            }
        });
    }

    /**
     * Returns without calling the callback when there is no access token. Otherwise it hands the
     * file, the flag and the stored token to AvatarUploader, which reports back through the
     * callback.
     */
    public void uploadAvatar(Context context, boolean cancelWXAuthorization, File file, final ResultCallback<String> callback) {
        String token = LoginSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        AvatarUploader.uploadAvatar(context, cancelWXAuthorization, file, token, callback);
    }
}
