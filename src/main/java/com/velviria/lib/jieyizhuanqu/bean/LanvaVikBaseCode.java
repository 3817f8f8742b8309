/*
 * Holds one int code readable through getCode; with no setter, it stays 0 unless filled by
 * reflection.
 */
package com.velviria.lib.jieyizhuanqu.bean;

/**
 * 服务器返回的状态码
 */
public class LanvaVikBaseCode {

    private int code;

    public int getCode() {
        return code;
    }
}
