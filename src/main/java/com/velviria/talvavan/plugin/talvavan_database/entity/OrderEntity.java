/*
 * greenDAO entity for one order row in MMC_ORDER_TABLE, mapping each field to the column named in
 * its @Property. Orders point to a contact through contactId, stored under the same MMC_CONTACTID
 * column name the contact table uses. OrderWrapper carries the same values without the row id.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "MMC_ORDER_TABLE")
public class OrderEntity {

    /**
     * Null until inserted; the database then assigns the autoincrement key.
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "_id")
    private Long id;

    @Property(nameInDb = "MMC_ORDERID")
    private String orderId;

    /**
     * The only required column; inserting a row without it fails.
     */
    @NotNull
    @Property(nameInDb = "MMC_CONTACTID")
    private String contactId;

    @Property(nameInDb = "MMC_SERVICE")
    private String service;

    @Property(nameInDb = "MMC_EXTEND_INFO")
    private String extendInfo;

    @Property(nameInDb = "MMC_APPID")
    private String appId;

    @Property(nameInDb = "MMC_EXTRA")
    private String extra;

    public OrderEntity(Long id, String orderId, @NotNull String contactId, String service, String extendInfo,
            String appId, String extra) {
        this.id = id;
        this.orderId = orderId;
        this.contactId = contactId;
        this.service = service;
        this.extendInfo = extendInfo;
        this.appId = appId;
        this.extra = extra;
    }

    /**
     * Leaves every field null, so contactId has to be set before the row can be stored.
     */
    public OrderEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getService() {
        return this.service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getExtendInfo() {
        return this.extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
