/*
 * Builds, from a Lunar birth date and an order, eight sixty-cycle values, eight starting years and
 * a start offset in years, months and days. The constructor packs the order and the year-stem
 * parity into flags. computeCycles unpacks them into a direction of +1 or -1 and passes it to
 * computeSixtyYearCycles and computeStartDate. computeStartDate measures the time from birth to
 * the neighbouring solar term in that direction and scales it into the offset.
 */
package app.braridor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import oms.mmc.numerology.Lunar;

/**
 * 大运节气的数据存放类，根据生辰年干阴阳、月柱，结合正反大运得出大运干支数据和日期数据
 */
public class SolarTermCalendar {
    final public Lunar lunar; //农历的对象
    /**
     * 256 when order is nonzero and 512 when it is 0, plus 8192 for an even year-stem index and
     * 4096 for an odd one.
     */
    public int flags = 0;//方向标志(0xF00)与阴阳标志(0xF000)
    public int[] sixtyYearCycles;//存放的运行干支数据
    public int[] decadeYears;//存放每个大运的起运时间（根据出身日期计算出每个大运开始的年份）
    public int startYear, startMonth, startDay;// 起运的年月日
    public long timeMillis;

    public int[] getSixtyYearCycles() {
        return sixtyYearCycles;
    }

    public int[] getDecadeYears() {
        return decadeYears;
    }

    /**
     * @param lunar 农历用来拿干支
     * @param order 顺逆序，0为逆序，1为正序
     */
    public SolarTermCalendar(Lunar lunar, int order) {
        this.lunar = lunar;
        int year = lunar.getCyclicalYear();//天干地支
        flags |= (order == 0 ? 512 : 256);//判断顺逆序存入
        int yearEun = Lunar.getTianGanIndex(year) % 2 == 0 ? 8192 : 4096;//判断阴阳干存入
        flags |= yearEun;
        computeCycles();
    }

    public final void computeCycles() {
        int direction = flags & 0xF00;//取出方向标志
        int yearEun = flags & 0xF000;//取出阴阳标志
        int monthCyc = lunar.getCyclicalMonth();//月柱
        int monthTGI = monthCyc % 10;//月干
        int monthZZI = monthCyc % 12;//月支
        // dir is 1 for the pairs 256 with 8192 and 512 with 4096, and -1 for the other two
        // pairings.
        int dir = (direction == 256 && yearEun == 8192 || direction == 512 && yearEun == 4096) ? 1 : -1;

        computeSixtyYearCycles(monthTGI, monthZZI, dir);
        computeStartDate(dir);
    }

    public final void computeSixtyYearCycles(int ti, int zi, int dir) {
        sixtyYearCycles = new int[8];
        for (int i = 0; i < sixtyYearCycles.length; i++) {
            // Entry i lies i+1 steps from the month pillar. The indexes are passed unwrapped: ti 0
            // with dir -1 gives -1 at i 0.
            int tgi = ti + i * dir + dir;
            int zzi = zi + i * dir + dir;

            int cyclica = Lunar.getSixtyYearCyclica(tgi, zzi);
            sixtyYearCycles[i] = cyclica;
        }
    }

    /**
     * 计算起运时间
     */
    public final void computeStartDate(int dir) {
        //第一步，计算与本宫所属节气的距离
        int y = lunar.getSolarYear();           //公历的年
        int m = lunar.getSolarMonth();          //公历的月
        int d = lunar.getSolarDay();            //公历的日
        int h = lunar.getSolarHour();           //公历的小时
        int min = lunar.getSolarMinute();       //公历的分钟
        int lm = lunar.getLunarMonth();         //农历的月
        int ly = lunar.getLunarYear();          //农历的年
        int ld = lunar.getLunarDay();           //农历的日
        int lm1 = lm;

        // The term indexes wrap into 0..23 and move the year with them: m 11 gives index 22, and
        // its next index becomes 0 in year y+1.
        int index = m * 2;                  //根据月份算出该月所处的节气，也就是根只算出正月对应地支，然后就能逆推其他月
        int perIndex = index - 2;
        int nextIndex = index + 2;
        int py = y;
        int ny = y;
        if (perIndex < 0) {
            py--;
            perIndex += 24;
        }
        if (nextIndex >= 24) {
            ny++;
            nextIndex -= 24;
        }
        //上个宫所属节气
        long perSolarTerm = Lunar.getSolarTermTimeInMillis(py, perIndex);//获取某一时间的节气
        //本宫所属节气
        long thisSolarTerm = Lunar.getSolarTermTimeInMillis(y, index);
        //下个宫所属节气
        long nextSolarTerm = Lunar.getSolarTermTimeInMillis(ny, nextIndex);
        //出生时间的
        long birthTime = new GregorianCalendar(y, m, d, h, min).getTimeInMillis();
        long diff = 0;
        // Forward uses this term if it is not before birth, otherwise the next one. Backward uses
        // this term if it is not after birth, otherwise the previous one.
        if (dir == 1) {
            //顺排，
            if (thisSolarTerm >= birthTime) {
                diff = thisSolarTerm - birthTime;
            } else {
                diff = nextSolarTerm - birthTime;
            }
        } else {
            //逆排
            if (thisSolarTerm <= birthTime) {
                diff = birthTime - thisSolarTerm;
            } else {
                diff = birthTime - perSolarTerm;
            }
        }
        // Every 3 days become 1 year, each leftover day becomes 4 months and each hour becomes 5
        // days: 10 days 6 hours gives 3 years, 4 months and 30 days.
        int diffDay = (int) (diff / 86400000L);
        int diffHour = (int) (diff % 86400000L / 3600000L);
        int diffY = diffDay / 3;//年
        int diffM = diffDay % 3;//月
        int diffD = diffHour;//日
        diffM *= 4;
        diffD *= 5;
        ly += diffY;
        int leap = CalendarUtil.getLeapMonth(ly);//闰月
        if (lm1 > 12) {
            lm1 -= 12;
        }
        lm = lm1 + diffM;
        // When the target year has a leap month at or after the birth month, landing just past it
        // gives leap+12. Landing further loses one month before the wrap past 12: leap 4, month 3
        // plus 4 gives 6.
        if (leap < lm1 || leap == 0) {
            if (lm > 12) {
                lm -= 12;
                ly++;
            }
        } else {
            if (lm > leap) {
                if (lm == leap + 1) {
                    lm = leap + 12;
                } else if (--lm > 12) {
                    lm -= 12;
                    ly++;
                }
            }
        }
        //起运的公历的日历
        Calendar instance = CalendarUtil.lunarToSolar(ly, lm, ld);
        // The full day offset is added here, before it is folded into months below, so the decade
        // years use all of it.
        instance.add(Calendar.DAY_OF_MONTH, diffD);
        // 起运公历
        Lunar startLunar = CalendarUtil.toLunar(instance);

        //虚岁起大运
        decadeYears = new int[8];
        for (int j = 0; j < decadeYears.length; j++) {
            decadeYears[j] = startLunar.getLunarYear() + j * 10;
        }
        // Days of 30 or more carry into months, so 30 days becomes one more month and 0 days.
        if (diffD >= 30) {
            diffM += diffD / 30;
            diffD %= 30;
        }
        startYear = diffDay / 3;//换算年并赋值
        startMonth = diffM;
        startDay = diffD;
    }

    @Override
    public String toString() {
        String s = String.format(Locale.getDefault(), "起运:%d年%d月%d日", startYear, startMonth, startDay);
        return s;
    }
}
