/*
 * Holds Gson-mapped user order fields and turns the raw gender and birthday values into display
 * text.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;
import lanvavik.core.LanvaVikConfig;
import lanvavik.util.DateUtil;

import java.util.Date;

public class OrderUserData {

    /**
     * 用户名称
     */
    @SerializedName("name")
    public String Name;

    /**
     * 用户性别
     */
    @SerializedName("gender")
    public String Gender;

    /**
     * 是否有时辰
     */
    @SerializedName("has_hour")
    public int HasHour;

    /**
     * 用户生日
     */
    @SerializedName("birthday")
    public String Birthday;

    /**
     * 是否具体化时间
     */
    public boolean isisExactHour;

    public String getBirthday() {
        // Birthday must be a decimal count of seconds, so "86400" becomes 86,400,000 ms. The 1000L
        // factor makes the product a long and avoids int overflow, and null or non-numeric text
        // throws NumberFormatException.
        return DateUtil.formatDate(new Date(Integer.parseInt(Birthday) * 1000L),getHasHour());
    }

    public String getGender() {
        // Gender must be non-null; "1" gives "男" and anything else gives "女".
        return Gender.equals("1") ? "男" : "女";
    }

    public boolean getHasHour() {
        return LanvaVikConfig.FlagConverter.isZero(HasHour);
    }

    public String getName() {
        return Name;
    }
}
