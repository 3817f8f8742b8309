/*
 * Bundles the web page URL, payment options, product and user details into one Parcelable so they
 * can travel as a single Intent extra. Fields are public and also exposed through getter/setter
 * pairs, and every setter stores its argument unchanged. By default Alipay, WeChat and UnionPay
 * are enabled, Google payment and the Google channel are off, WeChat V3 is on, the pay version is
 * "200" and the app spell is "MMCSDK". writeToParcel and the Parcel constructor handle all 28
 * fields in one fixed order, and that order is the only format contract between sender and
 * receiver.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import oms.mmc.pay.MMCPayController;

/**
 * Settings for the web page and payment, carried through an Intent extra under
 * LANVAVIK_WEB_INTENT_PARAMS.
 */
public class LanvaVikWebIntentParams implements Parcelable {

    /**
     * Intent extra key; sender and receiver must use this exact string, because a value stored
     * under any other key is not found under this one.
     */
    public static final String LANVAVIK_WEB_INTENT_PARAMS = "lanvavik_web_intent_params";

    public boolean isgm = false;  // 是否是 Google Play 的渠道
    // Url
    public String mUrl;
    // OnlinePayVersion
    public String mOnlinePayVersion = "200";  // 在线支付的版本号
    // AppSpell
    public String mAppSpell = "MMCSDK";
    // Title
    public String mTitle;
    // ProductId
    public String mProductId;
    /**
     * Defaults to true, unlike the Google-related flags, which start false.
     */
    public boolean isWxV3 = true;            // 是否是使用微信最新V3版本支付接口
    public String mAppName;
    public String mUserName;
    /**
     * A long that defaults to 0; mBirthdayStr holds a separate string form, and nothing in this
     * class keeps the two in step.
     */
    public long mBirthday = 0;
    public String mEmail;
    public int mGender = 0;
    public String mOnlinePayPoint;
    /**
     * May stay null; Parcel.writeStringArray and createStringArray carry null through as null.
     */
    public String[] mServerIdsForOnline;
    public String mChannel;
    public String mOrderIdKey;
    public int mOnlineType;
    public boolean useAndroidM = false; // 适配 Android 6.0 的权限问题
    public boolean hiddenPrice = false; // 是否隐藏价格
    /**
     * Written with writeParcelable, so ServiceContent is itself Parcelable; null is allowed and
     * unparcels as null.
     */
    public MMCPayController.ServiceContent serviceContent;
    /**
     * The four payment flags default to true, true, true and false for Alipay, WeChat, UnionPay
     * and Google.
     */
    public boolean enableAliPay = true; // 是否支持支付宝
    public boolean enabWxPay = true; // 是否支持微信支付
    public boolean enabUnionPay = true; // 是否支持银联支付
    public boolean enabGmPay = false; // 是否支持google支付
    /**
     * Defaults to true and is carried in its own byte right after enabGmPay.
     */
    public boolean isNeedHead = true;
    /**
     * nwVersion, mBirthdayStr and isNoHour have no initializer, so a fresh object holds null, null
     * and 0.
     */
    public String nwVersion;
    public String mBirthdayStr;
    /**
     * An int rather than a boolean, so values other than 0 and 1 survive parceling unchanged.
     */
    public int isNoHour;

    public boolean isNeedHead() {
        return isNeedHead;
    }

    public void setNeedHead(boolean needHead) {
        isNeedHead = needHead;
    }

    /**
     * 是否支持google支付
     */
    public boolean isEnabGmPay() {
        return enabGmPay;
    }

    /**
     * 是否支持google支付
     */
    public void setEnabGmPay(boolean enableAliPay) {
        // Writes only enabGmPay; the parameter's name does not choose the field.
        this.enabGmPay = enableAliPay;
    }

    /**
     * 是否支持银联支付
     */
    public boolean isEnabUnionPay() {
        return enabUnionPay;
    }

    /**
     * 是否支持银联支付
     */
    public void setEnabUnionPay(boolean enableAliPay) {
        // Writes only enabUnionPay, whatever the parameter is called.
        this.enabUnionPay = enableAliPay;
    }

    /**
     * 是否支持微信支付
     */
    public boolean isEnabWxPay() {
        return enabWxPay;
    }

    /**
     * 是否支持微信支付
     */
    public void setEnabWxPay(boolean enableAliPay) {
        // Writes only enabWxPay.
        this.enabWxPay = enableAliPay;
    }

    /**
     * 是否支持支付宝
     */
    public boolean isEnableAliPay() {
        return enableAliPay;
    }

    /**
     * 是否支持支付宝
     * 默认开启支持
     */
    public void setEnableAliPay(boolean enableAliPay) {
        this.enableAliPay = enableAliPay;
    }

    /**
     * Returns the held reference, which after unparceling is a new ServiceContent object built
     * from the parcel.
     */
    public MMCPayController.ServiceContent getServiceContent() {
        return serviceContent;
    }

    /**
     * 设置购买商品的内容
     *
     */
    public void setServiceContent(MMCPayController.ServiceContent serviceContent) {
        this.serviceContent = serviceContent;
    }

    public boolean isHiddenPrice() {
        return hiddenPrice;
    }

    /**
     * 是否隐藏价格
     */
    public void setHiddenPrice(boolean hiddenPrice) {
        this.hiddenPrice = hiddenPrice;
    }

    /**
     * 适配 Android 6.0 的权限问题
     */
    public boolean isUseAndroidM() {
        return useAndroidM;
    }

    /**
     * 适配 Android 6.0 的权限问题
     */
    public void setUseAndroidM(boolean userAndroidM) {
        this.useAndroidM = userAndroidM;
    }

    /**
     * 是否是 Google Play 的渠道
     */
    public boolean isgm() {
        return isgm;
    }

    /**
     * 是否是 Google Play 的渠道
     */
    public void setIsgm(boolean isgm) {
        this.isgm = isgm;
    }

    /**
     * 获取支付的路径
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * 设置支付的路径
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * 获取在线支付版本号
     */
    public String getOnlinePayVersion() {
        // Returns "200" unless the setter or a parcel has overwritten it.
        return mOnlinePayVersion;
    }

    /**
     * 设置在线支付版本号
     *
     * @param onlinePayVersion 在线支付版本号
     */
    public void setOnlinePayVersion(String onlinePayVersion) {
        this.mOnlinePayVersion = onlinePayVersion;
    }

    public String getAppSpell() {
        return mAppSpell;
    }

    public void setAppSpell(String appSpell) {
        this.mAppSpell = appSpell;
    }

    /**
     * 备注描述
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置备注描述
     *
     * @param title 备注描述
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 获取 PiD
     */
    public String getProductId() {
        return mProductId;
    }

    /**
     * 设置PiD
     */
    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    /**
     * 是否是使用微信最新V3版本支付接口
     */
    public boolean isWxV3() {
        return isWxV3;
    }

    /**
     * 是否是使用微信最新V3版本支付接口
     */
    public void setWxV3(boolean wxV3) {
        this.isWxV3 = wxV3;
    }

    /**
     * 获取APP名称
     */
    public String getAppName() {
        return mAppName;
    }

    /**
     * 设置app名称
     */
    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    /**
     * 获取用户名称
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * 设置用户名称
     */
    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    /**
     * 获取生日
     */
    public long getBirthday() {
        return mBirthday;
    }

    /**
     * 设置生日
     */
    public void setBirthday(long birthday) {
        this.mBirthday = birthday;
    }

    /**
     * 获取邮箱
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * 设置邮箱
     */
    public void setEmail(String email) {
        this.mEmail = email;
    }

    /**
     * 获取性别
     */
    public int getGender() {
        return mGender;
    }

    /**
     * 设置性别
     */
    public void setGender(int gender) {
        this.mGender = gender;
    }

    public String getOnlinePayPoint() {
        return mOnlinePayPoint;
    }

    public void setOnlinePayPoint(String onlinePayPoint) {
        this.mOnlinePayPoint = onlinePayPoint;
    }

    /**
     * Returns the stored array itself, so changes to its elements show up in this object and in
     * any later parcel.
     */
    public String[] getServerIdsForOnline() {
        return mServerIdsForOnline;
    }

    /**
     * Stores the caller's array reference without copying.
     */
    public void setServerIdsForOnline(String[] serverIdsForOnline) {
        this.mServerIdsForOnline = serverIdsForOnline;
    }

    /**
     * 获取渠道
     */
    public String getChannel() {
        return mChannel;
    }
    /**
     * 设置渠道
     */
    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    /**
     * KEY
     */
    public String getOrderIdKey() {
        return mOrderIdKey;
    }

    /**
     * KEY
     */
    public void setOrderIdKey(String orderIdKey) {
        this.mOrderIdKey = orderIdKey;
    }

    public int getOnlineType() {
        return mOnlineType;
    }


    public void setOnlineType(int onlineType) {
        this.mOnlineType = onlineType;
    }

    public String getNwVersion() {
        return nwVersion;
    }

    public void setNwVersion(String nwVersion) {
        this.nwVersion = nwVersion;
    }

    public String getBirthdayStr() {
        return mBirthdayStr;
    }

    public void setBirthdayStr(String birthdayStr) {
        this.mBirthdayStr = birthdayStr;
    }

    public int getIsNoHour() {
        return isNoHour;
    }

    public void setIsNoHour(int isNoHour) {
        this.isNoHour = isNoHour;
    }


    @Override
    public String toString() {
        // mServerIdsForOnline goes through Arrays.toString so its contents appear instead of the
        // array's identity; serviceContent uses its own toString.
        return "LanvaVikWebIntentParams{" +
                "isgm=" + isgm +
                ", mUrl='" + mUrl + '\'' +
                ", mOnlinePayVersion='" + mOnlinePayVersion + '\'' +
                ", mAppSpell='" + mAppSpell + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mProductId='" + mProductId + '\'' +
                ", isWxV3=" + isWxV3 +
                ", mAppName='" + mAppName + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mBirthday=" + mBirthday +
                ", mEmail='" + mEmail + '\'' +
                ", mGender=" + mGender +
                ", mOnlinePayPoint='" + mOnlinePayPoint + '\'' +
                ", mServerIdsForOnline=" + Arrays.toString(mServerIdsForOnline) +
                ", mChannel='" + mChannel + '\'' +
                ", mOrderIdKey='" + mOrderIdKey + '\'' +
                ", mOnlineType=" + mOnlineType +
                ", useAndroidM=" + useAndroidM +
                ", hiddenPrice=" + hiddenPrice +
                ", serviceContent=" + serviceContent +
                ", enableAliPay=" + enableAliPay +
                ", enabWxPay=" + enabWxPay +
                ", enabUnionPay=" + enabUnionPay +
                ", enabGmPay=" + enabGmPay +
                ", nwVersion='" + nwVersion + '\'' +
                ", mBirthdayStr='" + mBirthdayStr + '\'' +
                ", isNoHour=" + isNoHour +
                '}';
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates a typed array of
     * nulls.
     */
    public static final Parcelable.Creator<LanvaVikWebIntentParams> CREATOR = new Parcelable.Creator<LanvaVikWebIntentParams>() {
        @Override
        public LanvaVikWebIntentParams createFromParcel(Parcel source) {
            return new LanvaVikWebIntentParams(source);
        }

        @Override
        public LanvaVikWebIntentParams[] newArray(int size) {
            return new LanvaVikWebIntentParams[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, so this parcel declares no content flags of its own.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 for true and 0 for false; the Parcel constructor
        // turns any nonzero byte back into true.
        dest.writeByte(this.isgm ? (byte) 1 : (byte) 0);
        dest.writeString(this.mUrl);
        dest.writeString(this.mOnlinePayVersion);
        dest.writeString(this.mAppSpell);
        dest.writeString(this.mTitle);
        dest.writeString(this.mProductId);
        dest.writeByte(this.isWxV3 ? (byte) 1 : (byte) 0);
        dest.writeString(this.mAppName);
        dest.writeString(this.mUserName);
        // mBirthday uses writeLong, so the reader must call readLong at the same position; an int
        // read here would shift every later field.
        dest.writeLong(this.mBirthday);
        dest.writeString(this.mEmail);
        dest.writeInt(this.mGender);
        dest.writeString(this.mOnlinePayPoint);
        // A null array is written with length -1 and read back as null by createStringArray.
        dest.writeStringArray(this.mServerIdsForOnline);
        dest.writeString(this.mChannel);
        dest.writeString(this.mOrderIdKey);
        dest.writeInt(this.mOnlineType);
        dest.writeByte(this.useAndroidM ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hiddenPrice ? (byte) 1 : (byte) 0);
        // flags are forwarded so ServiceContent writes itself under the same parcel flags as this
        // object.
        dest.writeParcelable(this.serviceContent, flags);
        dest.writeByte(this.enableAliPay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabWxPay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabUnionPay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enabGmPay ? (byte) 1 : (byte) 0);
        // isNeedHead sits after the four payment flags and before nwVersion, and the read side
        // mirrors this slot.
        dest.writeByte(this.isNeedHead ? (byte) 1 : (byte) 0);
        dest.writeString(this.nwVersion);
        dest.writeString(this.mBirthdayStr);
        // The last field written; new fields appended after it and read last keep the two sides
        // aligned.
        dest.writeInt(this.isNoHour);
    }

    /**
     * Keeps the field initializers: three of the four payment methods on, WeChat V3 on, isNeedHead
     * on, and every string except the version and app spell null.
     */
    public LanvaVikWebIntentParams() {
    }

    /**
     * Reads in exactly the write order. The field initializers run first, but every field is then
     * overwritten, so defaults such as "200" survive only if the sender still held them.
     */
    public LanvaVikWebIntentParams(Parcel in) {
        this.isgm = in.readByte() != 0;
        this.mUrl = in.readString();
        this.mOnlinePayVersion = in.readString();
        this.mAppSpell = in.readString();
        this.mTitle = in.readString();
        this.mProductId = in.readString();
        this.isWxV3 = in.readByte() != 0;
        this.mAppName = in.readString();
        this.mUserName = in.readString();
        this.mBirthday = in.readLong();
        this.mEmail = in.readString();
        this.mGender = in.readInt();
        this.mOnlinePayPoint = in.readString();
        this.mServerIdsForOnline = in.createStringArray();
        this.mChannel = in.readString();
        this.mOrderIdKey = in.readString();
        this.mOnlineType = in.readInt();
        this.useAndroidM = in.readByte() != 0;
        this.hiddenPrice = in.readByte() != 0;
        // ServiceContent's class loader is passed so the parcel can instantiate that class while
        // unmarshalling.
        this.serviceContent = in.readParcelable(MMCPayController.ServiceContent.class.getClassLoader());
        this.enableAliPay = in.readByte() != 0;
        this.enabWxPay = in.readByte() != 0;
        this.enabUnionPay = in.readByte() != 0;
        this.enabGmPay = in.readByte() != 0;
        this.isNeedHead = in.readByte() != 0;
        this.nwVersion = in.readString();
        this.mBirthdayStr = in.readString();
        this.isNoHour = in.readInt();
    }
}
