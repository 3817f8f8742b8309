/*
 * Groups a tab name with its array of ResultData items, both mapped from JSON by Gson; the array
 * is null if the data key is missing.
 */
package com.velviria.lib.jieyizhuanqu.bean;

import com.google.gson.annotations.SerializedName;

public class TabResultData {

    /**
     * 模块名称
     */
    @SerializedName("tab_name")
    public String TabName;

    /**
     * 模块结果列表
     */
    @SerializedName("data")
    public ResultData[] Data;

    public ResultData[] getData() {
        return Data;
    }

    public String getTabName() {
        return TabName;
    }

}
