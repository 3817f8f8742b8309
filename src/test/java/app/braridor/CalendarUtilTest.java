/*
 * Checks CalendarUtil's solar-to-lunar conversion and back, the leap-month encoding and the hour
 * index. The stem-branch pairs are read through Lunar.getCyclicalString, with Robolectric
 * supplying the resources.
 */
package app.braridor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import oms.mmc.numerology.Lunar;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilTest {

    @Test
    public void solarDateGivesItsLunarDateAndPillarsAndBack() {
        // 1949-10-01 15:00 is 己丑年八月初十, 癸酉月 甲子日, 申时 (壬申)
        Lunar lunar = CalendarUtil.toLunar(new GregorianCalendar(1949, Calendar.OCTOBER, 1, 15, 0));
        assertEquals(1949, lunar.getLunarYear());
        assertEquals(8, lunar.getLunarMonth());
        assertEquals(10, lunar.getLunarDay());
        // Hour indices count two-hour branches from 子 as 0, so 15:00 falls in 申, the ninth branch,
        // index 8.
        assertEquals(8, lunar.getLunarTime());
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("己丑", Lunar.getCyclicalString(context, lunar.getCyclicalYear()));
        assertEquals("癸酉", Lunar.getCyclicalString(context, lunar.getCyclicalMonth()));
        assertEquals("甲子", Lunar.getCyclicalString(context, lunar.getCyclicalDay()));
        // A 甲 day's first hour is 甲子; eight hours on, the stem has moved eight places from 甲 to 壬,
        // giving 壬申.
        assertEquals("壬申", Lunar.getCyclicalString(context, Lunar.getCyclicalTime(lunar, lunar.getLunarTime())));

        // lunarToSolar takes no hour, so only the date is compared on the way back.
        Calendar back = CalendarUtil.lunarToSolar(1949, 8, 10);
        assertEquals(1949, back.get(Calendar.YEAR));
        assertEquals(Calendar.OCTOBER, back.get(Calendar.MONTH));
        assertEquals(1, back.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void leapMonthIsMonthPlusTwelveBothWays() {
        // 2023 has a leap second month from 2023-03-22: 2023-04-10 is 闰二月二十
        Lunar lunar = CalendarUtil.toLunar(new GregorianCalendar(2023, Calendar.APRIL, 10, 12, 0));
        assertEquals(2, CalendarUtil.getLeapMonth(2023));
        // A leap month is stored as its number plus 12: the leap second month is 2 + 12 = 14.
        assertEquals(14, lunar.getLunarMonth());
        assertEquals(20, lunar.getLunarDay());
        Calendar back = CalendarUtil.lunarToSolar(2023, 14, 20);
        assertEquals(Calendar.APRIL, back.get(Calendar.MONTH));
        assertEquals(10, back.get(Calendar.DAY_OF_MONTH));
        // the plain second month is a month earlier
        assertEquals(Calendar.MARCH, CalendarUtil.lunarToSolar(2023, 2, 20).get(Calendar.MONTH));
    }

    @Test
    public void lateZiHourIsTwelveAndRunsIntoNextDaysStem() {
        // 1949-10-01 23:30: still 甲子日, the late 子 hour takes 丙子 (the next 乙 day's first hour)
        Lunar lunar = CalendarUtil.toLunar(new GregorianCalendar(1949, Calendar.OCTOBER, 1, 23, 30));
        // 23:30 is past 亥 at index 11, so the late 子 hour gets its own index 12 instead of 0.
        assertEquals(12, lunar.getLunarTime());
        // Counting 甲子 as 0, 丙子 is position 12 in the sixty-pair cycle, which is why the same
        // number comes back.
        assertEquals(12, Lunar.getCyclicalTime(lunar, lunar.getLunarTime()));
    }
}
