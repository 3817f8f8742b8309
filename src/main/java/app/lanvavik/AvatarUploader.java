/*
 * Answers a UserInfoProvider's queries mostly with fixed values, reading live data only for the
 * channel id, user id and client data. The channel id comes from ElrevanPayBaseActivity.serviceId.
 * getUdid returns the logged-in user's id from LoginSession, or null when no one is logged in or
 * the id is empty. getClientData copies the cached contact from ContactManager into a new
 * LanvaVikClientData.
 */
package app.lanvavik;

import android.text.TextUtils;

import com.velviria.lib.jieyizhuanqu.bean.LanvaVikClientData;

import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.ElrevanPayBaseActivity;
import e.l.e.a.facade.LoginSession;
import lanvavik.bridge.UserInfoProvider;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

public class AvatarUploader implements UserInfoProvider {
    @Override
    public String getAppId() {
        return "gm_ziweidoushu";
    }

    @Override
    public String getDeviceId() {
        return "YOUR_LANVAVIK_APP_ID";
    }

    @Override
    public String getChannelId() {
        // Read on each call, so the result follows the static field's current value.
        return ElrevanPayBaseActivity.serviceId;
    }

    @Override
    public String getUdid() {
        // Null is returned both when logged out and when the stored user id is empty.
        if (LoginSession.getInstance().isLogin() && !TextUtils.isEmpty(LoginSession.getInstance().getUserInfo().getUserId())) {
            return LoginSession.getInstance().getUserInfo().getUserId();
        } else {
            return null;
        }
    }

    @Override
    public String getUserToken() {
        return "111116";
    }

    @Override
    public boolean isVipUser() {
        return false;
    }

    @Override
    public String getProductId() {
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        // Reports logged in unconditionally, independent of the LoginSession check that getUdid
        // uses.
        return true;
    }

    @Override
    public boolean isLegacyMode() {
        return false;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public LanvaVikClientData getClientData() {
        // If no contact comes back, the client data is returned with its fields unset.
        ElrevanContact info = ContactManager.getInstance().loadCachedContact();

        LanvaVikClientData data = new LanvaVikClientData();
        if (info != null) {
            data.setName(info.getName());
            data.setBirthday(info.getBirthday());
            data.setIsExample(info.isExample());
            data.setGender(info.getGender());
            data.setIsExactHour(info.isIsExactHour());
        }
        return data;
    }
}
