/*
 * Adds to PayOrderModel a record_attributes object holding a person's calendar type, name, gender,
 * birthday, timezone and default hour, all kept as strings for Gson mapping.
 */
package com.talvavan.elrevan.lib.system.v3pay.bean;

import com.google.gson.annotations.SerializedName;
import com.talvavan.pay.model.PayOrderModel;

import java.io.Serializable;

public class ZwPayOrderModel extends PayOrderModel {

    public RecordAttributesBean getRecordAttributes() {
        return recordAttributes;
    }

    public void setRecordAttributes(RecordAttributesBean recordAttributes) {
        this.recordAttributes = recordAttributes;
    }

    /**
     * Stays null when the order JSON has no record_attributes key.
     */
    @SerializedName("record_attributes")
    public RecordAttributesBean recordAttributes;


    /**
     * Serializable so the attributes travel with a serialized order. Unlike ContentBean, gender is
     * a String here, and Gson reads a JSON number in that slot as its text.
     */
    public static class RecordAttributesBean implements Serializable{
        @SerializedName("calendar_type")
        public String calendarType;
        @SerializedName("name")
        public String name;
        @SerializedName("gender")
        public String gender;
        @SerializedName("birthday")
        public String birthday;
        /**
         * The key is timezone, not the time_zone_diff used in ContentBean.
         */
        @SerializedName("timezone")
        public String timezone;
        @SerializedName("default_hour")
        public String defaultHour;



        public String getCalendarType() {
            return calendarType;
        }

        public void setCalendarType(String calendarType) {
            this.calendarType = calendarType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getDefaultHour() {
            return defaultHour;
        }

        public void setDefaultHour(String defaultHour) {
            this.defaultHour = defaultHour;
        }
    }
}
