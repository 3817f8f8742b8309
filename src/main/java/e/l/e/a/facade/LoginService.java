/*
 * Declares the login module's facade. It has calls that open login screens from a Context, an
 * asynchronous account login that reports through LoginSession.LoginCallback, queries on login and
 * token state, and getters for product name, version code, channel and sibling app packages.
 * LoginSession keeps one implementation through setLoginService and calls loginWithAccount from
 * refreshLogin.
 */
package e.l.e.a.facade;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

public interface LoginService {

    void openPhoneLogin(Context context);

    void openSmsLogin(Context context);

    void loginWithAccount(Context context, String account, String password, LoginSession.LoginCallback loginCallback);

    void openBindPhone(Context context);

    void openSetPassword(Context context, boolean isBindPhone);

    void openLoginHome(Context context);

    void openForgotPassword(Context context);

    void openUserInfo(Context context);

    void openUriForResult(Activity context, String data, int requestCode);

    void openUserInfoForResult(Context context, boolean isSetPassword, int requestCode);

    void onLoginCancelled(Context context);

    boolean isLogin(Context context);

    String getLoginTag(Context context);

    boolean isTokenValid(Context context);

    String getProductName(Context context, boolean isMain);

    String getVersionCode();

    String getChannel();

    ArrayMap<String, String> getOtherAppPacks(Context context);
}
