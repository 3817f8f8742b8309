/*
 * Models one order record that Gson maps from the JSON keys named in @SerializedName, including a
 * list of InfoBean entries for the people queried. It is Java-Serializable so it can be stored or
 * passed whole. InfoBean's gender and name getters translate raw values, while the other getters
 * and setters read and write fields unchanged.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderRecordData implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized records
     * fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 7988390967395835228L;

    /**
     * 订单模板编号
     */
    @SerializedName("ask_id")
    public String mAskId;
    /**
     * 订单模板标题
     */
    @SerializedName("ask_title")
    public String mAskTitle;
    /**
     * 订单创建时间
     */
    @SerializedName("create_time")
    public String mCreateTime;
    /**
     * 被查人列表
     */
    @SerializedName("info")
    public List<InfoBean> mInfo;
    /**
     * 订单编号
     */
    @SerializedName("order_id")
    public String mOrderId;
    /**
     * 结果页面
     */
    @SerializedName("result_url")
    public String mResultUrl;
    /**
     * 订单模板版本
     */
    @SerializedName("version")
    public String mVersion;

    public String getAskId() {
        return mAskId;
    }

    public String getAskTitle() {
        return mAskTitle;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    /**
     * Returns the list as held, which is null when the JSON had no info key.
     */
    public List<InfoBean> getInfo() {
        return mInfo;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getResultUrl() {
        return mResultUrl;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setAskId(String askId) {
        mAskId = askId;
    }

    public void setAskTitle(String askTitle) {
        mAskTitle = askTitle;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public void setInfo(List<InfoBean> info) {
        mInfo = info;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public void setResultUrl(String resultUrl) {
        mResultUrl = resultUrl;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    /**
     * Must stay Serializable, since serializing an OrderRecordData also serializes each InfoBean
     * in mInfo.
     */
    public static class InfoBean implements Serializable {

        /**
         * 被查人生日
         */
        @SerializedName("birthday")
        public String mBirthday;
        /**
         * 被查人性别
         */
        @SerializedName("gender")
        public String mGender;
        /**
         * 被查人时辰
         */
        @SerializedName("hour_mark")
        public String mHourMark;
        /**
         * 被查人阴历
         */
        @SerializedName("is_lunar")
        public String mIsLunar;
        /**
         * 被查人姓名
         */
        @SerializedName("name")
        public String mName;

        /**
         * Returned as received with no parsing, unlike OrderUserData.getBirthday, which formats
         * its value.
         */
        public String getBirthday() {
            return mBirthday;
        }

        public String getGender() {
            // Only the exact string "1" yields "男"; "2", "0", an empty string and null all yield
            // "女".
            if ("1".equals(mGender)) {
                return "男";
            } else {
                return "女";
            }
        }

        public String getHourMark() {
            return mHourMark;
        }

        public String getIsLunar() {
            // Returned raw, with no conversion to a boolean.
            return mIsLunar;
        }

        public String getName() {
            // The literal string "false" becomes an empty string, null is returned as null, and
            // any other name passes through unchanged.
            if ("false".equals(mName)) return "";
            return mName;
        }

        public void setBirthday(String birthday) {
            mBirthday = birthday;
        }

        public void setGender(String gender) {
            mGender = gender;
        }

        public void setHourMark(String hourMark) {
            mHourMark = hourMark;
        }

        public void setIsLunar(String isLunar) {
            mIsLunar = isLunar;
        }

        public void setName(String name) {
            mName = name;
        }
    }
}
