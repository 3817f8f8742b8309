package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's V3 pay SDK: an order of another source sent to the pay server.
 */
public class UploadOrderModel implements Serializable {
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("installation_id")
    private String installationId;
    private List<PayParams.Products> products;
    private float amount;
    private String currency;
    private String module;
    @SerializedName("pay_status")
    private String payStatus;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("entity_name")
    private String entityName;
    @SerializedName("entity_attributes")
    private RecordModel entityAttributes;
    private String description;
    @SerializedName("user_id")
    private String userId;

    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setInstallationId(String installationId) { this.installationId = installationId; }
    public void setProducts(List<PayParams.Products> products) { this.products = products; }
    public void setAmount(float amount) { this.amount = amount; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setModule(String module) { this.module = module; }
    public void setPayStatus(String payStatus) { this.payStatus = payStatus; }
    public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
    public void setEntityName(String entityName) { this.entityName = entityName; }
    public void setEntityAttributes(RecordModel entityAttributes) { this.entityAttributes = entityAttributes; }
    public void setDescription(String description) { this.description = description; }
    public void setUserId(String userId) { this.userId = userId; }
}
