/*
 * Plain holder of an order's values: the fields of OrderEntity without the database row id, all
 * strings and all null until set.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

/**
 * An order row as the app reads and writes it, apart from the database entity.
 */
public class OrderWrapper {

    /**
     * Nothing here enforces the non-null rule that OrderEntity puts on contactId.
     */
    private String contactId;
    private String orderId;
    private String service;
    private String extendInfo;
    private String extra;
    private String appId;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
