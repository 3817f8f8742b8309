package oms.mmc.numerology;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

import com.nlf.calendar.JieQi;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import oms.mmc.R;

/**
 * Stands in for the maker's calendar class oms.mmc.numerology.Lunar (its SDK is missing). The calendar
 * work (solar to lunar, leap months, ganzhi, solar terms) is handed on to cn.6tail:lunar.
 * Conventions kept from the callers: sexagenary index 0..59 with 0 = 甲子, solar month from 0, lunar
 * time 0..12 with 12 the late 子 hour, a leap month as month + 12.
 */
public class Lunar implements Serializable {
    private int solarYear, solarMonth, solarDay, solarHour, solarMinute;
    private int lunarYear, lunarMonth, lunarDay, lunarTime;
    private int cyclicalYear, cyclicalMonth, cyclicalDay;
    private int animal, naYinWuXing;

    public Lunar(Calendar solar) {
        solarYear = solar.get(Calendar.YEAR);
        solarMonth = solar.get(Calendar.MONTH);
        solarDay = solar.get(Calendar.DAY_OF_MONTH);
        solarHour = solar.get(Calendar.HOUR_OF_DAY);
        solarMinute = solar.get(Calendar.MINUTE);
        com.nlf.calendar.Lunar l = Solar.fromYmdHms(solarYear, solarMonth + 1, solarDay, solarHour, solarMinute, 0).getLunar();
        lunarYear = l.getYear();
        lunarMonth = l.getMonth() < 0 ? 12 - l.getMonth() : l.getMonth();
        lunarDay = l.getDay();
        lunarTime = (solarHour + 1) / 2;
        // 节气四柱: the year turns at 立春 and the month at each 节
        cyclicalYear = getSixtyYearCyclica(l.getYearGanIndexExact(), l.getYearZhiIndexExact());
        cyclicalMonth = getSixtyYearCyclica(l.getMonthGanIndexExact(), l.getMonthZhiIndexExact());
        cyclicalDay = getSixtyYearCyclica(l.getDayGanIndex(), l.getDayZhiIndex());
        animal = l.getYearZhiIndex();
        naYinWuXing = getSixtyYearCyclica(l.getYearGanIndex(), l.getYearZhiIndex());
    }

    /** The sexagenary index of a stem and a branch of the same parity; either may be unwrapped. */
    public static int getSixtyYearCyclica(int stem, int branch) {
        stem = ((stem % 10) + 10) % 10;
        branch = ((branch % 12) + 12) % 12;
        return (6 * stem - 5 * branch + 60) % 60;
    }

    public static int getTianGanIndex(int cyclical) {
        return cyclical % 10;
    }

    public static String getCyclicalString(Context context, int cyclical) {
        String[] gan = context.getResources().getStringArray(R.array.oms_mmc_tian_gan);
        String[] zhi = context.getResources().getStringArray(R.array.oms_mmc_di_zhi);
        return gan[cyclical % 10] + zhi[cyclical % 12];
    }

    /** Hour pillar: 子 hour of a 甲 or 己 day is 甲子; time 12 (late 子) runs on into the next day's 子. */
    public static int getCyclicalTime(Lunar lunar, int lunarTime) {
        int dayStem = lunar.getCyclicalDay() % 10;
        return getSixtyYearCyclica(dayStem % 5 * 2 + lunarTime, lunarTime);
    }

    public static String getAnimal(Context context, int animal) {
        return LunarUtil.SHENGXIAO[animal + 1];
    }

    public static String getNaYingWuXing(Context context, int cyclical) {
        return LunarUtil.NAYIN.get(LunarUtil.JIA_ZI[cyclical]);
    }

    public static String getLunarMonthString(Context context, Lunar lunar) {
        String[] months = context.getResources().getStringArray(R.array.oms_mmc_lunar_month);
        int month = lunar.getLunarMonth();
        return month > 12 ? "闰" + months[month - 13] : months[month - 1];
    }

    public static String getLunarDayString(Context context, Lunar lunar) {
        return context.getResources().getStringArray(R.array.oms_mmc_lunar_day)[lunar.getLunarDay() - 1];
    }

    public static String getLunarYearGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.getCyclicalYear());
    }

    public static String getLunarMonthGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.getCyclicalMonth());
    }

    public static String getLunarDayGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.getCyclicalDay());
    }

    public static String getLunarTimeGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, getCyclicalTime(lunar, lunar.getLunarTime()));
    }

    /**
     * Moment of a solar term of a solar year; term 0..23 is 2 × the month from 0, even terms the 节
     * (小寒, 立春, ...), odd ones the 气 (大寒, 雨水, ...).
     */
    public static long getSolarTermTimeInMillis(int year, int term) {
        com.nlf.calendar.Lunar mid = Solar.fromYmd(year, term / 2 + 1, 15).getLunar();
        JieQi jieQi = term % 2 == 0 ? mid.getPrevJie() : mid.getNextQi();
        Solar s = jieQi.getSolar();
        return new GregorianCalendar(s.getYear(), s.getMonth() - 1, s.getDay(), s.getHour(), s.getMinute(), s.getSecond()).getTimeInMillis();
    }

    public int getCyclicalTime() {
        return getCyclicalTime(this, lunarTime);
    }

    public int getSolarYear() {
        return solarYear;
    }

    public int getSolarMonth() {
        return solarMonth;
    }

    public int getSolarDay() {
        return solarDay;
    }

    public int getSolarHour() {
        return solarHour;
    }

    public int getSolarMinute() {
        return solarMinute;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public int getLunarTime() {
        return lunarTime;
    }

    public int getCyclicalYear() {
        return cyclicalYear;
    }

    public int getCyclicalMonth() {
        return cyclicalMonth;
    }

    public int getCyclicalDay() {
        return cyclicalDay;
    }

    public int getAnimal() {
        return animal;
    }

    public int getNaYinWuXing() {
        return naYinWuXing;
    }
}
