/*
 * Result fixed once in the constructor. Only msg has a getter, so taskId, phone, status and code
 * are carried and serialized with the object but cannot be read through this class.
 */
package com.velviria.talvavan.login.http;

import java.io.Serializable;

/**
 * 发送短信验证码的结果，msg 非空表示需要先输入图片验证码
 */
public class VerifyModel implements Serializable {

    private final String taskId;
    private final String phone;
    private final boolean status;
    private final String code;
    private final String msg;

    public VerifyModel(String taskId, String phone, boolean status, String code, String msg) {
        this.taskId = taskId;
        this.phone = phone;
        this.status = status;
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
