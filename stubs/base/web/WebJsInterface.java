package base.web;

/**
 * Stand-in for the maker's web SDK: the calls a page makes without a callback.
 */
public interface WebJsInterface {
    void MMCCloseWindow();
    void MMCComment();
    void MMCDailySign(String callback);
    String MMCGetCommonParams();
    void MMCGoto(String callback);
    void MMCLocalNotification(String params);
    void MMCLogin();
    String MMCOnlineGetUserInfo(String callback);
    void MMCOnlinePay(String params);
    void MMCOnlineUserInfo(String userInfo);
    void MMCOpenWindow(String params);
    void MMCRegist();
    void MMCShare(String info);
    String getAppInfo();
    String getDeviceInfo();
    String getLastUserInfoFromApp();
    String getUserInfo();
    void QimingAskForWechat(String callback);
    void QimingDashiMsg(String params);
    void QimingShowPaidTipsDialog(String param);
    void MMCDownLoadApp(String params);
}
