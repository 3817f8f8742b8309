/*
 * Implements the login facade in two ways. Screen methods start LoginDisplayActivity with a
 * fragment class and, where needed, a Bundle of extras. loginWithAccount asks UserApi for a token,
 * parses the JSON reply into a TokenModel and stores both in the LoginSession singleton before
 * reporting to the callback. Several query methods return fixed values. getOtherAppPacks merges a
 * map built from two paired string-array resources into the instance field extraParams.
 */
package e.l.e.a.facade;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.TokenModel;
import com.velviria.talvavan.login.ui.LoginDisplayActivity;

import lib.common.util.AppUtils;
import com.velviria.talvavan.login.ui.BindPhoneFragment;
import com.velviria.talvavan.login.ui.CropAvatarFragment;
import com.velviria.talvavan.login.ui.ExtraDataFragment;
import com.velviria.talvavan.login.ui.ForgetEmailFragment;
import com.velviria.talvavan.login.ui.ForgetPasswordFragment;
import com.velviria.talvavan.login.ui.LoginHomeFragment;
import com.velviria.talvavan.login.ui.PhoneLoginFragment;
import com.velviria.talvavan.login.ui.SetPasswordFragment;
import com.velviria.talvavan.login.ui.UserInfoFragment;
import login.net.UserApi;
import login.net.UserJsonParser;
import app.lib.http.client.HttpCallback;
import app.lib.http.client.error.HttpError;

public class LoginServiceImpl implements LoginService {
    /**
     * Shared by every getOtherAppPacks call. putAll adds or overwrites keys but never removes
     * them, so entries from earlier calls stay, and the same map object is returned each time.
     */
    public ArrayMap<String, String> extraParams = new ArrayMap<>();

    @Override
    public void openPhoneLogin(Context context) {
        LoginDisplayActivity.startFragment(context, PhoneLoginFragment.class);
    }

    @Override
    public void openSmsLogin(Context context) {
        LoginDisplayActivity.startFragment(context, ForgetPasswordFragment.class);
    }

    @Override
    public void loginWithAccount(final Context context, String account, String password, final LoginSession.LoginCallback loginCallback) {
        // The callback runs after the request completes. loginCallback may be null, so every
        // branch checks it before reporting.
        UserApi.refreshToken(context, account, password, new HttpCallback<String>() {
            public LoginSession loginSession = LoginSession.getInstance();

            @Override
            public void onSuccess(String result) {
                // A finishing context ends the call here: the token is not saved and loginCallback
                // receives no result at all.
                if (AppUtils.isFinishing(context)) {
                    return;
                }
                // The JSON returned by withLoginTime, not the raw response, is both parsed and
                // persisted, so the saved string and the in-memory TokenModel come from the same
                // text.
                String tokenJson = UserJsonParser.withLoginTime(result);
                TokenModel tokenModel = UserJsonParser.parseTokenModel(tokenJson);
                // A null model counts as failure and leaves the session's existing token
                // untouched.
                if (tokenModel != null) {
                    loginSession.saveToken(context, tokenJson, tokenModel);
                    if (loginCallback != null) {
                        loginCallback.onResult(true);
                    }
                } else {
                    if (loginCallback != null) {
                        loginCallback.onResult(false);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // Errors never change the session, and this path reports failure without checking
                // whether the context is finishing.
                if (loginCallback != null) {
                    loginCallback.onResult(false);
                }
            }
        });
    }

    @Override
    public void openBindPhone(Context context) {
        LoginDisplayActivity.startFragment(context, SetPasswordFragment.class);
    }

    @Override
    public void openSetPassword(Context context, boolean isBindPhone) {
        Bundle bundle = new Bundle();
        // The same "ext_data" key is used by openUserInfoForResult, each time for a boolean aimed
        // at a different fragment.
        bundle.putBoolean("ext_data", isBindPhone);
        LoginDisplayActivity.startFragmentWithBundle(context, ExtraDataFragment.class, bundle);
    }

    @Override
    public void openLoginHome(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("display_fragment_is_login", true);
        LoginDisplayActivity.startFragmentWithBundle(context, LoginHomeFragment.class, bundle);
    }

    @Override
    public void openForgotPassword(Context context) {
        LoginDisplayActivity.startFragment(context, ForgetEmailFragment.class);
    }

    @Override
    public void openUserInfo(Context context) {
        LoginDisplayActivity.startFragment(context, UserInfoFragment.class);
    }

    @Override
    public void openUriForResult(Activity context, String data, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("ext_uri", data);
        // Takes an Activity because the result returns to it under requestCode. The string goes to
        // CropAvatarFragment under "ext_uri".
        LoginDisplayActivity.startFragmentForResult(context, CropAvatarFragment.class, bundle, requestCode);
    }

    @Override
    public void openUserInfoForResult(Context context, boolean isSetPassword, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ext_data", isSetPassword);

        // Only an Activity can receive a result. For any other Context, such as an application
        // context, the fragment starts without a request code, so requestCode is ignored and no
        // result comes back.
        if (context instanceof Activity) {
            LoginDisplayActivity.startFragmentForResult((Activity) context, BindPhoneFragment.class, bundle, requestCode);
        } else {
            LoginDisplayActivity.startFragmentWithBundle(context, BindPhoneFragment.class, bundle);
        }
    }

    @Override
    public void onLoginCancelled(Context context) {

    }

    @Override
    public ArrayMap<String, String> getOtherAppPacks(Context context) {
        extraParams.putAll(buildOtherAppPacks(context));
        return extraParams;
    }

    public SimpleArrayMap<String, String> buildOtherAppPacks(Context context) {
        // This local map hides the field of the same name and is rebuilt on each call.
        SimpleArrayMap<String, String> extraParams = new ArrayMap<>();
        String currentPack = context.getPackageName();

        Resources resources = context.getResources();
        String[] packs = resources.getStringArray(R.array.talvavan_login_other_packs);
        String[] packNames = resources.getStringArray(R.array.talvavan_login_other_packs_name);

        // The arrays are paired by index: packs[i] is a package and packNames[i] its name. The
        // loop runs to packs.length, so packNames must be at least as long or indexing throws.
        // Example: packs {a, b, self} and names {A, B, S}, with the app's package self, yield
        // {a→A, b→B}.
        for (int i = 0; i < packs.length; i++) {
            String pack = packs[i];
            String packName = packNames[i];
            if (!pack.equals(currentPack)) {
                extraParams.put(pack, packName);
            }
        }
        return extraParams;
    }

    @Override
    public boolean isLogin(Context context) {
        return false;
    }

    @Override
    public String getLoginTag(Context context) {
        return null;
    }

    @Override
    public boolean isTokenValid(Context context) {
        return false;
    }

    @Override
    public String getProductName(Context context, boolean isMain) {
        // Example: isMain true returns the base name unchanged, and isMain false returns the base
        // name followed by "_cht".
        String productName = "examplebrand";
        if (!isMain) {
            productName += "_cht";
        }
        return productName;
    }

    @Override
    public String getVersionCode() {
        return "1";
    }

    @Override
    public String getChannel() {
        return "defalut";
    }
}
