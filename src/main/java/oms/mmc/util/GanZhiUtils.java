/*
 * Static helpers over the lunar calendar library's tables: a reverse date lookup from four
 * pillars, a color for a stem's or branch's five-element, and the branches matching a stem's
 * parity.
 */
package oms.mmc.util;

import android.content.Context;

import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 干支工具：四柱反查时间、干支五行颜色、天干可配的地支
 */
public class GanZhiUtils {

    /**
     * 由四柱（节气四柱）反查出生时间，1900 年起，按时间先后，每个结果为该时辰内一刻的毫秒数
     */
    public static List<Long> findTimesByGanZhi(Context context, String yearGan, String yearZhi, String monthGan, String monthZhi,
                                               String dayGan, String dayZhi, String hourGan, String hourZhi) {
        List<Long> times = new ArrayList<>();
        // Each candidate from Solar.fromBaZi becomes epoch millis in the device's default time
        // zone through a cleared Calendar, with the month shifted to zero-based.
        for (Solar solar : Solar.fromBaZi(yearGan + yearZhi, monthGan + monthZhi, dayGan + dayZhi, hourGan + hourZhi)) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(solar.getYear(), solar.getMonth() - 1, solar.getDay(), solar.getHour(), solar.getMinute(), solar.getSecond());
            times.add(calendar.getTimeInMillis());
        }
        // The sort puts the results in time order whatever order the candidates came in.
        Collections.sort(times);
        return times;
    }

    /**
     * 天干或地支按五行取色：木绿、火红、土黄、金橙、水蓝
     */
    public static int getGanZhiColor(String ganZhi) {
        String wuXing = LunarUtil.WU_XING_GAN.get(ganZhi);
        if (wuXing == null) {
            wuXing = LunarUtil.WU_XING_ZHI.get(ganZhi);
        }
        // An unknown name, or null, maps to the empty string and so to the grey default.
        switch (wuXing == null ? "" : wuXing) {
            case "木":
                return 0xff2e9d4f;
            case "火":
                return 0xffd8392b;
            case "土":
                return 0xffa9782c;
            case "金":
                return 0xffe09a1e;
            case "水":
                return 0xff2f6fc9;
            default:
                return 0xff999999;
        }
    }

    /**
     * 与天干阴阳相同的六个地支（甲配子寅辰午申戌）
     */
    public static List<String> getZhiListForGan(String gan) {
        List<String> zhis = new ArrayList<>();
        // The minus one here and the i + 1 below treat GAN and ZHI as having one leading entry
        // before 甲 and 子; an unknown gan gives -2, and the loop guard returns an empty list.
        int ganIndex = Arrays.asList(LunarUtil.GAN).indexOf(gan) - 1;
        for (int i = ganIndex % 2; ganIndex >= 0 && i < 12; i += 2) {
            // 甲 at index 0 starts i at 0 and takes i = 0, 2, ..., 10, six branches; 乙 starts at 1
            // and takes the odd ones.
            zhis.add(LunarUtil.ZHI[i + 1]);
        }
        return zhis;
    }
}
