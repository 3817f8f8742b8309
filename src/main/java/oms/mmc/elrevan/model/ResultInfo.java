/*
 * Serializable data holder for one result: plain text for the palace (gongWei) and its stars, plus
 * two styled text fields. The getters and setters only read and write the public fields, so
 * callers may also set the fields directly.
 */
package oms.mmc.elrevan.model;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.io.Serializable;

public class ResultInfo implements Serializable {


    /**
     * Fixed so that serialized copies still deserialize after the class changes, as long as this
     * stays 1.
     */
    public static final long serialVersionUID = 1L;
    /**
     * 落宫
     */
    public String gongWei;
    /**
     * 主星
     */
    public String zhuXing;
    /**
     * 凶星
     */
    public String xiongXing;
    /**
     * 吉星
     */
    public String jiXing;

    /**
     * Reached through getGongweiJixong and setGongweiJixong, whose names differ from this field's.
     */
    public String gongWeiJiXing;

    /**
     * Transient, so Java serialization skips it and it comes back null after deserializing;
     * callers must set it again.
     */
    public transient SpannableString yinDaoYu;

    /**
     * Transient like yinDaoYu, so it is null after a deserialized copy is read back.
     */
    public transient SpannableStringBuilder spannableBuilder;

    public String getGongWei() {
        return gongWei;
    }


    public String getGongweiJixong() {
        return gongWeiJiXing;
    }


    public String getJiXing() {
        return jiXing;
    }

    public SpannableStringBuilder getSpannableBuilder() {
        return spannableBuilder;
    }


    public String getXiongXing() {
        return xiongXing;
    }

    public SpannableString getYinDaoYu() {
        return yinDaoYu;
    }


    public String getZhuXing() {
        return zhuXing;
    }

    public void setGongWei(String gongWei) {
        this.gongWei = gongWei;
    }

    public void setGongweiJixong(String gonweiJixong) {
        this.gongWeiJiXing = gonweiJixong;
    }

    public void setJiXing(String jiXing) {
        this.jiXing = jiXing;
    }

    public void setSpannableBuilder(SpannableStringBuilder spannableBuilder) {
        this.spannableBuilder = spannableBuilder;
    }

    public void setXiongXing(String xiongXing) {
        this.xiongXing = xiongXing;
    }

    public void setYinDaoYu(SpannableString yinDaoYu) {
        this.yinDaoYu = yinDaoYu;
    }

    public void setZhuXing(String zhuXing) {
        this.zhuXing = zhuXing;
    }

    @Override
    public String toString() {
        // Null fields print as "null". The span fields print only their text, without styling.
        return "ResultInfo{" +
                "gongWei='" + gongWei + '\'' +
                ", zhuXing='" + zhuXing + '\'' +
                ", xiongXing='" + xiongXing + '\'' +
                ", jiXing='" + jiXing + '\'' +
                ", gongWeiJiXing='" + gongWeiJiXing + '\'' +
                ", yinDaoYu=" + yinDaoYu +
                ", spannableBuilder=" + spannableBuilder +
                '}';
    }
}
