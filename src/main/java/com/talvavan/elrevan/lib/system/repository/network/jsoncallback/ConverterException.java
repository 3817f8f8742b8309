package com.talvavan.elrevan.lib.system.repository.network.jsoncallback;

public class ConverterException extends Exception {

    public static final int CLIENT_ERROR_CODE_FROM_GSON = 1002;
    public static final String CLIENT_ERROR_MSG_FROM_GSON = "解析json数据异常！";
    public static final String TOAST_MSG_FROM_DEFAULT = "网络出错，请稍后再试";
    public static final String TOAST_MSG_FROM_GSON = "很抱歉，数据解析出错…";

    public int code;

    public ConverterException() {
    }

    public int getCode() {
        return code;
    }

    public ConverterException(String message, int code) {
        super(message);
        this.code = code;
    }

    public String getJiemingErrorMsgByCode(int code) {
        String msg;
        switch (code) {
            case CLIENT_ERROR_CODE_FROM_GSON:
                msg = TOAST_MSG_FROM_GSON;
                break;
            default:
                msg = TOAST_MSG_FROM_DEFAULT;
                break;
        }
        return msg;
    }

    public String getQimingErrorMsgByCode(int code) {
        String msg;
        switch (code) {
            case CLIENT_ERROR_CODE_FROM_GSON:
                msg = TOAST_MSG_FROM_GSON;
                break;
            default:
                msg = TOAST_MSG_FROM_DEFAULT;
                break;
        }
        return msg;
    }
}
