package com.velviria.backdaolianglibrary;

/**
 * 返回到浪的运营参数
 */
public class Contants {

    /**
     * The promoted-app list (ApkListBean JSON) from the online parameters; BackDaoliangController
     * sets it, BackDaoliangDialog reads it.
     */
    public static String BACK_DAOLIANG_LOCAL_DATAS;
}
