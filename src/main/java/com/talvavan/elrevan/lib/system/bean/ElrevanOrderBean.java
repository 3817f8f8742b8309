/*
 * Models a paged order-list reply: a message and a status code, then a content block with a
 * timestamp, the current and total page numbers and a list of order rows. Every class here
 * implements Serializable, so a whole reply, nested rows included, can go through Java
 * serialization as long as the lists assigned are serializable too. No method validates or
 * converts anything; each getter returns the field as stored, or null when it was never set.
 */
package com.talvavan.elrevan.lib.system.bean;

import java.io.Serializable;
import java.util.List;

public class ElrevanOrderBean implements Serializable {

    /**
     * Free text; nothing here ties it to status.
     */
    public String msg;
    /**
     * Primitive int, so an absent value reads as 0 and cannot be told apart from a real 0.
     */
    public int status;

    /**
     * Null until set; check it before reading the paging fields or rows.
     */
    public ContentBean content;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Nested static class, so it can be created without an outer ElrevanOrderBean; it carries only
     * the paging data and the rows.
     */
    public static class ContentBean implements Serializable {
        /**
         * Declared int, whose maximum of 2147483647 fits seconds since the epoch, but a value in
         * milliseconds would not fit.
         */
        public int timestamp;
        /**
         * Page counters are stored as given; nothing checks current_page against total_page or
         * that either is positive.
         */
        public int current_page;
        public int total_page;

        /**
         * May be null or empty; the getter returns this same list, so a caller that adds or
         * removes rows changes the bean.
         */
        public List<ListsBean> lists;

        public int getTimestamp() {
            return timestamp;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public List<ListsBean> getLists() {
            return lists;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setCurrent_page(int current_page) {
            this.current_page = current_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public void setLists(List<ListsBean> lists) {
            this.lists = lists;
        }

        /**
         * One order row. Every field is a String, even price, coin amounts and times, so any
         * arithmetic or comparison needs parsing by the caller, which must handle null and
         * non-numeric text.
         */
        public static class ListsBean implements Serializable {
            /**
             * Row id, kept apart from ordersn below.
             */
            public String id;
            /**
             * ordersn is also a String in ElrevanCompatSCBean, so the two values can be compared
             * with equals.
             */
            public String ordersn;
            public String productname;
            public String productcontent;
            /**
             * Kept as text, so a value like "9.90" keeps its exact formatting; parsing it to a
             * double would turn it into 9.9.
             */
            public String price;
            public String goldcoins;
            /**
             * ordertime, paytime and failtime are unparsed text with no format enforced here, and
             * any of them can be null independently of the others.
             */
            public String ordertime;
            public String paytime;
            public String failtime;
            public String alipayno;
            public String username;
            /**
             * A String, so compare it with equals; == compares references and can fail for equal
             * text.
             */
            public String status;
            public String servicecontent;
            /**
             * A text flag; this class gives no meaning to any of its values.
             */
            public String del;
            public String channel;
            public String system;
            public String servicetype;
            public String productid;
            public String devicesn;
            public String devictoken;
            public String importtype;
            public String prizeid;
            public String pic;
            public String serverid;
            public String iscash;
            /**
             * is_new and iscash are also text flags whose values are not interpreted here.
             */
            public String is_new;
            public String countrycode;
            public String pay_id;
            public String terminaltype;

            /**
             * Each getter returns the stored reference with no default, so an absent field comes
             * back null.
             */
            public String getId() {
                return id;
            }

            public String getOrdersn() {
                return ordersn;
            }

            public String getProductname() {
                return productname;
            }

            public String getProductcontent() {
                return productcontent;
            }

            public String getPrice() {
                return price;
            }

            public String getGoldcoins() {
                return goldcoins;
            }

            public String getOrdertime() {
                return ordertime;
            }

            public String getPaytime() {
                return paytime;
            }

            public String getFailtime() {
                return failtime;
            }

            public String getAlipayno() {
                return alipayno;
            }

            public String getUsername() {
                return username;
            }

            public String getStatus() {
                return status;
            }

            public String getServicecontent() {
                return servicecontent;
            }

            public String getDel() {
                return del;
            }

            public String getChannel() {
                return channel;
            }

            public String getSystem() {
                return system;
            }

            public String getServicetype() {
                return servicetype;
            }

            public String getProductid() {
                return productid;
            }

            public String getDevicesn() {
                return devicesn;
            }

            public String getDevictoken() {
                return devictoken;
            }

            public String getImporttype() {
                return importtype;
            }

            public String getPrizeid() {
                return prizeid;
            }

            public String getPic() {
                return pic;
            }

            public String getServerid() {
                return serverid;
            }

            public String getIscash() {
                return iscash;
            }

            public String getIs_new() {
                return is_new;
            }

            public String getCountrycode() {
                return countrycode;
            }

            public String getPay_id() {
                return pay_id;
            }

            public String getTerminaltype() {
                return terminaltype;
            }

            /**
             * Setters accept any value, including null and empty text, without checking.
             */
            public void setId(String id) {
                this.id = id;
            }

            public void setOrdersn(String ordersn) {
                this.ordersn = ordersn;
            }

            public void setProductname(String productname) {
                this.productname = productname;
            }

            public void setProductcontent(String productcontent) {
                this.productcontent = productcontent;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setGoldcoins(String goldcoins) {
                this.goldcoins = goldcoins;
            }

            public void setOrdertime(String ordertime) {
                this.ordertime = ordertime;
            }

            public void setPaytime(String paytime) {
                this.paytime = paytime;
            }

            public void setFailtime(String failtime) {
                this.failtime = failtime;
            }

            public void setAlipayno(String alipayno) {
                this.alipayno = alipayno;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setServicecontent(String servicecontent) {
                this.servicecontent = servicecontent;
            }

            public void setDel(String del) {
                this.del = del;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public void setSystem(String system) {
                this.system = system;
            }

            public void setServicetype(String servicetype) {
                this.servicetype = servicetype;
            }

            public void setProductid(String productid) {
                this.productid = productid;
            }

            public void setDevicesn(String devicesn) {
                this.devicesn = devicesn;
            }

            public void setDevictoken(String devictoken) {
                this.devictoken = devictoken;
            }

            public void setImporttype(String importtype) {
                this.importtype = importtype;
            }

            public void setPrizeid(String prizeid) {
                this.prizeid = prizeid;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setServerid(String serverid) {
                this.serverid = serverid;
            }

            public void setIscash(String iscash) {
                this.iscash = iscash;
            }

            public void setIs_new(String is_new) {
                this.is_new = is_new;
            }

            public void setCountrycode(String countrycode) {
                this.countrycode = countrycode;
            }

            public void setPay_id(String pay_id) {
                this.pay_id = pay_id;
            }

            public void setTerminaltype(String terminaltype) {
                this.terminaltype = terminaltype;
            }
        }
    }
}
