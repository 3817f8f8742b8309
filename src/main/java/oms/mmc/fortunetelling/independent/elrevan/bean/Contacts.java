/*
 * Serializable data holders for a contact list: a Contacts wraps a list of ContactsBean, each
 * ContactsBean holds one person's birth data and a list of ServicesBean, and each ServicesBean may
 * hold one ExtendInfoBean. All fields are public and mirrored by plain getters and setters, so
 * nothing here checks or converts a value. The toString methods chain, so printing a ContactsBean
 * also prints its services and their extend info. ElrevanContact extends ContactsBean and is where
 * birthday, calendar_type and default_hour get parsed and interpreted.
 */
package oms.mmc.fortunetelling.independent.elrevan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization needs every object reachable from a serialized Contacts to be Serializable,
 * which is why each nested type implements it. The List instances held in the fields must be
 * serializable as well.
 */
public class Contacts implements Serializable{

    /**
     * Stays null until setContacts is called or a deserializer fills it. getContacts returns this
     * same reference, so changes made through the returned list show here.
     */
    public List<ContactsBean> contacts;
    /**
     * Only calls Object's constructor, so every field keeps its default value: null for references
     * and 0 for ints.
     */
    public Contacts() {
        super();
    }

    public List<ContactsBean> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactsBean> contacts) {
        this.contacts = contacts;
    }

    /**
     * One person's record. Because the class is static, it can be created without a Contacts
     * instance, which is how ElrevanContact can subclass it directly.
     */
    public static class ContactsBean implements Serializable {

        /**
         * birthday : 出生日期时间, 格式 yyyyMMddHHmmss
         * calendar_type : 阳历 solar, 农历 lunar
         * default_hour : "yes" 表示出生时辰已知, "no" 表示未知
         * services : 所拥有的服务
         */

        public Long id;
        public String device_id;
        public String user_id;
        public String name;
        /**
         * A plain int that reads 0 when never set. Nothing in these beans checks its range.
         */
        public int gender;
        /**
         * Must match yyyyMMddHHmmss for ElrevanContact.getCalendar to parse it. For example,
         * "19900115083000" is 15 Jan 1990 at 08:30:00.
         */
        public String birthday;
        /**
         * In ElrevanContact, only the exact value "solar" picks solar text. Null or any other value
         * is treated as lunar.
         */
        public String calendar_type;
        /**
         * In ElrevanContact, only the exact value "yes" counts as a known hour. Null counts as
         * unknown.
         */
        public String default_hour;
        /**
         * ElrevanContact.isExample compares this value with ELREVAN_EXAMPLE_CONATCT_ID. A null or
         * empty digest never counts as the example.
         */
        public String contact_digest;
        /**
         * Defaults to 0. ElrevanContact.getCalendar does not apply it when parsing birthday.
         */
        public int time_zone_diff;
        /**
         * Null until set. Both ElrevanContact factory methods start a contact with a fresh empty
         * ArrayList here.
         */
        public List<ServicesBean> services;

        public ContactsBean() {
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCalendar_type() {
            return calendar_type;
        }

        public String getContact_digest() {
            return contact_digest;
        }

        public String getDefault_hour() {
            return default_hour;
        }

        public String getDevice_id() {
            return device_id;
        }

        public int getGender() {
            return gender;
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        public int getTime_zone_diff() {
            return time_zone_diff;
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * Setters store the value as given, with no validation. A birthday that is not in
         * yyyyMMddHHmmss form is only noticed later, when ElrevanContact.getCalendar tries to
         * parse it.
         */
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCalendar_type(String calendar_type) {
            this.calendar_type = calendar_type;
        }

        public void setContact_digest(String contact_digest) {
            this.contact_digest = contact_digest;
        }

        public void setDefault_hour(String default_hour) {
            this.default_hour = default_hour;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setServices(List<ServicesBean> services) {
            this.services = services;
        }

        public void setTime_zone_diff(int time_zone_diff) {
            this.time_zone_diff = time_zone_diff;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * String concatenation prints a null field as the text null, so this works on a
         * half-filled bean. services is printed through List.toString, which calls each
         * ServicesBean.toString in turn.
         */
        @Override
        public String toString() {
            return "ContactsBean{" +
                    "id=" + id +
                    ", device_id='" + device_id + '\'' +
                    ", user_id='" + user_id + '\'' +
                    ", name='" + name + '\'' +
                    ", gender=" + gender +
                    ", birthday='" + birthday + '\'' +
                    ", calendar_type='" + calendar_type + '\'' +
                    ", default_hour='" + default_hour + '\'' +
                    ", contact_digest='" + contact_digest + '\'' +
                    ", time_zone_diff=" + time_zone_diff +
                    ", services=" + services +
                    '}';
        }

        /**
         * One service attached to a contact. extend_info is a nested object rather than a string,
         * so it serializes and prints as its own bean.
         */
        public static class ServicesBean implements Serializable{

            public Long id;
            public String module;
            public String contact_id;
            public String order_sn;
            public String service;
            /**
             * Null when the service has no extra data. toString then prints extend_info=null.
             */
            public ExtendInfoBean extend_info;
            public String extend_info_digest;
            public String service_digest;

            public ServicesBean() {
            }

            public String getContact_id() {
                return contact_id;
            }

            public ExtendInfoBean getExtend_info() {
                return extend_info;
            }

            public String getExtend_info_digest() {
                return extend_info_digest;
            }

            public Long getId() {
                return id;
            }

            public String getModule() {
                return module;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getService() {
                return service;
            }

            public String getService_digest() {
                return service_digest;
            }

            public void setContact_id(String contact_id) {
                this.contact_id = contact_id;
            }

            public void setExtend_info(ExtendInfoBean extend_info) {
                this.extend_info = extend_info;
            }

            public void setExtend_info_digest(String extend_info_digest) {
                this.extend_info_digest = extend_info_digest;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public void setOrder_sn(String order_sn) {
                this.order_sn = order_sn;
            }

            public void setService(String service) {
                this.service = service;
            }

            public void setService_digest(String service_digest) {
                this.service_digest = service_digest;
            }

            @Override
            public String toString() {
                return "ServicesBean{" +
                        "id=" + id +
                        ", module='" + module + '\'' +
                        ", contact_id='" + contact_id + '\'' +
                        ", order_sn='" + order_sn + '\'' +
                        ", service='" + service + '\'' +
                        ", extend_info=" + extend_info +
                        ", extend_info_digest='" + extend_info_digest + '\'' +
                        ", service_digest='" + service_digest + '\'' +
                        '}';
            }

            /**
             * Four optional strings that are all null until set. Like the other beans, it does no
             * validation.
             */
            public static class ExtendInfoBean implements Serializable{

                public String month;
                public String year;
                public String gmOrderId;
                public String developerPayload;

                public ExtendInfoBean() {
                }

                public String getDeveloperPayload() {
                    return developerPayload;
                }

                public String getGmOrderId() {
                    return gmOrderId;
                }

                public String getMonth() {
                    return month;
                }

                public String getYear() {
                    return year;
                }

                public void setDeveloperPayload(String developerPayload) {
                    this.developerPayload = developerPayload;
                }

                public void setGmOrderId(String gmOrderId) {
                    this.gmOrderId = gmOrderId;
                }

                public void setMonth(String month) {
                    this.month = month;
                }

                public void setYear(String year) {
                    this.year = year;
                }

                @Override
                public String toString() {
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
