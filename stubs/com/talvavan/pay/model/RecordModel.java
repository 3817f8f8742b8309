package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stand-in for the maker's V3 pay SDK: the person an order is made for.
 */
public class RecordModel implements Serializable {
    private String name;
    private String gender;
    private String birthday;
    @SerializedName("calendar_type")
    private String calendarType;
    @SerializedName("default_hour")
    private String defaultHour;
    private String timezone;
    @SerializedName("user_id")
    private String userId;

    public void setName(String name) { this.name = name; }
    public String getName() { return name; }
    public void setMale(boolean male) { this.gender = male ? "male" : "female"; }
    public void setGender(String gender) { this.gender = gender; }
    public String getGender() { return gender; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getBirthday() { return birthday; }
    public void setCalendarType(String calendarType) { this.calendarType = calendarType; }
    public String getCalendarType() { return calendarType; }
    public void setDefaultHour(String defaultHour) { this.defaultHour = defaultHour; }
    public void setDefaultHour(boolean defaultHour) { this.defaultHour = defaultHour ? "1" : "0"; }
    public String getDefaultHour() { return defaultHour; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
    public void setTimezone(int timezone) { this.timezone = String.valueOf(timezone); }
    public String getTimezone() { return timezone; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserId() { return userId; }
}
