/*
 * Describes a source, a module and a subject whose content is a list of people, each with a
 * birthday string, calendar type, hour flag, time zone offset and service entries. For each
 * person, getCalendar parses the 14-digit birthday text into a Calendar. The solar and lunar
 * formatters feed that Calendar and the exact-hour flag to CalendarUtil behind a localized label,
 * and getBirthdayString picks one of them from calendar_type. The classes nest as source, subject,
 * content, services and extend_info, and all are Serializable.
 */
package com.talvavan.elrevan.lib.system.bean;

import android.content.Context;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.braridor.CalendarUtil;

import oms.mmc.fortunetelling.fate.ziweicore.R;

public class ElrevanSCBean implements Serializable {

    /**
     * Null until set; this and the other top-level getters return fields as stored.
     */
    public SourceBean source;
    public String module;
    /**
     * Holds the person list; a null subject or a null content list means there are no people to
     * read.
     */
    public SubjectBean subject;

    public SourceBean getSource() {
        return source;
    }

    public void setSource(SourceBean source) {
        this.source = source;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public SubjectBean getSubject() {
        return subject;
    }

    public void setSubject(SubjectBean subject) {
        this.subject = subject;
    }

    public static class SourceBean implements Serializable {

        /**
         * An int here, unlike the string app_id in ElrevanParamsBean.
         */
        public int app_id;
        public String channel;
        public String platform;

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }

    public static class SubjectBean implements Serializable {

        public String name;
        /**
         * One entry per person; the getter returns the same list, so edits by the caller change
         * this bean.
         */
        public List<ContentBean> content;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public static class ContentBean implements Serializable {

            public String name;
            public int gender;
            /**
             * Text in the pattern yyyyMMddHHmmss: a four-digit year, then two digits each for
             * month, day, hour, minute and second, read by getCalendar in the device default time
             * zone.
             */
            public String birthday;
            public String calendar_type;
            /**
             * Read by isIsExactHour, which decides whether the formatters show an hour.
             */
            public String default_hour;
            /**
             * Stored only; nothing in this class applies it to the parsed birthday, so
             * getCalendar's result ignores it.
             */
            public int time_zone_diff;
            public List<ServicesBean> services;
            /**
             * Overwritten by each successful getCalendar call and left unchanged when parsing
             * fails; the formatters call getCalendar instead of reading this field.
             */
            public Calendar calendar;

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

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getCalendar_type() {
                return calendar_type;
            }

            public void setCalendar_type(String calendar_type) {
                this.calendar_type = calendar_type;
            }

            public String getDefault_hour() {
                return default_hour;
            }

            /**
             * Only "yes" counts as exact; null or any other value is treated as an unknown hour.
             * ElrevanContactDecorator, by contrast, treats only "no" as unknown.
             */
            public boolean isIsExactHour() {
                return "yes".equals(getDefault_hour());
            }

            public void setDefault_hour(String default_hour) {
                this.default_hour = default_hour;
            }

            public int getTime_zone_diff() {
                return time_zone_diff;
            }

            public void setTime_zone_diff(int time_zone_diff) {
                this.time_zone_diff = time_zone_diff;
            }

            public List<ServicesBean> getServices() {
                return services;
            }

            public void setServices(List<ServicesBean> services) {
                this.services = services;
            }

            /**
             * Only "solar" selects the solar form. Null or any other value falls back to lunar,
             * which is the reverse of ElrevanCompatSCBean's default.
             */
            public String getBirthdayString(Context context) {
                if ("solar".equals(getCalendar_type())) {
                    return getBirthdaySolarString(context);
                } else {
                    return getBirthdayLunarString(context);
                }
            }

            /**
             * Builds the localized solar label plus CalendarUtil's solar text, passing
             * !isIsExactHour so that a null default_hour formats as unknown, then removes every
             * copy of the fixed marker string; the lunar method below mirrors this.
             */
            public String getBirthdaySolarString(Context context) {
                return context.getString(R.string.elrevan_plug_date_calendar) + CalendarUtil.formatSolarDate(context, getCalendar(), !isIsExactHour()).replace("未知时辰", "");
            }

            public String getBirthdayLunarString(Context context) {
                return context.getString(R.string.elrevan_plug_date_lunar) + CalendarUtil.formatLunarDate(context, getCalendar(), !isIsExactHour()).replace("未知时辰", "");
            }

            /**
             * Parses birthday with a new SimpleDateFormat on each call, so that class, which is
             * not thread-safe, is never shared between callers. The formatter is lenient by
             * default, so out-of-range fields roll over instead of failing: a month of 13 becomes
             * January of the next year. Text that cannot be parsed is caught and gives the current
             * time, but a null birthday makes parse throw NullPointerException, which is not
             * caught here.
             */
            public Calendar getCalendar() {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date date = formatter.parse(getBirthday());
                    date.getTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date.getTime());
                    this.calendar = calendar;
                    return calendar;
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Falls back to now, so an unreadable birthday shows the current date instead
                    // of failing; the calendar field keeps its earlier value.
                    return Calendar.getInstance();
                }
            }

            /**
             * One service entry: its name plus optional extra data in extend_info, which is null
             * when not set.
             */
            public static class ServicesBean implements Serializable {

                public String service;
                public ExtendInfoBean extend_info;

                public String getService() {
                    return service;
                }

                public void setService(String service) {
                    this.service = service;
                }

                public ExtendInfoBean getExtend_info() {
                    return extend_info;
                }

                public void setExtend_info(ExtendInfoBean extend_info) {
                    this.extend_info = extend_info;
                }

                public static class ExtendInfoBean implements Serializable {

                    /**
                     * month and year are text; nothing here checks or parses them.
                     */
                    public String month;
                    public String year;
                    public String gmOrderId;
                    public String developerPayload;

                    public String getMonth() {
                        return month;
                    }

                    public void setMonth(String month) {
                        this.month = month;
                    }

                    public String getYear() {
                        return year;
                    }

                    public void setYear(String year) {
                        this.year = year;
                    }

                    public String getGmOrderId() {
                        return gmOrderId;
                    }

                    public void setGmOrderId(String gmOrderId) {
                        this.gmOrderId = gmOrderId;
                    }

                    public String getDeveloperPayload() {
                        return developerPayload;
                    }

                    public void setDeveloperPayload(String developerPayload) {
                        this.developerPayload = developerPayload;
                    }

                    @Override
                    public String toString() {
                        // Prints all four extend fields, showing unset ones as the word null.
                        return "ExtendInfoBean{" +
                               "month='" + month + '\'' +
                               ", year='" + year + '\'' +
                               ", gmOrderId='" + gmOrderId + '\'' +
                               ", developerPayload='" + developerPayload + '\'' +
                               '}';
                    }
                }
            }
        }
    }
}
