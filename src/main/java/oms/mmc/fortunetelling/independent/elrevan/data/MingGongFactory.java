/*
 * Chart builder kept as a lazily created singleton that holds only application resources.
 * createMingPan works out the life and body palaces, palace stems, bureau, decade and year ranges,
 * star positions, brightness, the four god rings and the year-stem transformations. The flow
 * builders stack on it in order: natal chart, then year layer, then month layer, then day layer,
 * each adding its own palace names, layer stars and transformations. All branch arithmetic goes
 * through mod so negative offsets wrap into 0..11.
 */
package oms.mmc.fortunetelling.independent.elrevan.data;

import android.content.Context;
import android.content.res.Resources;

import com.nlf.calendar.util.LunarUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import app.braridor.CalendarUtil;
import oms.mmc.fortunetelling.fate.ziweicore.R;
import oms.mmc.numerology.Lunar;

/**
 * Casts the Zi Wei chart: the natal chart from the lunar birth date, hour and gender, then the
 * decade, year, month and day layers over it. Gong index is the earthly branch, 0 = 子.
 */
public class MingGongFactory {
    /** 四化 by stem, in the order 禄 权 科 忌 (star codes). */
    public static final int[][] SIHUA = {{5, 13, 3, 2}, {1, 11, 0, 7}, {4, 1, 16, 5}, {7, 4, 1, 9}, {8, 7, 19, 1},
            {3, 8, 11, 17}, {2, 3, 7, 4}, {9, 2, 17, 16}, {11, 0, 18, 3}, {13, 9, 7, 8}};
    /** 禄存, 天魁, 天钺, 文昌 and 文曲 of the flow layers, by stem. */
    public static final int[] LU_CUN = {2, 3, 5, 6, 5, 6, 8, 9, 11, 0};
    public static final int[] TIAN_KUI = {1, 0, 11, 11, 1, 0, 1, 6, 3, 3};
    public static final int[] TIAN_YUE = {7, 8, 9, 9, 7, 8, 7, 2, 5, 5};
    public static final int[] WEN_CHANG = {5, 6, 8, 9, 8, 9, 11, 0, 2, 3};
    public static final int[] WEN_QU = {9, 8, 6, 5, 6, 5, 3, 2, 0, 11};
    /** By branch % 4 (申子辰, 巳酉丑, 寅午戌, 亥卯未): 天马, 火星 and 铃星 starts, 将星, 小限 start. */
    public static final int[] TIAN_MA = {2, 11, 8, 5};
    public static final int[] HUO_XING = {2, 3, 1, 9};
    public static final int[] LING_XING = {10, 10, 3, 10};
    public static final int[] JIANG_XING = {0, 9, 6, 3};
    public static final int[] XIAO_XIAN = {10, 7, 4, 1};
    /** 命主 by the life palace branch, 身主 by the year branch (star codes). */
    public static final int[] MING_ZHU = {8, 9, 14, 17, 5, 3, 13, 3, 5, 17, 14, 9};
    public static final int[] SHEN_ZHU = {24, 10, 11, 4, 16, 1, 24, 10, 11, 4, 16, 1};
    /** 长生 palace by bureau (水 木 金 土 火). */
    public static final int[] CHANG_SHENG = {8, 11, 5, 8, 2};
    /** 童限: the roles of ages 1 to 6 (命宫 财帛 疾厄 夫妻 福德 官禄). */
    public static final int[] TONG_XIAN = {0, 4, 5, 2, 10, 8};
    /** Layer stars: codes and the position of their last character in elrevan_plug_layer_star. */
    public static final int[] LAYER_STARS = {14, 15, 16, 17, 20, 21, 22, 23};
    /** Brightness of the 14 main stars by branch 子..亥: 0 庙 1 旺 2 得 3 利 4 平 5 不 6 陷. */
    public static final int[][] LIANG_DU = {
            {4, 0, 0, 1, 2, 1, 0, 0, 1, 4, 2, 1},
            {0, 6, 2, 1, 3, 4, 0, 6, 2, 1, 3, 4},
            {6, 5, 1, 0, 1, 1, 1, 2, 2, 4, 5, 6},
            {1, 0, 2, 3, 0, 4, 1, 0, 2, 3, 0, 4},
            {1, 5, 3, 4, 4, 0, 6, 5, 1, 4, 4, 0},
            {4, 3, 0, 4, 3, 6, 4, 3, 0, 4, 3, 6},
            {0, 0, 0, 2, 0, 2, 1, 0, 2, 1, 0, 2},
            {0, 0, 1, 6, 6, 6, 5, 5, 3, 5, 1, 0},
            {1, 0, 4, 3, 0, 6, 1, 0, 4, 3, 0, 6},
            {1, 5, 0, 0, 6, 1, 1, 5, 0, 0, 6, 1},
            {0, 0, 0, 6, 2, 2, 0, 2, 0, 6, 2, 2},
            {0, 1, 0, 0, 1, 6, 0, 1, 6, 2, 1, 6},
            {1, 0, 0, 6, 1, 4, 1, 0, 0, 6, 0, 4},
            {0, 1, 2, 6, 1, 4, 0, 1, 2, 6, 1, 4}};

    private static MingGongFactory instance;
    private final Resources resources;

    private MingGongFactory(Context context) {
        // Taking the application context means the held Resources do not tie the instance to the
        // caller's activity.
        this.resources = context.getApplicationContext().getResources();
    }

    /**
     * synchronized so two threads cannot both see null and build two instances; every later call
     * ignores its context.
     */
    public static synchronized MingGongFactory getInstance(Context context) {
        if (instance == null) {
            instance = new MingGongFactory(context);
        }
        return instance;
    }

    /**
     * Non-negative remainder, so differences of branches index 12-entry arrays.
     */
    public static int mod(int value, int n) {
        // For example mod(-3, 12) is ((-3 % 12) + 12) % 12 = 9, where plain -3 % 12 would stay -3.
        return ((value % n) + n) % n;
    }

    /**
     * Nominal age (虚岁) in the given lunar year.
     */
    public static int getAge(Lunar birth, int year) {
        // The birth year counts as age 1: born in lunar 1990, the age in 1999 is 1999 - 1990 + 1 =
        // 10, and years before birth give values below 1.
        return year - birth.getLunarYear() + 1;
    }

    /**
     * @param gender 1 for male
     */
    public MingPan createMingPan(Context context, Lunar lunar, int gender) {
        MingPan mingPan = new MingPan(lunar, gender);
        int year = lunar.getLunarYear();
        // Year 1984 gives stem mod(1980, 10) = 0 and branch mod(1980, 12) = 0, the first stem and
        // branch of the cycle.
        int yearStem = mod(year - 4, 10);
        int yearBranch = mod(year - 4, 12);
        int month = mingPan.getMonth();
        int hour = mingPan.getTime();
        // 命宫: from 寅 forward to the birth month, then back to the birth hour; 身宫 forward to it
        int ming = mod(2 + month - 1 - hour, 12);
        int shen = mod(2 + month - 1 + hour, 12);
        // 阳男阴女 run forward, 阴男阳女 backward
        int dir = (yearStem % 2 == 0) == (gender == 1) ? 1 : -1;
        String[] gongNames = resources.getStringArray(R.array.elrevan_plug_xiantian_gong_name);
        String[] starNames = resources.getStringArray(R.array.elrevan_plug_star_name);

        // 五虎遁: the stem of 寅 comes from the year stem, the other palaces follow on
        int yinStem = (yearStem % 5 * 2 + 2) % 10;
        for (GongData gong : mingPan.gongs) {
            // A palace's stem counts on from 寅 by its distance from branch 2, so branch 3 gets
            // yinStem + 1; element is its role counted backwards from the life palace, which is
            // role 0.
            gong.stem = (yinStem + mod(gong.index - 2, 12)) % 10;
            gong.element = mod(ming - gong.index, 12);
            gong.name = gongNames[gong.element];
        }

        // 五行局 from the nayin of the life palace's stem and branch
        String naYin = LunarUtil.NAYIN.get(LunarUtil.JIA_ZI[Lunar.getSixtyYearCyclica(mingPan.gongs.get(ming).stem, ming)]);
        // ju runs 0..4 for 水 木 金 土 火 and bureau = ju + 2, so a 水 bureau is 2 and a 火 bureau is 6.
        int ju = "水木金土火".indexOf(naYin.charAt(naYin.length() - 1));
        int bureau = ju + 2;
        // The bureau's display name is stored in monthBranch.
        mingPan.monthBranch = resources.getStringArray(R.array.elrevan_plug_mingju)[ju];

        // 大限 ten years a palace from the bureau number, 小限 by year branch and gender
        int xiaoXian = XIAO_XIAN[yearBranch % 4];
        for (int k = 0; k < 12; k++) {
            // Decade k sits k palaces from the life palace in direction dir and covers bureau +
            // 10k to bureau + 10k + 9: with bureau 4 the life palace holds 4-13 and the next
            // 14-23.
            mingPan.gongs.get(mod(ming + dir * k, 12)).ageRange = new int[]{bureau + 10 * k, bureau + 10 * k + 9};
            // Year k + 1 and each twelfth year after it, nine entries in all: k = 0 gives 1, 13,
            // ..., 97.
            int[] years = new int[9];
            for (int j = 0; j < years.length; j++) {
                years[j] = k + 1 + 12 * j;
            }
            // Year ranges start at the 小限 palace and run forward for gender 1 and backward
            // otherwise, independent of dir.
            mingPan.gongs.get(mod(xiaoXian + (gender == 1 ? k : -k), 12)).yearRange = years;
        }
        // Ages below the bureau are the 童限: age a marks the palace TONG_XIAN[a - 1] roles from the
        // life palace, so bureau 6 marks ages 1..5 and bureau 2 only age 1.
        for (int age = 1; age < bureau; age++) {
            mingPan.gongs.get(mod(ming - TONG_XIAN[age - 1], 12)).startAge = age;
        }

        // 紫微 from the lunar day and the bureau, 天府 opposite it across the 寅申 line
        int day = lunar.getLunarDay();
        // borrow is the smallest count that makes day + borrow divisible by the bureau; an odd
        // borrow then moves 紫微 back by borrow, an even one forward.
        int borrow = 0;
        while ((day + borrow) % bureau != 0) {
            borrow++;
        }
        // Day 5, bureau 3: borrow 1, (5 + 1) / 3 = 2, ziWei = mod(2 + 2 - 1 - 1, 12) = 2; day 4,
        // bureau 2: borrow 0, ziWei = 3.
        int ziWei = mod(2 + (day + borrow) / bureau - 1 + (borrow % 2 == 1 ? -borrow : borrow), 12);
        // ziWei 2 gives tianFu 2 and ziWei 3 gives 1, mirrored across the 寅申 line.
        int tianFu = mod(4 - ziWei, 12);
        int luCun = LU_CUN[yearStem];
        // pos is indexed by star code, so entry i must line up with entry i of
        // elrevan_plug_star_name, the first fourteen being main stars; raw values may be negative
        // or above 11 and are wrapped when placed.
        int[] pos = {ziWei, ziWei - 1, ziWei - 3, ziWei - 4, ziWei - 5, ziWei - 8,
                tianFu, tianFu + 1, tianFu + 2, tianFu + 3, tianFu + 4, tianFu + 5, tianFu + 6, tianFu + 10,
                luCun, TIAN_MA[yearBranch % 4], 10 - hour, 4 + hour, 4 + month - 1, 10 - month + 1,
                TIAN_KUI[yearStem], TIAN_YUE[yearStem], luCun + 1, luCun - 1,
                HUO_XING[yearBranch % 4] + hour, LING_XING[yearBranch % 4] + hour, 11 - hour, 11 + hour};
        String[] grades = resources.getStringArray(R.array.elrevan_plug_star_liangdu);
        for (int code = 0; code < pos.length; code++) {
            Star star = newStar(code, starNames[code], mod(pos[code], 12));
            // Only the first fourteen codes get a grade, read from LIANG_DU by the branch the star
            // carries in its brightness field.
            if (code < 14) {
                star.phase = LIANG_DU[code][star.brightness];
                star.shortName = grades[star.phase];
            }
            // Every star is filed under the palace of its branch.
            mingPan.addStarToGong(star.brightness, star);
        }

        // Each ring fills one slot of all twelve palaces; 岁前 and 将前 always run forward, the other
        // two follow dir.
        placeRing(mingPan.gongs, CHANG_SHENG[ju], dir, R.array.elrevan_plug_changsheng, 0);
        placeRing(mingPan.gongs, luCun, dir, R.array.elrevan_plug_boshi, 1);
        placeRing(mingPan.gongs, yearBranch, 1, R.array.elrevan_plug_suiqian, 2);
        placeRing(mingPan.gongs, JIANG_XING[yearBranch % 4], 1, R.array.elrevan_plug_jiangqian, 3);

        // The natal transformations mark the chart's own Star objects (copy false), and the four
        // carriers are kept in stars.
        mingPan.stars = siHua(mingPan, mingPan.starsByName, yearStem, false);
        // yearBranch and yearOffset hold the life and body palace branches; the year layer reads
        // the life palace back through getYearBranch().
        mingPan.yearBranch = ming;
        mingPan.yearOffset = shen;
        // 子年斗君: from 寅 back to the birth month, then forward to the birth hour
        mingPan.bureau = mod(2 - (month - 1) + hour, 12);
        mingPan.cyclicYear = resources.getStringArray(R.array.elrevan_plug_yinyang)[yearStem % 2];
        // 命主 is read by the life palace branch and 身主 by the year branch, both as star names, and
        // they are stored in hourStem and hourBranch.
        mingPan.hourStem = starNames[MING_ZHU[ming]];
        mingPan.hourBranch = starNames[SHEN_ZHU[yearBranch]];
        // period is the current lunar year at build time, not the birth year.
        mingPan.period = CalendarUtil.toLunar(Calendar.getInstance()).getLunarYear();
        return mingPan;
    }

    /**
     * Decade and year layers for a lunar year; null before birth or after the twelfth decade.
     */
    public MingPanLiuNianComponent createLiuNianComponent(MingPan mingPan, int year) {
        int age = getAge(mingPan.getLunar(), year);
        // before the first decade (童限) the life palace's decade stands
        GongData decade = mingPan.getGong(mingPan.getYearBranch());
        // The upper bound is the life palace's decade start plus 119, the last age of the twelfth
        // decade.
        if (age < 1 || age > decade.ageRange[0] + 119) {
            return null;
        }
        // The scan finds the palace whose range holds the age; ages under the bureau match none
        // and keep the life palace. Bureau 3, age 15: ranges 3-12 and 13-22, so the second decade
        // palace.
        for (GongData gong : mingPan.gongs) {
            if (gong.ageRange[0] <= age && age <= gong.ageRange[1]) {
                decade = gong;
            }
        }
        MingPanDaXianPan daXian = new MingPanDaXianPan(mingPan);
        // The decade layer takes its palace names from the decade palace, layer stars from its
        // stem and branch, and transformation copies in its own map.
        nameLayer(daXian.gongs, decade.index, 0);
        addLayerStars(daXian::addStarToGong, decade.stem, decade.index, 0);
        siHua(mingPan, daXian.starsByName, decade.stem, true);

        MingPanLiuNianPan liuNian = new MingPanLiuNianPan(daXian);
        // The same year - 4 rule as the natal chart; liuNianBureau keeps the lunar year itself,
        // from which the month builder derives its stem.
        int yearStem = mod(year - 4, 10);
        int yearBranch = mod(year - 4, 12);
        liuNian.liuNianBureau = year;
        liuNian.liuNianYearStem = yearBranch;
        // 流年斗君: from 子年斗君 forward to the year branch
        liuNian.liuNianTime = mod(mingPan.getBureau() + yearBranch, 12);
        nameLayer(liuNian.gongs, yearBranch, 1);
        addLayerStars(liuNian::addStarToGong, yearStem, yearBranch, 1);
        liuNian.liuNianStars = siHua(mingPan, liuNian.starsByName, yearStem, true);
        // Each year carrier is also put under its plain code string, next to its "sihua" key.
        for (Star star : liuNian.liuNianStars) {
            liuNian.putStar(String.valueOf(star.code), star);
        }
        return liuNian;
    }

    /**
     * Month layer: its life palace counts from the year's 斗君 (正月) to the lunar month of the date.
     */
    public MingPanLiuYueComponent createLiuYueComponent(MingPanLiuNianComponent liuNian, Lunar date) {
        MingPanLiuYuePan liuYue = new MingPanLiuYuePan(liuNian);
        // Month numbers above 12 are reduced by 12, so 13 reads as 1.
        int month = date.getLunarMonth() > 12 ? date.getLunarMonth() - 12 : date.getLunarMonth();
        // The month stem follows the five-tiger rule from the flow year's stem: year stem 0, month
        // 1 gives (0 + 2 + 0) % 10 = 2.
        int monthStem = (mod(liuNian.getLiuNianBureau() - 4, 10) % 5 * 2 + 2 + month - 1) % 10;
        // The month's life palace counts from the year's 斗君: 斗君 on branch 5 with month 3 gives 7.
        liuYue.liuYueMonth = mod(liuNian.getLiuNianTime() + month - 1, 12);
        liuYue.period = liuNian.getLiuNianBureau();
        nameLayer(liuYue.gongs, liuYue.liuYueMonth, 2);
        // (month + 1) % 12 is the branch handed on for 天马: month 1 gives 2.
        addLayerStars(liuYue::addStarToGong, monthStem, (month + 1) % 12, 2);
        // Carriers are read from the given year layer and copied into this month's map.
        liuYue.liuYueStars = siHua(liuNian, liuYue.starsByName, monthStem, true);
        return liuYue;
    }

    /**
     * Day layer: its life palace counts from the month's life palace (初一) to the lunar day.
     */
    public MingPanLiuRiComponent createLiuRiComponent(MingPanLiuYueComponent liuYue, Lunar date) {
        MingPanLiuRiPan liuRi = new MingPanLiuRiPan(liuYue);
        // Day stem and branch come from the cyclical day index taken mod 10 and mod 12.
        int dayStem = date.getCyclicalDay() % 10;
        // Day 1 sits on the month's life palace and each later day one step on: palace 7 with day
        // 15 gives mod(21, 12) = 9.
        liuRi.liuRiDay = mod(liuYue.getLiuYueMonth() + date.getLunarDay() - 1, 12);
        // period passes down from the month layer, which took it from the flow year.
        liuRi.period = liuYue.getPeriod();
        nameLayer(liuRi.gongs, liuRi.liuRiDay, 3);
        addLayerStars(liuRi::addStarToGong, dayStem, date.getCyclicalDay() % 12, 3);
        liuRi.liuRiStars = siHua(liuYue, liuRi.starsByName, dayStem, true);
        return liuRi;
    }

    /**
     * Only code, name and branch are set; the branch goes in the brightness field, which every
     * placement reads as the palace index.
     */
    private Star newStar(int code, String name, int branch) {
        Star star = new Star(code, name, null, null, null, null);
        star.brightness = branch;
        return star;
    }

    /**
     * The four transformations of a stem: each carrier keeps its branch and gets the 化 star as its
     * partner, and is filed as "sihua" + code. The natal chart marks its own stars; a layer marks
     * copies of them.
     */
    private Star[] siHua(MingPanComponent chart, Map<String, Star> map, int stem, boolean copy) {
        String[] starNames = resources.getStringArray(R.array.elrevan_plug_star_name);
        Star[] carriers = new Star[4];
        for (int k = 0; k < 4; k++) {
            // Carriers are found by their code as a string in the given chart, so each code SIHUA
            // names for the stem has to be present there.
            Star natal = chart.getStarByName(String.valueOf(SIHUA[stem][k]));
            Star carrier = copy ? natal.clone() : natal;
            // Partner codes 28..31 follow the 禄 权 科 忌 order of SIHUA and sit on the carrier's
            // branch.
            carrier.partner = newStar(28 + k, starNames[28 + k], natal.brightness);
            map.put("sihua" + carrier.code, carrier);
            carriers[k] = carrier;
        }
        return carriers;
    }

    /**
     * The twelve small gods of one ring, from a start palace in a direction: 0 长生 (mainStar),
     * 1 博士 (opposite), 2 岁前 (trine), 3 将前 (opposing).
     */
    private void placeRing(List<GongData> gongs, int start, int dir, int namesId, int ring) {
        String[] names = resources.getStringArray(namesId);
        for (int k = 0; k < 12; k++) {
            // k counts the twelve names from start in direction dir: start 2, dir -1 puts name 1
            // on branch 1 and name 11 on branch 3.
            GongData gong = gongs.get(mod(start + dir * k, 12));
            // Ring gods take code -1 and the palace's own branch.
            Star star = newStar(-1, names[k], gong.index);
            if (ring == 0) {
                gong.mainStar = star;
            } else if (ring == 1) {
                gong.opposite = star;
            } else if (ring == 2) {
                gong.trine = star;
            } else {
                gong.opposing = star;
            }
        }
    }

    private void nameLayer(List<GongData> gongs, int ming, int layer) {
        String prefix = resources.getStringArray(R.array.elrevan_plug_layer_prefix)[layer];
        String[] gongNames = resources.getStringArray(R.array.elrevan_plug_xiantian_gong_name);
        for (GongData gong : gongs) {
            // The role counts backward from the layer's life palace as in the natal chart, and
            // only the role name's first character follows the layer prefix.
            gong.element = mod(ming - gong.index, 12);
            gong.name = prefix + gongNames[gong.element].charAt(0);
        }
    }

    /**
     * 禄存, 天马, 文昌, 文曲, 天魁, 天钺, 擎羊 and 陀罗 of a layer, by its stem (天马 by its branch).
     */
    private void addLayerStars(BiConsumer<Integer, Star> layer, int stem, int branch, int layerIndex) {
        String prefix = resources.getStringArray(R.array.elrevan_plug_layer_prefix)[layerIndex];
        String[] names = resources.getStringArray(R.array.elrevan_plug_layer_star);
        // Entry i of pos, LAYER_STARS and elrevan_plug_layer_star must match; 擎羊 sits one past 禄存
        // and 陀罗 one before, wrapped by mod, and only 天马 uses the branch.
        int[] pos = {LU_CUN[stem], TIAN_MA[branch % 4], WEN_CHANG[stem], WEN_QU[stem], TIAN_KUI[stem], TIAN_YUE[stem],
                LU_CUN[stem] + 1, LU_CUN[stem] - 1};
        for (int i = 0; i < pos.length; i++) {
            Star star = newStar(LAYER_STARS[i], prefix + names[i], mod(pos[i], 12));
            // Placement goes through the layer's addStarToGong, keyed by the wrapped branch.
            layer.accept(star.brightness, star);
        }
    }
}
