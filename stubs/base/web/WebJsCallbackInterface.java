package base.web;

/**
 * Stand-in for the maker's web SDK: the calls a page makes with a callback name, and the
 * message form {@code postMessage({"methodName","params","callBackID"})} of the newer pages.
 */
public interface WebJsCallbackInterface {
    String getAppInfo(String callback);
    String getDeviceInfo(String callback);
    String getLastUserInfoFromApp(String callback);
    String getUserInfo(String callback);
    void MMCCloseWindow(String callback);
    void MMCComment(String callback);
    void MMCDailySign(String params, String callback);
    String MMCGetCommonParams(String callback);
    void MMCGoto(String param, String callback);
    void MMCLocalNotification(String params, String callback);
    void MMCLogin(String callback);
    String MMCOnlineGetUserInfo(String callback1, String callback2);
    void MMCOnlinePay(String params, String callback);
    void MMCOnlineUserInfo(String userInfo, String callback);
    /** Opening a window is not answered to the page; bridges need not handle it. */
    default void MMCOpenWindow(String params, String callback) {
    }
    void MMCRegist(String callback);
    void MMCShare(String params, String callback);
    void QimingAskForWechat(String param, String callback);
    void QimingDashiMsg(String params, String callback);
    void QimingShowPaidTipsDialog(String param, String callback);
    void postMessage(String message);
}
