package oms.mmc.web;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the maker's web SDK: the parameters an in-app web page is opened with.
 */
public class WebIntentParams implements Parcelable {
    private String url;
    private String title;
    private String from;
    private String channel;
    private String appId;
    private String appSpell;
    private String productId;
    private String productName;
    private String userId;
    private int userType;
    private String[] onlineKeys;
    private boolean gm;
    private boolean gmMode;
    private boolean payEnabled = true;
    private boolean shareEnabled = true;
    private boolean showBack = true;
    private boolean showShare;
    private boolean showTitle = true;
    private boolean showTitleBar = true;
    private boolean checkSsl = true;
    private int payVersion = 1;
    private String extra;

    public WebIntentParams() {
    }

    public void setUrl(String url) { this.url = url; }
    public void setTitle(String title) { this.title = title; }
    public void setFrom(String from) { this.from = from; }
    public void setChannel(String channel) { this.channel = channel; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setAppSpell(String appSpell) { this.appSpell = appSpell; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserType(int userType) { this.userType = userType; }
    public void setOnlineKeys(String[] onlineKeys) { this.onlineKeys = onlineKeys; }
    public void setGm(boolean gm) { this.gm = gm; }
    public void setGmMode(boolean gmMode) { this.gmMode = gmMode; }
    public void setPayEnabled(boolean payEnabled) { this.payEnabled = payEnabled; }
    public void setShareEnabled(boolean shareEnabled) { this.shareEnabled = shareEnabled; }
    public void setShowBack(boolean showBack) { this.showBack = showBack; }
    public void setShowShare(boolean showShare) { this.showShare = showShare; }
    public void setShowTitle(boolean showTitle) { this.showTitle = showTitle; }
    public void setShowTitleBar(boolean showTitleBar) { this.showTitleBar = showTitleBar; }

    public String getUrl() { return url; }
    public String l() { return getUrl(); }
    public String getTitle() { return title; }
    public String k() { return getTitle(); }
    public String getFrom() { return from; }
    public String getChannel() { return channel; }
    public String getAppId() { return appId; }
    public String getAppSpell() { return appSpell; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getUserId() { return userId; }
    public int getUserType() { return userType; }
    public String[] getOnlineKeys() { return onlineKeys; }
    public boolean isGm() { return gm; }
    public boolean isGmMode() { return gmMode; }
    public boolean isPayEnabled() { return payEnabled; }
    public boolean isShareEnabled() { return shareEnabled; }
    public boolean isShowBack() { return showBack; }
    public boolean isShowShare() { return showShare; }
    public boolean isShowTitle() { return showTitle; }
    public boolean isShowTitleBar() { return showTitleBar; }
    public boolean isCheckSsl() { return checkSsl; }
    public int getPayVersion() { return payVersion; }
    public String getExtra() { return extra; }

    /** The channel of the product page: the product id joined to the channel. */
    public String getProductChannel() {
        return channel == null ? productId : productId + "_" + channel;
    }

    protected WebIntentParams(Parcel in) {
        url = in.readString();
        title = in.readString();
        from = in.readString();
        channel = in.readString();
        appId = in.readString();
        appSpell = in.readString();
        productId = in.readString();
        productName = in.readString();
        userId = in.readString();
        userType = in.readInt();
        onlineKeys = in.createStringArray();
        boolean[] flags = new boolean[10];
        in.readBooleanArray(flags);
        gm = flags[0];
        gmMode = flags[1];
        payEnabled = flags[2];
        shareEnabled = flags[3];
        showBack = flags[4];
        showShare = flags[5];
        showTitle = flags[6];
        showTitleBar = flags[7];
        checkSsl = flags[8];
        payVersion = in.readInt();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(from);
        dest.writeString(channel);
        dest.writeString(appId);
        dest.writeString(appSpell);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(userId);
        dest.writeInt(userType);
        dest.writeStringArray(onlineKeys);
        dest.writeBooleanArray(new boolean[]{gm, gmMode, payEnabled, shareEnabled, showBack, showShare,
                showTitle, showTitleBar, checkSsl, false});
        dest.writeInt(payVersion);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebIntentParams> CREATOR = new Creator<WebIntentParams>() {
        @Override
        public WebIntentParams createFromParcel(Parcel in) {
            return new WebIntentParams(in);
        }

        @Override
        public WebIntentParams[] newArray(int size) {
            return new WebIntentParams[size];
        }
    };
}
