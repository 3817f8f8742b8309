/*
 * Plain holder of a contact's values with the same fields as ContactEntity except the database row
 * id. A wrapper therefore does not say by itself which stored row it matches; contactId is the
 * value it shares with that row.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

/**
 * A contact row as the app reads and writes it, apart from the database entity.
 */
public class ContactWrapper {

    /**
     * Nothing here enforces the non-null rule that ContactEntity puts on contactId.
     */
    private String contactId;
    private String name;
    private int gender;
    private String calendarType;
    private String birthday;
    private String defaultHour;
    private int timeZone;
    /**
     * A new wrapper starts with 0 for gender and timeZone and false for isExample, since these are
     * primitives.
     */
    private boolean isExample;
    private String appId;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDefaultHour() {
        return defaultHour;
    }

    public void setDefaultHour(String defaultHour) {
        this.defaultHour = defaultHour;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public boolean getIsExample() {
        return isExample;
    }

    public void setIsExample(boolean isExample) {
        this.isExample = isExample;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
