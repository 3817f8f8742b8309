/*
 * Helpers for monthly readings. Some methods turn a lunar month into its first solar day and
 * format month ranges, month labels and trine positions. Others look up text or score strings in
 * XML data parsed by ZipDataParser. Main-star data is chosen by star name and earthly branch; key
 * data is chosen by sihua type and star code. Resource arrays and the star-code table are filled
 * lazily into static fields on first use and reused after that. The data lists are parsed again on
 * every lookup.
 */
package app.elrevan.liuyue;

import android.content.Context;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.braridor.CalendarUtil;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.LiuYueGuanjianDataBean;
import oms.mmc.fortunetelling.independent.elrevan.bean.LiuYueZongtiDataBean;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import oms.mmc.numerology.Lunar;

public class LiuYueHelper {
	
	/** 主星名称数组 */
	public static String[] mainStarNames;
	
	/**
	 * 得到某月初一的日历
	 * @param lunarobject 农历日期
	 * @param islunar 如果为true，则返回当前农历月的初一，false，返回其后第month个月的初一
	 * @param month 往后推的月数
	 * @return 对应的日历
	 */
	public static Calendar getMonthStartCalendar(Lunar lunarobject, boolean islunar, int month){
		// When islunar is true the month argument is ignored and the current lunar month is used
		// as is.
		int year = lunarobject.getLunarYear();
		int monthNum = lunarobject.getLunarMonth();
		
		if (!islunar) {
			int monthTemp = monthNum + month;
			
			// Only one year rollover is applied. Example: lunar month 11 plus 2 gives 13, which
			// becomes month 1 of the next year.
			if (monthTemp > 12) {
				monthNum = monthTemp%12;
				year++;
			}else{
				monthNum += month;
			}
		} 
		
		// CalendarUtil.lunarToSolar receives the lunar year, the month and day 1, and its calendar
		// is returned.
		return CalendarUtil.lunarToSolar(year, monthNum, 1);
	}
	
	/**
	 * 默认初一返回，如果是末月最后一天。需要减去一天，所以返回最后一天吧.
	 */
	public static String formatMonthDay(Calendar calendar, boolean truemonth) {
		// Calendar.MONTH is zero-based, so 1 is added to get 1..12.
		int month = calendar.get(Calendar.MONTH) + 1;
		
		// With truemonth set, the date steps back one day to the last day of the range. Example:
		// March 1 gives month 3 and day 1, so the label becomes 2, and after going back one day
		// the result is "2.28" (or "2.29"). March 15 gives "3.14".
		if (truemonth) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (day == 1) {
				// January wraps back to 12 instead of 0.
				month = month == 1 ? 12 : month - 1;
			} 
			// This changes the caller's Calendar in place.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		
		return month + "." + calendar.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 默认初一返回，如果是末月最后一天。需要减去一天，所以返回最后一天吧.
	 */
	public static String formatChineseMonthDay(Calendar calendar, boolean truemonth) {
		// Same steps as formatMonthDay, but the output uses Chinese units. Example: March 1 with
		// truemonth set gives "2月28日".
		int month = calendar.get(Calendar.MONTH) + 1;
		
		if (truemonth) {
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if (day == 1) {
				month = month == 1 ? 12 : month - 1;
			} 
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		
		return month + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
	}
	
    /**
     * 主星Data获取帮助方法
     * @param xingMingChinese 主星名、中文最多为二个字  如星名为 破军 则xingMingChinese为 破军
     * @param birthdaydizhi  地支 如 子、寅
     * @param cursort 数据类别 以0 1 2 3 表示 依次为 总体 感情 事业 财富
     * @param getXingYi  true为读取评分数据 false为读取文字数据
     * @return 主星Data
     */
	public static String getMainStarUrlData(Context context , String xingMingChinese, String birthdaydizhi, int cursort, boolean getXingYi){
		
		// The twelve earthly branches, in resource order; their positions drive the row mapping
		// below.
		String[] darray = context.getResources().getStringArray(R.array.oms_mmc_di_zhi);
		
		if (mainStarNames == null) {
			mainStarNames = context.getResources().getStringArray(
					R.array.elrevan_plug_liuyue_main_star);
		}
		
		// The list is parsed fresh on each call. A parse failure gives null, and null is returned
		// here as well.
		final List<LiuYueZongtiDataBean> listdata = loadZongtiData(context,
				cursort, getXingYi);
		if (listdata == null) {
			return null;
		}
		
		LiuYueZongtiDataBean dataBean = null;
		String xingmingchinesename = "mainStarName" + xingMingChinese;
		
		// A star name that is not in mainStarNames leaves dataBean null, so the method returns
		// null.
		for (int i = 0 ; i < mainStarNames.length ; i ++) {
			if (xingMingChinese.equals(mainStarNames[i])) {
				dataBean = listdata.get(i); 
				break;
			}
		}
		
		int numberline = 0;
		
		String birthdaydizhichinese = "datagethelper_zhi" + birthdaydizhi;
		
		// 地支映射为数据行序号
		if (birthdaydizhi.equals(darray[0])) {
			numberline = 0;
		}else if (birthdaydizhi.equals(darray[1])) {
			numberline = 2;
		}else if (birthdaydizhi.equals(darray[2])) {
			numberline = 4;
		}else if (birthdaydizhi.equals(darray[3])) {
			numberline = 6;
		}else if (birthdaydizhi.equals(darray[4])) {
			numberline = 8;
		}else if (birthdaydizhi.equals(darray[5])) {
			numberline = 10;
		}else if (birthdaydizhi.equals(darray[6])) {
			numberline = 1;
		}else if (birthdaydizhi.equals(darray[7])) {
			numberline = 3;
		}else if (birthdaydizhi.equals(darray[8])) {
			numberline = 5;
		}else if (birthdaydizhi.equals(darray[9])) {
			numberline = 7;
		}else if (birthdaydizhi.equals(darray[10])) {
			numberline = 9;
		}else if (birthdaydizhi.equals(darray[11])) {
			numberline = 11;
		}else {
			numberline = -1;
		}
		
		if (dataBean != null && numberline != -1) {
			// numberline picks one entry of the bean's url data list.
			return dataBean.getUrlDatas().get(numberline);
		}
		
		return null;
	}
	
	/**
	 * 得到首月初一到其后第month个月前一天的中文日期范围，如 3月1日~3月31日
	 */
	public static String getChineseMonthRange(Lunar lunarobject, int month) {
		// The start passes true, so the month argument is ignored and the start is day 1 of the
		// current lunar month. The end is day 1 of the month that lies month months later, which
		// formatChineseMonthDay moves back one day.
		Calendar startCalendar = getMonthStartCalendar(lunarobject, true, month);
		Calendar endCalendar = getMonthStartCalendar(lunarobject, false, month);
		return formatChineseMonthDay(startCalendar, false) + "~" + formatChineseMonthDay(endCalendar, true);
	}
	
	/**
	 * 得到当前农历月的日期范围，如 3.1-3.31
	 */
	public static String getMonthRange(Lunar lunarobject) {
		// Same as getChineseMonthRange with month fixed at 1, so the range runs from day 1 of this
		// lunar month to the day before the next one begins.
		Calendar startCalendar = getMonthStartCalendar(lunarobject, true, 1);
		Calendar endCalendar = getMonthStartCalendar(lunarobject, false, 1);
		return formatMonthDay(startCalendar, false) + "-" + formatMonthDay(endCalendar, true);
	}
	
	/**
	 * 将毫秒时间格式化为 yyyy/MM/dd，失败时返回空字符串
	 */
	public static String formatDate(long time) {
		Timestamp timestamp = new Timestamp(time);
		// A new SimpleDateFormat is made on each call, using the default locale and time zone.
		DateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String result;
		try {
			result = format.format(timestamp);
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	
	/**
	 * Sihua type names, filled from resources on first use. An index j here is the cursort passed
	 * to loadGuanjianData.
	 */
	public static String[] sihuaTypes;
	/**
	 * Star codes that have key data. The position of a code is the index of its bean in the loaded
	 * list.
	 */
	public static int[] guanjianStarIds;
	
	/**
	 * 根据星曜的四化类型得到关键数据
	 * @param star 星曜
	 * @param m 数据序号
	 * @return 关键数据，找不到时返回null
	 */
	public static String getGuanjianText(Context context, Star star, int m) {
		if (guanjianStarIds == null) {
			guanjianStarIds = new int[] {0, 1, 2, 3, 4, 5, 7, 8, 9, 11, 13, 16, 17, 18, 19};
		}
		
		if (sihuaTypes == null) {
			sihuaTypes = context.getResources().getStringArray(
					R.array.elrevan_sihua_type);
		}
		
		String sihuatypestr = star.getPartner()
				.getDisplayName();
		// Only the last character of the partner's display name is compared with the type names.
		String sihuatypestr1 = sihuatypestr.substring(sihuatypestr.length() - 1);
		
		int guidaotype = -1;
		// The loop does not break, so if several names match, the last one's index is used.
		for (int j = 0; j < sihuaTypes.length; j++) {
			
			if (sihuatypestr1.equals(sihuaTypes[j])) {
				guidaotype = j;
			}
			
		}
		
		if (guidaotype == -1) {
			return null;
		}
		
		final List<LiuYueGuanjianDataBean> listdata = loadGuanjianData(context, guidaotype);
		if (listdata == null) {
			return null;
		}
		
		
		for (int i = 0 ; i < guanjianStarIds.length ; i ++) {
			// m indexes that star's url data list. A star code missing from guanjianStarIds gives
			// null.
			if (star.getCode() == guanjianStarIds[i]) {
				String logText = "aaaaaa_guanjian" + i + ":";
				String dataString = listdata.get(i).getUrlDatas().get(m);
				return listdata.get(i).getUrlDatas().get(m);
			}
		}
		
		return null;
		
	}

	/**
	 * 计算从startTime所在那个月 到 endTime所在那个月共差了多少月.
	 *
	 * @param startTime	毫秒
	 * @param endTime	毫秒
	 * @return 相差的月数
	 */
	public static int monthsBetween(long startTime, long endTime) {
        // Both instants are read in the default time zone.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);

        int startYear = startCalendar.get(Calendar.YEAR);
        int startMonth = startCalendar.get(Calendar.MONTH);
        int endYear = endCalendar.get(Calendar.YEAR);
        int endMonth = endCalendar.get(Calendar.MONTH);

        // Only year and month count, not the day. Example: Jan 31 to Feb 1 gives 1. The result is
        // negative when endTime falls in an earlier month.
        int months = (endYear * 12 + endMonth) - (startYear * 12 + startMonth);

        long residue = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
        long days = residue / (1000*60*60*24);

        return months;
    }
	
	/**
	 * 以输入的农历年月为首月，得到连续monthnumber个月的年月标签，如 201707 含前导零
	 * @param ymonth 起始农历年月
	 * @param monthnumber 月数
	 * @return 年月标签数组
	 */
	public static String[] getMonthLabels(Lunar ymonth, int monthnumber) {
		String[] monthlabels = new String[monthnumber];

		int year = ymonth.getLunarYear();
		int month = ymonth.getLunarMonth();
		
		int modmonth = 0;
		int moddiyear = year;
		
		for (int i = 0; i < monthnumber; i++) {
			
			// curmonth is counted past 12, and the year and month are recovered from it.
			int curmonth = month + i;
			modmonth = curmonth;
			
			if (curmonth > 12) {
				modmonth = curmonth % 12;
				
				// Example starting from 2017, month 11: i=2 gives 13, so modmonth 1 and year 2018.
				// i=13 gives 24, so modmonth 0; one year is taken back and the month becomes 12,
				// which gives 201812.
				if (modmonth != 0) {
					
					moddiyear = year + curmonth / 12;
				}else {
					moddiyear = year + curmonth / 12 - 1;
				}
				
				if (modmonth == 0) {
					modmonth = 12;
				}
			}

			// %02d pads the month to two digits. Example: 2018 and 1 give "201801".
			monthlabels[i] = moddiyear + String.format("%02d", modmonth);
		}
		return monthlabels;
	}
	
	/***
	 * 三合星宫位
	 * @param mingGong
	 * @return
	 */
	public static int[] getTrinePositions(int mingGong) {
		// mingGong itself is returned without reduction; the other three positions are wrapped
		// into 0..11. Example: mingGong 2 gives {2, 8, 10, 6}.
		return new int[] { mingGong, mod12(mingGong + 6), mod12(mingGong - 4),
				mod12(mingGong + 4) };
	}
	
	public static int mod12(int val) {
		// Adding |val|*12 makes the operand non-negative, so Java's % gives 0..11. Example: -2
		// becomes 22, which gives 10.
		return (val + Math.abs(val) * 12) % 12;
	}
	
	public static List<LiuYueZongtiDataBean> loadZongtiData(Context context,
			int cursort, boolean issocre) {
		String filepath = null;

		// cursort 0..3 picks the category, and issocre picks the score file or the text file. Any
		// other cursort leaves filepath null, and null is passed to the parser.
		if (cursort == 0) {
			if (issocre) {
				filepath = "liuyue_yunshi_zongti_score.xml";
			} else {
				filepath = "liuyue_yunshi_zongti.xml";
			}
		}else if (cursort == 1) {
			if (issocre) {
				filepath = "liuyue_yunshi_ganqing_score.xml";
			} else {
				filepath = "liuyue_yunshi_ganqing.xml";
			}
		}else if (cursort == 2) {
			if (issocre) {
				filepath = "liuyue_yunshi_shiye_score.xml";
			} else {
				filepath = "liuyue_yunshi_shiye.xml";
			}
		}else if (cursort == 3) {
			if (issocre) {
				filepath = "liuyue_yunshi_caifu_score.xml";
			} else {
				filepath = "liuyue_yunshi_caifu.xml";
			}
		}

		// Any exception from parsing is printed, and null is returned.
		List<LiuYueZongtiDataBean> listdata = null;
		try {
			listdata = ZipDataParser.parse(context, filepath,
					LiuYueZongtiDataBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listdata;
	}
	
	public static List<LiuYueGuanjianDataBean> loadGuanjianData(Context context,
													 int cursort) {
		String filepath = null;

		// The order ke, quan, lu, ji must match the order of the elrevan_sihua_type array.
		if (cursort == 0) {
			filepath = "liuyue_yunshi_hua_ke.xml";
		}else if (cursort == 1) {
			filepath = "liuyue_yunshi_hua_quan.xml";
		}else if (cursort == 2) {
			filepath = "liuyue_yunshi_hua_lu.xml";
		}else if (cursort == 3) {
			filepath = "liuyue_yunshi_hua_ji.xml";
		}
		
		// Any exception from parsing is printed, and null is returned.
		List<LiuYueGuanjianDataBean> listdata = null;
		try {
			listdata = ZipDataParser.parse(context, filepath,
					LiuYueGuanjianDataBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listdata;
	}
}
