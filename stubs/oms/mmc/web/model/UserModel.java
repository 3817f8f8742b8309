package oms.mmc.web.model;

/**
 * Stand-in for the maker's web SDK: one order a web page made, with the person it was made for.
 */
public class UserModel {
    private String orderId;
    private String productKey;
    private String nickName;
    private String userName;
    private String userInfo;
    private long timestamp;
    private String name;

    public UserModel(String orderId, String productKey, String name, String userName, String userInfo, long timestamp) {
        this.orderId = orderId;
        this.productKey = productKey;
        this.name = name;
        this.nickName = name;
        this.userName = userName;
        this.userInfo = userInfo;
        this.timestamp = timestamp;
    }

    public String getOrderId() { return orderId; }
    public String getProductKey() { return productKey; }
    public String getNickName() { return nickName; }
    public String getUserName() { return userName; }
    public String getUserInfo() { return userInfo; }
    public long getTimestamp() { return timestamp; }
    public String getName() { return name; }
}
