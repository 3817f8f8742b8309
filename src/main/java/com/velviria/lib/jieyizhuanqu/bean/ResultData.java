/*
 * Holds one result item, made of a title, a score and description lines, mapped from JSON by Gson.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

public class ResultData {

    /**
     * 结果标题
     */
    @SerializedName("title")
    public String Title;
    /**
     * 结果分值
     */
    @SerializedName("score")
    public int Score = -1;
    /**
     * 结果描述
     */
    @SerializedName("description")
    public String[] Description;

    public String[] getDescription() {
        return Description;
    }

    /**
     * Returns -1 when the JSON had no score, because the field initializer is kept.
     */
    public int getScore() {
        return Score;
    }

    public String getTitle() {
        return Title;
    }


}
