/*
 * Converts lunar months into solar date ranges and formats them as text. buildMonthRange looks up
 * the solar dates of the first day of a lunar month and of the next lunar month, then moves the
 * end back one day so the range is inclusive. nextLunarMonthRange, prevLunarMonthRange and
 * shiftLunarDate pick a lunar month relative to a given date and reuse those ranges.
 * shiftLunarDate then parses the start date back out of the "yyyy-M-d~yyyy-M-d" text. Both
 * formatters change the passed Calendar when setBack is true.
 */
package app.tracking.util;

import java.util.Calendar;

import app.braridor.CalendarUtil;
import oms.mmc.numerology.Lunar;

public class CalendarUtils {
	/**
	 * 格式为2.10
	 */
	public static String formatMonthDay(Calendar calendar, boolean setBack) {
		if (setBack) {
			calendar.add(Calendar.DATE, -1);
		}
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return String.format("%d.%d", month, day);
	}

	public static StringBuilder buildMonthRange(int month, int year, boolean needName) {
		StringBuilder monthRange = new StringBuilder();
		// Months 13 and above are folded back by 12, so 13 becomes 1, while the year argument
		// stays unchanged.
		if (month > 12) {// 超过十二月则减去十二
			month = month - 12;
		}
		Calendar monthBegin = CalendarUtil.lunarToSolar(year, month, 1);// 阴历某月开始的阳历
		// For month 12, the end boundary is month 1 of the following lunar year.
		Calendar monthEnd = month == 12 ? CalendarUtil.lunarToSolar(year + 1, 1, 1)
				: CalendarUtil.lunarToSolar(year, month + 1, 1);// 下一阴历月开始的阳历
		// Without names the text holds full dates such as "2014-3-31~2014-4-28"; with names it
		// holds only month.day, as in "3.31~4.28".
		if (!needName) {
			String begin = formatFullDate(monthBegin, false);
			String end = formatFullDate(monthEnd, true);
			monthRange.append(begin + "~" + end);
			return monthRange;
		} else {
			monthRange.append(CalendarUtils.formatMonthDay(monthBegin, false) + "~"
					+ CalendarUtils.formatMonthDay(monthEnd, true));
			return monthRange;
		}
	}

	/**
	 * 格式为2014-4-24
	 */
	public static String formatFullDate(Calendar calendar, boolean setBack) {
		if (setBack) {
			calendar.add(Calendar.DATE, -1);
		}
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		return String.format("%d-%d-%d", calendar.get(Calendar.YEAR), month, day);
	}

	/**
	 * @param buttonID
	 *            上个月[-1]，这个月[0]，下个月[1]，month 所在月[2]
	 * @return 对应阴历月第一天的阳历日期，buttonID 无效时为当前时间
	 */
	public static Calendar shiftLunarDate(int buttonID, Calendar month) {
		// date starts as the current time and is returned unchanged when buttonID is anything
		// other than -1, 0, 1 or 2.
		Calendar date = Calendar.getInstance();
		StringBuilder builder = null;
		String dateStr;
		switch (buttonID) {
			case -1:
				builder = prevLunarMonthRange(month);
				break;
			case 0:
				Lunar ku = CalendarUtil.toLunar(date);// 农历年月日
				builder = buildMonthRange(ku.getLunarMonth(), ku.getLunarYear(), false);
				break;
			case 1:
				builder = nextLunarMonthRange(month);
				break;
			case 2:
				Lunar l = CalendarUtil.toLunar(month);
				builder = buildMonthRange(l.getLunarMonth(), l.getLunarYear(), false);
				break;
		}

		if (builder == null) {
			return date;
		}
		// Only the range start is used: "2014-3-31~2014-4-28" gives the parts 2014, 3 and 31, and
		// the month is set as index 2.
		dateStr = builder.toString().split("~")[0];
		String[] dats = dateStr.split("-");
		date.set(Calendar.MONTH, Integer.parseInt(dats[1]) - 1);
		date.set(Calendar.DATE, Integer.parseInt(dats[2]));
		date.set(Calendar.YEAR, Integer.parseInt(dats[0]));
		return date;
	}

	/**
	 * 某阳历时间的下一个阴历月
	 */
	public static StringBuilder nextLunarMonthRange(Calendar monthCalendar) {
		Lunar lunar = CalendarUtil.toLunar(monthCalendar);
		StringBuilder range;
		// Month 12 wraps to month 1 of the next lunar year.
		if (lunar.getLunarMonth() == 12) {
			range = buildMonthRange(1, lunar.getLunarYear() + 1, false);
		} else {
			range = buildMonthRange(lunar.getLunarMonth() + 1, lunar.getLunarYear(), false);
		}
		return range;
	}

	/**
	 * 某阳历时间的前一个阴历月
	 */
	public static StringBuilder prevLunarMonthRange(Calendar monthCalendar) {
		Lunar lunar = CalendarUtil.toLunar(monthCalendar);
		StringBuilder range;
		// Month 1 wraps to month 12 of the previous lunar year.
		if (lunar.getLunarMonth() == 1) {
			range = buildMonthRange(12, lunar.getLunarYear() - 1, false);
		} else {
			range = buildMonthRange(lunar.getLunarMonth() - 1, lunar.getLunarYear(), false);
		}
		return range;
	}
}
