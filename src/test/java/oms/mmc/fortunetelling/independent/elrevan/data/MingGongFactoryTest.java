/*
 * Builds natal charts through MingGongFactory for two fixed birth moments and checks palaces,
 * stars, decade ranges and transformations against the hand derivations in the doc comments, then
 * stacks year, month and day layers on one chart. The chain runs createMingPan, then
 * createLiuNianComponent on that chart, createLiuYueComponent on the year component and
 * createLiuRiComponent on the month component, each taking the layer before it. getGong and the
 * other palace indexes count branches from 子 = 0, so a 命宫 in 丑 is gong 1 and 紫微 in 午 is gong 6.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import app.braridor.CalendarUtil;
import oms.mmc.numerology.Lunar;

@RunWith(RobolectricTestRunner.class)
public class MingGongFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test object for each method, so the context and factory are read afresh
     * per test.
     */
    private final MingGongFactory factory = MingGongFactory.getInstance(context);

    /**
     * Turns a lunar year, month, day and clock hour into a solar time and back into a Lunar, so
     * the factory gets the same kind of Lunar the calendar code produces; hour 15 falls in 申时 and
     * hour 8 in 辰时.
     */
    private static Lunar lunar(int year, int month, int day, int hour) {
        return CalendarUtil.toLunar(CalendarUtil.lunarToSolar(year, month, day, hour));
    }

    /**
     * Collects the display names of stars whose code is below 14; in these checks those are the
     * main stars such as 紫微, 天府 and 破军, so other stars in the same palace do not disturb the set
     * comparison.
     */
    private static Set<String> names(GongData gong) {
        Set<String> names = new HashSet<>();
        for (Star star : gong.getStars()) {
            if (star.getCode() < 14) {
                names.add(star.getDisplayName());
            }
        }
        return names;
    }

    /**
     * 己丑年八月初十申时, male. 命宫: 寅 + 7 months - 8 hours = 丑, 身宫 寅 + 7 + 8 = 巳. 寅 of a 己 year
     * is 丙寅, so 命宫 is 丁丑, nayin 涧下水: 水二局. Day 10 / 2 = 5: 紫微 午, 天府 戌. 阴男 run backward.
     */
    @Test
    public void maleYinYearChart() {
        MingPan pan = factory.createMingPan(context, lunar(1949, 8, 10, 15), 1);
        // getYearBranch is asserted to hold the 命宫 branch (丑 = 1) and getYearOffset the 身宫 branch
        // (巳 = 5), as derived in the doc comment.
        assertEquals(1, pan.getYearBranch());
        assertEquals(5, pan.getYearOffset());
        assertEquals("水二局", pan.getMonthBranch());
        // Stems count from 甲 = 0, so 3 is 丁, matching the 丁丑 palace.
        assertEquals(3, pan.getGong(1).getStem());
        assertEquals("命宫", pan.getGong(1).getName());
        // The palace just before the 命宫 in branch order, 子 (gong 0), is named 兄弟.
        assertEquals("兄弟", pan.getGong(0).getName());
        assertEquals(Set.of("天同", "巨门"), names(pan.getGong(1)));
        assertEquals(Set.of("紫微"), names(pan.getGong(6)));
        assertEquals(Set.of("廉贞", "天府"), names(pan.getGong(10)));
        assertEquals(Set.of("天相", "武曲"), names(pan.getGong(2)));
        assertEquals(Set.of("破军"), names(pan.getGong(8)));
        assertEquals(Set.of("天机"), names(pan.getGong(5)));
        // Decades start at the bureau number: 水二局 gives ages 2 to 11 in the 命宫, and since this
        // chart runs backward the next ten years, 12 to 21, sit at 子 (gong 0).
        assertArrayEquals(new int[]{2, 11}, pan.getGong(1).getAgeRange());
        assertArrayEquals(new int[]{12, 21}, pan.getGong(0).getAgeRange());
        // getHourStem and getHourBranch are asserted to return star names here.
        assertEquals("巨门", pan.getHourStem());
        assertEquals("天相", pan.getHourBranch());
        // 己: 武曲化禄 ... 文曲化忌 (文曲 from 辰 forward 8 hours: 子)
        assertEquals(3, pan.getStars()[0].getCode());
        // The first transformed star, code 3, carries its 化禄 as a partner star.
        assertEquals("化禄", pan.getStars()[0].getPartner().getDisplayName());
        // getBrightness of the fourth transformed star (文曲化忌) is 0, the 子 branch the comment above
        // names, so in these checks it holds the star's palace branch.
        assertEquals(0, pan.getStars()[3].getBrightness());
        // getStarByName looks a star up by an internal name; "sihua17" resolves to the star with
        // code 17.
        assertEquals(17, pan.getStarByName("sihua17").getCode());
    }

    /**
     * 庚午年五月二十三辰时, female. 命宫: 寅 + 4 - 4 = 寅, 身宫 戌. 寅 of a 庚 year is 戊寅, nayin 城头土:
     * 土五局. Day 23 borrows 2 to 25: 5 + 2 steps from 寅 gives 紫微 申, 天府 申. 阳女 run backward.
     */
    @Test
    public void femaleYangYearChart() {
        // The last argument is 0 for this female chart and 1 for the male chart above.
        MingPan pan = factory.createMingPan(context, lunar(1990, 5, 23, 8), 0);
        // 命宫 at 寅 (2) and 身宫 at 戌 (10).
        assertEquals(2, pan.getYearBranch());
        assertEquals(10, pan.getYearOffset());
        assertEquals("土五局", pan.getMonthBranch());
        // Stem 4 is 戊, as in the 戊寅 palace.
        assertEquals(4, pan.getGong(2).getStem());
        assertEquals(Set.of("七杀"), names(pan.getGong(2)));
        // 紫微 and 天府 share 申, gong 8.
        assertEquals(Set.of("天府", "紫微"), names(pan.getGong(8)));
        assertEquals(Set.of("天相", "廉贞"), names(pan.getGong(0)));
        assertEquals(Set.of("贪狼"), names(pan.getGong(10)));
        assertEquals(Set.of("破军"), names(pan.getGong(6)));
        // 土五局 makes the first decade 5 to 14 at 寅; running backward, 15 to 24 falls at 丑.
        assertArrayEquals(new int[]{5, 14}, pan.getGong(2).getAgeRange());
        // The getBureau check that follows expects 2, the index of 寅 where the comment's count
        // ends.
        assertArrayEquals(new int[]{15, 24}, pan.getGong(1).getAgeRange());
        // 子年斗君: 寅 back 4 months to 戌, forward 4 hours to 寅
        assertEquals(2, pan.getBureau());
        // 七杀 in 寅 is 庙
        assertEquals(0, pan.getGong(2).getStars().get(0).getPhase());
    }

    /**
     * Adds year layers for two consecutive years on the female chart, then month and day layers
     * for one day; no year component is built for a year before birth.
     */
    @Test
    public void yearLayerMovesWithTheYear() {
        MingPan pan = factory.createMingPan(context, lunar(1990, 5, 23, 8), 0);
        MingPanLiuNianComponent y2024 = factory.createLiuNianComponent(pan, 2024);
        MingPanLiuNianComponent y2025 = factory.createLiuNianComponent(pan, 2025);
        // 甲辰 puts the year's 命 in 辰, 乙巳 in 巳; 流年斗君 steps on from 寅 with the year branch
        assertEquals(4, y2024.getLiuNianYearStem());
        // getLiuNianYearStem is asserted to hold the year's 命 branch: 辰 = 4 for 2024, 巳 = 5 for
        // 2025.
        assertEquals(5, y2025.getLiuNianYearStem());
        assertEquals("年命", y2024.getLiuNianGong(4).getName());
        assertEquals("年命", y2025.getLiuNianGong(5).getName());
        // 流年斗君 is 寅 (2) plus the year branch: 2 + 4 = 6 (午), then 2 + 5 = 7 (未).
        assertEquals(6, y2024.getLiuNianTime());
        // For the 大命 check that follows: age 2024 − 1990 + 1 = 35, and the decades 5–14 寅, 15–24
        // 丑, 25–34 子, 35–44 亥 put it at gong 11.
        assertEquals(7, y2025.getLiuNianTime());
        // age 35 and 36 both fall in the fourth decade, at 亥
        assertEquals("大命", y2024.getDaXianGong(11).getName());
        // 甲: 廉贞化禄 (子), 乙: 天机化禄 (未)
        assertEquals(5, y2024.getLiuNianStars()[0].getCode());
        // The first year star is 廉贞 (code 5), placed at 子 = 0; in 2025 the first is 天机 at 未 = 7.
        assertEquals(0, y2024.getLiuNianStars()[0].getBrightness());
        assertEquals(7, y2025.getLiuNianStars()[0].getBrightness());
        // Year stars can also be found by a name string such as "14".
        assertNotNull(y2024.getLiuNianStarByName("14"));
        // 1980 lies before the 1990 birth, and createLiuNianComponent returns null for it.
        assertNull(factory.createLiuNianComponent(pan, 1980));

        // Lunar 三月初一 2024 at hour 12; the same Lunar feeds both the month and the day layer.
        Lunar day = CalendarUtil.toLunar(CalendarUtil.lunarToSolar(2024, 3, 1, 12));
        MingPanLiuYueComponent month = factory.createLiuYueComponent(y2024, day);
        MingPanLiuRiComponent liuRi = factory.createLiuRiComponent(month, day);
        // 三月 is two palaces on from 斗君 午: 申; its 初一 is the day's 命
        assertEquals(8, month.getLiuYueMonth());
        // 斗君 午 is 6 and 三月 is two steps on, 6 + 2 = 8 (申) for getLiuYueMonth; 初一 starts the day
        // layer at that palace, so getLiuRiDay also reads 8.
        assertEquals(8, liuRi.getLiuRiDay());
        // Asking the day component for gong 3 gives a palace equal to the natal chart's gong 3.
        assertEquals(pan.getGong(3), liuRi.getGong(3));
    }
}
