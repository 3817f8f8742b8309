/*
 * Adds date handling on top of ContactsBean: birthday is parsed from yyyyMMddHHmmss into a
 * Calendar, and that Calendar feeds both the lunar conversion and the formatted birthday text.
 * getBirthdayString chooses solar or lunar text from calendar_type. The Calendar-based factory
 * formats its input into a birthday string and then delegates to the string-based factory. The
 * calendar and lunar fields are overwritten on every getter call, so they hold only the most
 * recently computed value.
 */
package oms.mmc.fortunetelling.independent.elrevan.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.braridor.CalendarUtil;

import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.numerology.Lunar;

public class ElrevanContact extends Contacts.ContactsBean implements Serializable {

    public Calendar calendar;
    public Lunar lunar;

    public static final String CALENDAR_TYPE_SOLAR = "solar";
    public static final String CALENDAR_TYPE_LUNAR = "lunar";
    public static final String DEFAULT_HOUR_YES = "yes";
    public static final String DEFAULT_HOUR_NO = "no";
    public static final String ELREVAN_EXAMPLE_CONATCT_ID = "ELREVAN_EXAMPLE_CONATCT_ID";

    public ElrevanContact() {
    }

    public static ElrevanContact newElrevanContact(String name, int gender, String birthday, String calendar_type, String default_hour, int time_zone_diff, ArrayList<ServicesBean> services){
        ElrevanContact contact = new ElrevanContact();
        contact.setName(name);
        contact.setGender(gender);
        contact.setBirthday(birthday);
        contact.setCalendar_type(calendar_type);
        contact.setDefault_hour(default_hour);
        contact.setTime_zone_diff(time_zone_diff);
        contact.setServices(new ArrayList<ServicesBean>());
        return contact;
    }

    /**
     * calendarTypeInt 0 maps to solar and any other value to lunar; isUnknownHour true maps to
     * default_hour no. For example, calendarTypeInt 1 with isUnknownHour false gives lunar and
     * yes.
     */
    public static ElrevanContact newElrevanContact(String name, int gender, Calendar calendar, boolean isUnknownHour, int calendarTypeInt, int time_zone_diff, ArrayList<ServicesBean> services){
        // Formatting uses the default time zone, the same zone getCalendar parses with.
        // time_zone_diff is stored but plays no part in this string.
        String birthday = new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTimeInMillis());
        String calendar_type = calendarTypeInt == 0 ? CALENDAR_TYPE_SOLAR : CALENDAR_TYPE_LUNAR;
        String default_hour = isUnknownHour ? DEFAULT_HOUR_NO : DEFAULT_HOUR_YES;
        return newElrevanContact(name,gender,birthday,calendar_type,default_hour,time_zone_diff,new ArrayList<ServicesBean>());
    }

    public String getBirthdayLunarString(Context context){
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.elrevan_plug_date_lunar));
        // The formatter is asked to mark an unknown hour whenever isIsExactHour is false, and
        // replace then strips the text 未知时辰 from its output.
        sb.append(CalendarUtil.formatLunarDate(context, getCalendar(), !isIsExactHour()).replace("未知时辰", ""));
        return sb.toString();
    }

    public String getBirthdaySolarString(Context context){
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.elrevan_plug_date_calendar));
        sb.append(CalendarUtil.formatSolarDate(context, getCalendar(), !isIsExactHour()).replace("未知时辰", ""));
        return sb.toString();
    }


    public String getBirthdayString(Context context) {
        // The constant is the receiver of equals, so a null calendar_type takes the lunar branch
        // instead of throwing.
        return CALENDAR_TYPE_SOLAR.equals(getCalendar_type()) ? getBirthdaySolarString(context) : getBirthdayLunarString(context);
    }


    /**
     * Each call parses birthday again and returns a new Calendar, so changing a returned Calendar
     * does not affect later calls.
     */
    public Calendar getCalendar() {
        try {
            SimpleDateFormat simpeDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = simpeDateFormat.parse(getBirthday());
            long ts = date.getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date.getTime());
            this.calendar = calendar;
            return this.calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
       // On a ParseException this returns the current time and leaves the calendar field
       // unchanged, so a malformed birthday shows up as the present moment.
       return Calendar.getInstance();
    }

    /**
     * Recomputed from getCalendar on every call, so the result follows any later change to
     * birthday.
     */
    public Lunar getLunar(){
        lunar = CalendarUtil.toLunar(getCalendar());
        return lunar;
    }

    public int getLunarTime(){
        return getLunar().getLunarTime();
    }

    public boolean isExample(){
        // Null and empty digests return false here, before equals is reached.
        if (TextUtils.isEmpty(getContact_digest())){
            return false;
        }
        return ELREVAN_EXAMPLE_CONATCT_ID.equals(getContact_digest());
    }

    public boolean isIsExactHour(){
        return DEFAULT_HOUR_YES.equals(getDefault_hour());
    }
}
