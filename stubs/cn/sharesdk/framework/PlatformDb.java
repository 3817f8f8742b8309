package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's PlatformDb: the account a platform authorised (none here).
 */
public class PlatformDb {
    private String token;
    private String userId;
    private String userName;
    private String userGender;
    private String userIcon;

    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserGender() { return userGender; }
    public String getUserIcon() { return userIcon; }

    void clear() {
        token = userId = userName = userGender = userIcon = null;
    }
}
