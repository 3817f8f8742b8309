/*
 * Gson-mapped, Serializable data for a JSON object with a module name, a source block of channel,
 * platform and app_id, and a subject holding a name and a list of person entries. Each entry
 * carries birth details and a services list. Fields are public with plain getters and setters.
 * Nothing is validated or defaulted, so absent keys leave fields null.
 */
package com.talvavan.elrevan.lib.system.v3pay.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContentDataBean implements Serializable {

    /**
     * The SerializedName keys fix the JSON names, so renaming a Java field does not change the
     * wire format.
     */
    @SerializedName("module")
    public String module;
    @SerializedName("source")
    public SourceBean source;
    @SerializedName("subject")
    public SubjectBean subject;

    public String getModule() {
        return module;
    }

    public SourceBean getSource() {
        return source;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setSource(SourceBean source) {
        this.source = source;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }

    /**
     * Nested classes are static and Serializable so the whole tree can be Java-serialized together
     * with its parent.
     */
    public static class SourceBean implements Serializable {

        @SerializedName("channel")
        public String channel;
        @SerializedName("platform")
        public String platform;
        /**
         * Maps the snake_case key app_id onto camelCase.
         */
        @SerializedName("app_id")
        public String appId;

        public String getChannel() {
            return channel;
        }

        public String getPlatform() {
            return platform;
        }

        public String getAppId() {
            return appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    public static class SubjectBean implements Serializable {

        @SerializedName("name")
        public String name;
        /**
         * Null when the key is missing, not an empty list.
         */
        @SerializedName("content")
        public List<ContentBean> content;

        public String getName() {
            return name;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        /**
         * One entry per person in the subject's content array.
         */
        public static class ContentBean implements Serializable {

            @SerializedName("name")
            public String name;
            @SerializedName("birthday")
            public String birthday;
            /**
             * Boxed so a missing gender stays null instead of becoming 0.
             */
            @SerializedName("gender")
            public Integer gender;
            /**
             * Read from time_zone_diff and likewise boxed, so a missing key stays null.
             */
            @SerializedName("time_zone_diff")
            public Integer timeZoneDiff;
            /**
             * Kept as raw text; no calendar parsing happens here.
             */
            @SerializedName("calendar_type")
            public String calendarType;
            @SerializedName("default_hour")
            public String defaultHour;
            /**
             * With an Object element type Gson builds maps for JSON objects and Doubles for
             * numbers, so callers must cast each element themselves.
             */
            @SerializedName("services")
            public List<Object> services;

            public String getName() {
                return name;
            }

            public String getBirthday() {
                return birthday;
            }

            public Integer getGender() {
                return gender;
            }

            public Integer getTimeZoneDiff() {
                return timeZoneDiff;
            }

            public String getCalendarType() {
                return calendarType;
            }

            public String getDefaultHour() {
                return defaultHour;
            }

            public List<Object> getServices() {
                return services;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public void setGender(Integer gender) {
                this.gender = gender;
            }

            public void setTimeZoneDiff(Integer timeZoneDiff) {
                this.timeZoneDiff = timeZoneDiff;
            }

            public void setCalendarType(String calendarType) {
                this.calendarType = calendarType;
            }

            public void setDefaultHour(String defaultHour) {
                this.defaultHour = defaultHour;
            }

            public void setServices(List<Object> services) {
                this.services = services;
            }
        }
    }
}
