/*
 * greenDAO entity for one contact row in MMC_CONTACT_TABLE. Each field maps to the column named in
 * its @Property. The all-fields constructor, the empty constructor and the accessor pairs give
 * greenDAO's generated DAO what it needs to build objects from rows and write them back.
 * ContactWrapper carries the same values without the row id.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.NotNull;
import org.greenrobot.greendao.annotation.Property;

@Entity(nameInDb = "MMC_CONTACT_TABLE")
public class ContactEntity {

    /**
     * A boxed Long, so it can stay null before insert and let the database assign the next
     * autoincrement key.
     */
    @Id(autoincrement = true)
    @Property(nameInDb = "_id")
    private Long id;

    @NotNull
    @Property(nameInDb = "MMC_CONTACTID")
    private String contactId;

    @Property(nameInDb = "MMC_NAME")
    private String name;

    /**
     * gender, timeZone and isExample are primitives, so a row built with the empty constructor
     * holds 0 or false for them rather than null.
     */
    @Property(nameInDb = "MMC_GENDER")
    private int gender;

    @Property(nameInDb = "MMC_CALENDAR_TYPE")
    private String calendarType;

    @Property(nameInDb = "MMC_BIRTHDAY")
    private String birthday;

    @Property(nameInDb = "MMC_DEFAULT_HOUR")
    private String defaultHour;

    @Property(nameInDb = "MMC_TIME_ZONE")
    private int timeZone;

    @Property(nameInDb = "MMC_EXAMPLE")
    private boolean isExample;

    @Property(nameInDb = "MMC_APPID")
    private String appId;

    /**
     * Builds a complete row in one step; pass a null id for a row that is not stored yet.
     */
    public ContactEntity(Long id, @NotNull String contactId, String name, int gender, String calendarType,
            String birthday, String defaultHour, int timeZone, boolean isExample, String appId) {
        this.id = id;
        this.contactId = contactId;
        this.name = name;
        this.gender = gender;
        this.calendarType = calendarType;
        this.birthday = birthday;
        this.defaultHour = defaultHour;
        this.timeZone = timeZone;
        this.isExample = isExample;
        this.appId = appId;
    }

    /**
     * Leaves every object field null, contactId included, so contactId must be set before the row
     * can be inserted.
     */
    public ContactEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return this.gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCalendarType() {
        return this.calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDefaultHour() {
        return this.defaultHour;
    }

    public void setDefaultHour(String defaultHour) {
        this.defaultHour = defaultHour;
    }

    public int getTimeZone() {
        return this.timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public boolean getIsExample() {
        return this.isExample;
    }

    public void setIsExample(boolean isExample) {
        this.isExample = isExample;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
