/*
 * Derives a year index, a month value and a day pillar from a Lunar date, all in the constructor,
 * and exposes them through public fields and getters. The month value comes from lookupTable: the
 * row is the lunar month and the column comes from the year index.
 */
package app.braridor;

import oms.mmc.numerology.Lunar;

/**
 * 流年月的日期转换为农历的对象
 */
public class CyclicalDate {
    /**
     * Row r holds five values 12 apart, starting at r+2 and wrapping past 59 to 0, so row 10 ends
     * 48, 0.
     */
    public static final int[][] lookupTable = {
            {2, 14, 26, 38, 50},       // 1
            {3, 15, 27, 39, 51},       // 2
            {4, 16, 28, 40, 52},       // 3
            {5, 17, 29, 41, 53},       // 4
            {6, 18, 30, 42, 54},       // 5
            {7, 19, 31, 43, 55},       // 6
            {8, 20, 32, 44, 56},       // 7
            {9, 21, 33, 45, 57},       // 8
            {10, 22, 34, 46, 58},      // 9
            {11, 23, 35, 47, 59},      // 10
            {12, 24, 36, 48, 0},       // 11
            {13, 25, 37, 49, 1},       // 12
    };
    public int dayCycle;//日柱
    public int yearIndex;//年柱索引
    public int monthValue;//月柱

    public CyclicalDate(Lunar lunar) {
        final int lunarYear = lunar.getLunarYear();//农历的年
        // Example: lunar year 1984 gives 1984-1900+36 = 120, and 120 % 60 = 0.
        yearIndex = lunarYear - 1900 + 36;
        yearIndex %= 60;
        //根据规律休整月份是以十年为一轮回，然后出现表格里的数据,此数据为表格中每纵向的第一个
        final int yc = yearIndex % 10;
        //然后根据上面出现的规律再次的分组，找出每第一次出现的年的位置，取出所有的数据
        final int yi = yc % 5;
        // 拿到所有下标之后，然后根据月份得到月份的下标
        int lunarMonth = lunar.getLunarMonth();//农历的月
        // Months above 12 drop by 13, so 14 maps to row 1 like month 2. After this step the index
        // must lie in 0..11, or the table lookup throws.
        if (lunarMonth > 12) {
            lunarMonth = lunarMonth - 12 - 1;
        } else {
            lunarMonth -= 1;
        }
        //然后表格中的月值
        monthValue = lookupTable[lunarMonth][yi];

        //日柱
        dayCycle = lunar.getCyclicalDay();
        lunar.getCyclicalTime();
    }

    public int getDayCycle() {
        return dayCycle;
    }

    public int getMonthValue() {
        return monthValue;
    }

    public int getYearIndex() {
        return yearIndex;
    }
}
