/*
 * Holds process-wide login state in a lazily created singleton: parsed token, user info, the
 * LoginService used for refresh, and a cache directory. init runs first. It reloads token and user
 * JSON from LoginPreferences, empties or creates the cache directory, and can start a background
 * restore from another app. saveToken and saveUserInfo write preferences and memory together, and
 * clearLoginData wipes both. isLogin needs both objects plus a token still more than an hour from
 * expiry.
 */
package e.l.e.a.facade;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.TokenModel;

import app.login.profile.LoginFlow;
import app.login.profile.LoginPreferences;
import app.util.StringUtils;
import login.net.UserApi;
import login.net.UserJsonParser;
import e.l.e.login.user.LoginUserUtils;

import java.io.File;

public class LoginSession {

    /**
     * volatile lets threads that skip the lock in getInstance see a fully built object.
     */
    public volatile static LoginSession instance = null;

    public TokenModel token;
    public TalvavanUserInFo userInfo;
    public LoginService loginService;
    public File cacheDir;

    public static LoginSession getInstance() {
        if (instance == null) {
            synchronized (LoginSession.class) {
                // The second check stops two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    instance = new LoginSession();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        init(context, false);
    }

    public void init(Context context, boolean debug) {
        init(context, debug, false);
    }

    public void init(Context context, boolean debug, boolean refreshUserInfo) {
        UserApi.setSandbox(debug);

        String tokenJson = getSavedToken(context);
        // A missing or empty saved string leaves the field as it was, which is null on a fresh
        // instance.
        if (!TextUtils.isEmpty(tokenJson)) {
            token = UserJsonParser.parseTokenModel(tokenJson);
        }

        String userInfoJson = getSavedUserInfo(context);

        if (!TextUtils.isEmpty(userInfoJson)) {
            userInfo = UserJsonParser.parseUserInfo(userInfoJson);
        }

        // The directory sits in the app's external files area. When it already exists, each init
        // deletes its direct children, so cached files last only until the next init. File.delete
        // fails on non-empty subdirectories, so those remain.
        cacheDir = new File(context.getExternalFilesDir(null), "examplebrand_login");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }

        if (refreshUserInfo) {
            // Only failures while submitting the task, such as the executor rejecting it, are
            // swallowed here. Exceptions thrown inside run are not caught by this block.
            try {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        LoginUserUtils.restoreLoginFromOtherApp(context.getApplicationContext());
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public void setLoginService(LoginService loginService) {
        this.loginService = loginService;
    }

    public String getUserId() {
        if (isLogin()) {
            // Safe to dereference because isLogin requires userInfo to be non-null.
            return getUserInfo().getUserId();
        }
        return null;
    }

    public String getPhone() {
        if (isLogin()) {
            String phone = getUserInfo().getPhone();
            // An empty phone is reported as null, the same as being logged out.
            if (!StringUtils.isEmpty(phone)) {
                return phone;
            }
        }
        return null;
    }

    public String getAccessToken() {
        if (getTokenModel() != null) {
            return getTokenModel().getAccessToken();
        }

        return null;
    }

    /**
     * expireTime is treated as seconds and loginTime as epoch milliseconds, and the token counts
     * as expired one hour early. Example: expireTime 7200 gives delta 7,200,000 ms and a threshold
     * of 3,600,000, so the token is valid only for the first hour after loginTime. An expireTime
     * of 3600 or less counts as expired almost at once. With no token the result is false.
     */
    public boolean isTokenValid() {
        boolean expired = true;
        if (getTokenModel() != null) {
            long delta = getTokenModel().getExpireTime() * 1000L;
            long loginTime = getTokenModel().getLoginTime();
            expired = System.currentTimeMillis() - loginTime > delta - 60 * 60 * 1000;
        }
        return !expired;
    }

    public boolean isLogin() {
        return hasCredentials() && isTokenValid();
    }

    public void logout(Context context) {
        // Listeners are notified first; then memory and preferences are cleared.
        LoginFlow.notifyLogout(context);
        // 注销APP
        getInstance().clearLoginData(context);

    }

    public File getCacheDir() {
        return cacheDir;
    }

    public TokenModel getTokenModel() {
        return token;
    }

    public TalvavanUserInFo getUserInfo() {
        return userInfo;
    }

    /**
     * cacheDir and loginService are left as they are.
     */
    public void clearLoginData(Context context) {
        token = null;
        userInfo = null;
        LoginPreferences.clearPrefs(context);
    }

    /**
     * A null tokenModel is ignored, so a failed parse never overwrites a stored login.
     * Synchronization keeps preference and field writes from interleaving with other saves.
     */
    public synchronized void saveToken(Context context, String tokenJson, TokenModel tokenModel) {
        if (tokenModel != null) {
            LoginPreferences.saveLoginKey(context, tokenJson);
            token = tokenModel;
        }
    }

    public synchronized void saveUserInfo(Context context, String userJson, TalvavanUserInFo userInFo) {
        if (userInFo != null) {
            LoginPreferences.saveLoginUser(context, userJson);
            userInfo = userInFo;
        }
    }

    public String getSavedToken(Context context) {
        return LoginPreferences.getLoginKey(context);
    }

    public String getSavedUserInfo(Context context) {
        return LoginPreferences.getLoginUser(context);
    }

    public boolean hasCredentials() {
        return getTokenModel() != null && getUserInfo() != null;
    }

    public void refreshLogin(Context activity, LoginCallback loginCallback) {
        // Acts only when credentials exist but the token is expired or within an hour of expiry.
        // In every other case, and when no service is set, loginCallback is never called.
        if (hasCredentials() && !isTokenValid()) {
            if (getLoginService() != null) {
                // The access token is passed as the account and the refresh token as the password.
                getLoginService().loginWithAccount(activity, getTokenModel().getAccessToken(), getTokenModel().getRefreshToken(), loginCallback);
            }
        }
    }

    public interface LoginCallback {
        void onResult(boolean success);
    }

}
