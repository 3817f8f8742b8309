/*
 * Decides whether the promotional dialog may appear by combining a caller flag with date limits
 * read from the assets file app.properties. The constructor evaluates isLocalOpen(Context) once,
 * ANDs the result with isGmOpen and stores it. Later calls to isLocalOpen() return that stored
 * value unless setLocalOpen replaces it. setupUmengParamDatas writes the app-list JSON into the
 * shared static Contants.BACK_DAOLIANG_LOCAL_DATAS, which the dialog then parses.
 */
package com.velviria.backdaolianglibrary;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 返回到浪策略控制
 */
public class BackDaoliangController {
    /**
     * Computed once when the object is built, so date limits are not checked again for the life of
     * the object.
     */
    public boolean isLocalOpen;

    public BackDaoliangController(Context mContext, boolean isGmOpen) {
        isLocalOpen = isLocalOpen(mContext) && isGmOpen;
    }

    /**
     * 获取APp.properties文件中的字段值
     *
     * @param context 上下文
     */
    public static String getAppProperties(Context context, String key) {
        // The file is reopened and parsed on every call. The method returns null for a missing
        // key, an empty value or an IOException such as a missing file. Other values are trimmed,
        // so a value of only spaces comes back as an empty string, not null.
        try {
            Properties properties = new Properties();
            AssetManager am = context.getAssets();
            InputStream input = am.open("app.properties");
            properties.load(input);
            input.close();

            String value = properties.getProperty(key);
            if (value != null && !"".equals(value)) {
                value = value.trim();
            } else {
                value = null;
            }
            return value;
        } catch (IOException e) {

        }
        return null;
    }

    public static String getFormatDateString() {
        // Produces eight digits, year then month then day, which isOpen1 searches for inside its
        // limit string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str;
        try {
            str = formatter.format(curDate);
        } catch (Exception e) {
            return null;
        }
        return str;
    }

    /**
     * Returns false for a null limit. Otherwise it returns true unless today's yyyyMMdd text
     * appears anywhere in the limit, so a limit made of several joined day strings blocks each of
     * those days.
     */
    public boolean isOpen1(String limit) {
        String currentDate = getFormatDateString();
        if (limit != null) {
            printLog(limit);
            if (limit.contains(currentDate)) {
                return false;
            }
            return true;
        }
        return false;
    }


    public boolean isOpen2(String limitDateStr) {
        boolean boo = false;
        if (limitDateStr != null) {
            printLog(limitDateStr);
            // Expects "year-month-day" with a 1-based month. It opens only on days strictly after
            // that date: with day 10 as the limit, day 10 returns false and day 11 returns true.
            // Fewer than three parts or a non-number part falls into the catch, which returns
            // true.
            String[] mLimitTimeArr = limitDateStr.split("-");
            try {
                //限制时间
                final int limitYear = Integer.valueOf(mLimitTimeArr[0]);
                final int limitMonth = Integer.valueOf(mLimitTimeArr[1]);
                final int limitDay = Integer.valueOf(mLimitTimeArr[2]);

                //限制时间的Calendar
                Calendar mLimitCalendar = Calendar.getInstance();
                mLimitCalendar.clear();

                printLog("limit" + limitYear + "-" + limitMonth + "-" + limitDay);
                // Calendar months are 0-based, hence the minus one.
                mLimitCalendar.set(limitYear, limitMonth - 1, limitDay);


                //当前时间的Calendar
                Calendar curentCalendar = Calendar.getInstance();

                final int nowYear = curentCalendar.get(Calendar.YEAR);
                final int nowMonth = curentCalendar.get(Calendar.MONTH);
                final int nowDay = curentCalendar.get(Calendar.DAY_OF_MONTH);

                printLog("curentCalendar：" + nowYear + "-" + nowMonth + "-" + nowDay);

                // Clearing and setting only year, month and day drops the time of day, so both
                // calendars sit at midnight and the comparison is by whole days. nowMonth is
                // already 0-based, so it needs no adjustment, and the log above prints it 0-based.
                curentCalendar.clear();
                curentCalendar.set(nowYear, nowMonth, nowDay);

                printLog("curentCalendar.getTimeInMillis():" + curentCalendar.getTimeInMillis() + "，limitCalendar.getTimeInMillis()：" + mLimitCalendar.getTimeInMillis());

                if (curentCalendar.getTimeInMillis() > mLimitCalendar.getTimeInMillis()) {
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // poll字段传值错误
                //不拦截
                return true;
            }
        }

        return boo;
    }

    private void printLog(String msg) {
        LogUtil.printLog(msg);
    }

    public boolean isLocalOpen() {
        return isLocalOpen;
    }

    public void setLocalOpen(boolean localOpen) {
        isLocalOpen = localOpen;
    }

    /**
     * 配置参数
     */
    public void setupUmengParamDatas(String paramDatas) {
        // Null or empty input leaves the previously stored JSON in place.
        if (paramDatas != null && !"".equals(paramDatas)) {
            Contants.BACK_DAOLIANG_LOCAL_DATAS = paramDatas;
        }
    }

    public boolean isLocalOpen(Context mContext) {
        String mProperties1Time = getAppProperties(mContext, "MMC_GUIDE_LIMIT_TIME1");
        String mProperties2Time = getAppProperties(mContext, "MMC_GUIDE_LIMIT_TIME2");
        String mProperties3Time = getAppProperties(mContext, "MMC_BACKDAOLIANG_LIMIT_TIME3");

        // When TIME3 is present, only its after-date check decides. Without it, the dialog is open
        // if both other keys are absent; otherwise it is open if TIME1 does not contain today, and
        // if that fails it falls back to TIME2's after-date check. For example, with TIME1 absent
        // and TIME2 set to a future day, isOpen1(null) is false and isOpen2 is false, so the
        // result is closed.
        if (mProperties3Time == null) {
            if (mProperties1Time == null && mProperties2Time == null) {
                return true;
            } else {
                if (isOpen1(mProperties1Time)) {
                    return true;
                } else {
                    if (!isOpen2(mProperties2Time)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        } else {
            if (!isOpen2(mProperties3Time)) {
                return false;
            } else {
                return true;
            }
        }
    }
}
