/*
 * Holds a user's name, gender and solar date string exactly as Gson maps them from JSON, with
 * plain getters.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

public class UserData {

    /**
     * 阳历时间
     */
    @SerializedName("solar")
    public String DateString;

    /**
     * 性别
     */
    @SerializedName("gender")
    public String Gender;

    /**
     * 姓名
     */
    @SerializedName("name")
    public String Name;

    public String getDateString() {
        return DateString;
    }

    /**
     * Returns the raw value without mapping it to a label.
     */
    public String getGender() {
        return Gender;
    }

    public String getName() {
        return Name;
    }
}
