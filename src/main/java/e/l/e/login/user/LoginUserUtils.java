/*
 * Restores a login from a related installed app when this app has no stored credentials. For each
 * candidate package, it checks that the package owns its login content provider, reads a token
 * string and a user-info string from that provider's getType results, parses them, and saves the
 * first complete pair into LoginSession. Users whose info carries third-party login data are not
 * restored.
 */
package e.l.e.login.user;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.velviria.talvavan.login.http.TalvavanUserInFo;
import com.velviria.talvavan.login.http.TokenModel;

import java.util.Set;

import e.l.e.a.facade.LoginService;
import e.l.e.a.facade.LoginSession;
import login.net.UserJsonParser;

public class LoginUserUtils {
    public static String getTokenProviderType(Context activity, String packpage) {
        Uri uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + packpage + ".login.user.provider");
        Uri value = ContentUris.withAppendedId(uri.buildUpon().appendPath("user").build(), 1);
        ContentResolver contentResolver = activity.getContentResolver();
        return contentResolver.getType(value);
    }

    public static String getUserInfoProviderType(Context activity, String packpage) {
        Uri uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + packpage + ".login.user.provider");
        // Same URI as the token lookup but with id 2, which this provider answers with the
        // user-info string.
        Uri value = ContentUris.withAppendedId(uri.buildUpon().appendPath("user").build(), 2);
        ContentResolver contentResolver = activity.getContentResolver();
        return contentResolver.getType(value);
    }

    /**
     * Restores the login state from the user provider of another installed app.
     */
    public static boolean restoreLoginFromOtherApp(Context activity) {
        LoginSession loginSession = LoginSession.getInstance();
        // Existing credentials win, and nothing is read from other apps.
        if (loginSession.hasCredentials()) {
            return true;
        }
        LoginService loginService = loginSession.getLoginService();
        if (loginService == null) return false;
        ArrayMap<String, String> otherAppPacks = loginService.getOtherAppPacks(activity);
        if (otherAppPacks == null || otherAppPacks.size() <= 0) return false;
        Set<String> keys = otherAppPacks.keySet();
        for (String packpage : keys) {
            // Skips a package unless the authority resolves to a provider inside that same
            // package, so data is only read from the package it is expected to come from.
            if (!isProviderOwnedBy(activity, packpage)) continue;
            String tokenproviderType = getTokenProviderType(activity, packpage);
            String userinfoproviderType = getUserInfoProviderType(activity, packpage);
            // Both strings must be present. Otherwise the loop moves on to the next package.
            if (!TextUtils.isEmpty(tokenproviderType)) {
                if (!TextUtils.isEmpty(userinfoproviderType)) {
                    TokenModel tokenModel = UserJsonParser.parseTokenModel(tokenproviderType);
                    TalvavanUserInFo userInFo = UserJsonParser.parseUserInfo(userinfoproviderType);
                    // A parse failure in one package does not stop the search through the rest.
                    if (tokenModel == null || userInFo == null) continue;
                    // A non-empty third-party list ends the whole search with false, even if later
                    // packages could supply a login.
                    if (userInFo.getExtra()!=null&&userInFo.getExtra().getThird()!=null&&!userInFo.getExtra().getThird().isEmpty()){
                        //互通登录不处理第三方登录;
                        return false;
                    }
                    // Both the raw provider strings and the parsed models are saved. Success with
                    // the first usable package returns true at once.
                    loginSession.saveToken(activity, tokenproviderType, tokenModel);
                    loginSession.saveUserInfo(activity, userinfoproviderType, userInFo);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isProviderOwnedBy(Context context, String packpage) {
        if (TextUtils.isEmpty(packpage)) return false;
        // resolveContentProvider returns null when no provider has this authority. Comparing
        // packageName rejects an authority declared by a different package.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(packpage + ".login.user.provider", 0);
        return info != null && packpage.equals(info.packageName);
    }
}
