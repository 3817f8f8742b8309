/*
 * Supplies session, device and channel details to the bridge code. Several boolean flags are
 * deprecated, and getClientData gives the current user's profile record.
 */
package lanvavik.bridge;

import com.velviria.lib.jieyizhuanqu.bean.LanvaVikClientData;

/**
 * 用户会话信息
 *
 */

public interface UserInfoProvider {

    String getAppId();

    String getDeviceId();

    String getUdid();

    @Deprecated
    boolean isVipUser();

    String getProductId();

    boolean isLoggedIn();

    LanvaVikClientData getClientData();

    @Deprecated
    boolean isLegacyMode();

    String getChannelId();

    @Deprecated
    boolean isDebugMode();

    @Deprecated
    boolean isTestMode();

    String getUserToken();
}
