package com.qiyukf.unicorn.api;

/**
 * Stand-in for the customer chat SDK (Unicorn): the user shown to the service staff.
 */
public class YSFUserInfo {
    public String userId;
    public String data;
}
