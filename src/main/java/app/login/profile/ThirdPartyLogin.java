/*
 * Signs a user in through WeChat or QQ with ShareSDK and hands the result to the caller as a
 * ThirdUserInFo. A login call stores the callback, clears any earlier authorization and asks the
 * platform for the user's profile. ShareSDK then reports back through the three listener methods
 * on this same instance. Cancel and error both show a toast and pass null to the callback, so
 * callers must treat null as a failed login.
 */
package app.login.profile;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.velviria.core.share.MMCShareSDKUtil;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.http.ThirdUserInFo;

import e.l.e.a.ui.LoginToast;

import java.util.HashMap;

public class ThirdPartyLogin implements PlatformActionListener {

  /**
   * This field is replaced on every loginWithPlatform call and read only when a listener method
   * fires, so a second login started before the first reports back sends both results to the newer
   * callback.
   */
  public LoginCallback loginCallback;
  public Context context;

  @Override public void onCancel(Platform platform, int i) {
    if (context != null) {
      LoginToast.getInstance().showShort(context, R.string.talvavan_login_hint_third_cancel);
      platform.removeAccount(true);
    }
    if (loginCallback != null) {
      loginCallback.onResult(null);
    }
  }

  @Override public void onComplete(Platform platform, int action,
      HashMap<String, Object> stringObjectHashMap) {
    ThirdUserInFo thirdUserInFo = buildUserInfo(platform, stringObjectHashMap);
    if (thirdUserInFo != null) {
      if (loginCallback != null) {
        loginCallback.onResult(thirdUserInFo);
      }
    } else {
      if (context != null) {
        LoginToast.getInstance().showShort(context, R.string.talvavan_login_hint_third_error);
        platform.removeAccount(true);
      }
      if (loginCallback != null) {
        loginCallback.onResult(null);
      }
    }
  }

  @Override public void onError(Platform platform, int i, Throwable throwable) {
    if (context != null) {
      LoginToast.getInstance().showShort(context, R.string.talvavan_login_hint_third_error);
      platform.removeAccount(true);
    }
    if (loginCallback != null) {
      loginCallback.onResult(null);
    }
  }

  public void loginWithWechat(Context context, LoginCallback loginCallback) {
    this.context = context;
    loginWithPlatform(context, Wechat.NAME, loginCallback);
  }

  public void loginWithQQ(Context context, LoginCallback loginCallback) {
    loginWithPlatform(context, QQ.NAME, loginCallback);
  }

  public final ThirdUserInFo buildUserInfo(Platform platform, HashMap<String, Object> data) {
    PlatformDb db = platform.getDb();
    String accessToken = db.getToken();
    String openId = db.getUserId();
    String nickName = db.getUserName();
    String gender = db.getUserGender();
    String avatarUrl = db.getUserIcon();
    ThirdUserInFo info = new ThirdUserInFo();
    // 1: WeChat, 2: QQ
    if (platform.getName().equals(Wechat.NAME)) {
      info.setPlatform(1);
    } else if (platform.getName().equals(QQ.NAME)) {
      info.setPlatform(2);
    }
    info.setToken(accessToken);
    info.setOpenid(openId);
    info.setNickName(nickName);
    // Only the exact lowercase string "m" maps to "1"; "f", an empty value or null all become "0".
    info.setGender("m".equals(gender) ? "1" : "0");
    info.setAvatar(avatarUrl);
    return info;
  }

  public interface LoginCallback {
    void onResult(ThirdUserInFo thirdUserInFo);
  }

  public void loginWithPlatform(Context context, String platformName, LoginCallback loginCallback) {
    this.loginCallback = loginCallback;
    MMCShareSDKUtil.initSDK(context);
    Platform platform = ShareSDK.getPlatform(platformName);
    // A still-valid authorization is cleared before showUser so that the values buildUserInfo
    // later reads from PlatformDb belong to this login.
    if (platform.isAuthValid()) {
      platform.removeAccount(true);
    }
    platform.SSOSetting(false);
    platform.setPlatformActionListener(this);
    // This returns before the login finishes; the outcome arrives later through onComplete,
    // onError or onCancel on this instance, registered just above.
    platform.showUser(null);
  }
}
