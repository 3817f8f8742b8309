/*
 * Holds one person's order and birth details for Java serialization, with the birthday kept as
 * seconds since the epoch. getCalendar turns those seconds into a Calendar. The two formatting
 * methods pass that Calendar and the unknown-hour flag to CalendarUtil, behind a localized label.
 * getBirthdayString chooses between those two from datetype. Nothing is cached, so each display
 * call rebuilds the Calendar from the current birthday value.
 */
package com.talvavan.elrevan.lib.system.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import app.braridor.CalendarUtil;

import oms.mmc.fortunetelling.fate.ziweicore.R;

/**
 * Order snapshot for one person. Unlike ElrevanSCBean, the birthday here is a numeric epoch value,
 * not a formatted string.
 */
public class ElrevanCompatSCBean implements Serializable {
    public String ordersn;
    public String paycode;
    public String sku;
    public String name;
    public int gender;
    public int datetype;
    public boolean isUnknownTime;
    /**
     * Seconds, not milliseconds: getCalendar multiplies by 1000, so 1000000000 here becomes
     * 1000000000000 ms. Because the field is long, the product is computed in long arithmetic and
     * does not wrap.
     */
    public long birthday;
    /**
     * Overwritten by every getCalendar call and never read back inside this class, so setting it
     * directly has no effect on the formatted strings.
     */
    public Calendar calendar;

    /**
     * Boxed Long, so null means not set, and toString prints null rather than 0 for it.
     */
    public Long liuyue_pay_time1;
    public Long liuyue_pay_time2;
    public String liuyue_pay_effective_month;

    /**
     * May be null until set; the getter hands back the same list, so edits by the caller change
     * this bean.
     */
    public List<Integer> elrevan_liunian_buy_year;

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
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

    public int getDatetype() {
        return datetype;
    }

    public void setDatetype(int datetype) {
        this.datetype = datetype;
    }

    public boolean isUnknownTime() {
        return isUnknownTime;
    }

    public void setUnknownTime(boolean unknownTime) {
        isUnknownTime = unknownTime;
    }

    /**
     * Just the negation of isUnknownTime; the formatters pass !isIsExactHour(), which is the raw
     * unknown flag, to CalendarUtil.
     */
    public boolean isIsExactHour() {
        return !isUnknownTime();
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    @Override
    public String toString() {
        return "ElrevanCompatSCBean{" +
                "ordersn='" + ordersn + '\'' +
                ", paycode='" + paycode + '\'' +
                ", sku='" + sku + '\'' +
                ", name='" + name + '\'' +
                ", gender=" + gender +
                ", datetype=" + datetype +
                ", isUnknownTime=" + isUnknownTime +
                ", birthday=" + birthday +
                ", liuyue_pay_time1=" + liuyue_pay_time1 +
                ", liuyue_pay_time2=" + liuyue_pay_time2 +
                ", liuyue_pay_effective_month='" + liuyue_pay_effective_month + '\'' +
                ", elrevan_liunian_buy_year=" + elrevan_liunian_buy_year +
                '}';
    }

    /**
     * Only datetype 1 selects lunar; 0, a negative value or any other number formats as solar.
     */
    public String getBirthdayString(Context context) {
        if (getDatetype() == 1) {
            return getBirthdayLunarString(context);
        } else {
            return getBirthdaySolarString(context);
        }
    }

    /**
     * Builds the localized lunar label plus CalendarUtil's lunar text, then deletes every
     * occurrence of the fixed marker string, so an unknown hour leaves no marker in the output;
     * the solar method below does the same with the solar label.
     */
    public String getBirthdayLunarString(Context context) {
        return context.getString(R.string.elrevan_plug_date_lunar) + CalendarUtil.formatLunarDate(context, getCalendar(), !isIsExactHour()).replace("未知时辰", "");
    }

    public String getBirthdaySolarString(Context context) {
        return context.getString(R.string.elrevan_plug_date_calendar) + CalendarUtil.formatSolarDate(context, getCalendar(), !isIsExactHour()).replace("未知时辰", "");
    }

    /**
     * Creates a fresh Calendar in the device default time zone on every call, so a birthday of 0
     * gives the epoch start shifted into local time, never the current time.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getBirthday() * 1000);
        this.calendar = calendar;
        return calendar;
    }

    public Long getLiuyue_pay_time1() {
        return liuyue_pay_time1;
    }

    public void setLiuyue_pay_time1(Long liuyue_pay_time1) {
        this.liuyue_pay_time1 = liuyue_pay_time1;
    }

    public Long getLiuyue_pay_time2() {
        return liuyue_pay_time2;
    }

    public void setLiuyue_pay_time2(Long liuyue_pay_time2) {
        this.liuyue_pay_time2 = liuyue_pay_time2;
    }

    public String getLiuyue_pay_effective_month() {
        return liuyue_pay_effective_month;
    }

    public void setLiuyue_pay_effective_month(String liuyue_pay_effective_month) {
        this.liuyue_pay_effective_month = liuyue_pay_effective_month;
    }

    public List<Integer> getElrevan_liunian_buy_year() {
        return elrevan_liunian_buy_year;
    }

    public void setElrevan_liunian_buy_year(List<Integer> elrevan_liunian_buy_year) {
        this.elrevan_liunian_buy_year = elrevan_liunian_buy_year;
    }
}
