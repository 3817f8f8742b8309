package com.talvavan.pay.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: a pay channel (alipay_app, wechat_app, ...).
 */
public class PayChannelModel implements Serializable {
    private String id;
    private String mark;
    private String name;

    public String getId() { return id; }
    public String getMark() { return mark; }
    public String getName() { return name; }
}
