/*
 * Builds the master-reading data for a chart: one DaShiGongInfo per palace, then a luck method for
 * the life palace's main star. The constructor does all the work, reading star texts with one
 * XingdiReader and scoring each palace with getZhonghefen. The getters only return its results.
 */
package oms.mmc.elrevan.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.tracking.util.StarScoreUtils;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;
import star.xml.reader.KaiYunLoader;
import star.xml.reader.XingdiReader;

/**
 * 大师真言：十二宫（从命宫起）各宫的星曜、综合分、特点和建议，以及命宫主星的开运法
 */
public class DaShiZhenYan {

    /** 化忌 */
    private static final int HUA_JI = 31;

    /**
     * Holds twelve entries in construction order, starting at the year-branch palace.
     */
    private List<DaShiGongInfo> allDaShiInfo = new ArrayList<DaShiGongInfo>();
    /**
     * Stays null when neither palace has a main star or when the loaded info has no name.
     */
    private KaiYunInfo kaiYunFangFa;

    public DaShiZhenYan(MingPan mingPan, Context context, ElrevanContact contact) {
        String wu = context.getString(R.string.elrevan_plug_dashi_wu);
        int ming = mingPan.getYearBranch();
        XingdiReader xingdiReader = new XingdiReader(context);
        // Palaces go backwards from the start: with ming 2, k visits indexes 2, 1, 0, 11, 10 and
        // so on.
        for (int k = 0; k < 12; k++) {
            GongData gong = mingPan.getGong(MingGongFactory.mod(ming - k, 12));
            List<String> main = new ArrayList<String>();
            List<String> ji = new ArrayList<String>();
            List<String> xiong = new ArrayList<String>();
            StringBuilder content = new StringBuilder();
            StringBuilder jianyi = new StringBuilder();
            for (Star star : gong.getStars()) {
                StringBuilder target;
                // Codes below 14 are main stars, whose text goes into content. Level 6 stars feed
                // the ji list and level 7 stars the xiong list, and both add text to jianyi; any
                // other star is skipped and adds nothing.
                if (star.getCode() < 14) {
                    main.add(star.getDisplayName());
                    target = content;
                } else if (star.getLevel() == 6) {
                    ji.add(star.getDisplayName());
                    target = jianyi;
                } else if (star.getLevel() == 7) {
                    xiong.add(star.getDisplayName());
                    target = jianyi;
                } else {
                    continue;
                }
                // The text depends on the palace's element, the contact's gender and the star
                // code; a null result adds nothing.
                String text = xingdiReader.getItemText(gong.element, contact.getGender(), String.valueOf(star.getCode()));
                if (text != null) {
                    target.append(text.trim()).append("/n");
                }
            }
            GongWeiInfo gongWei = new GongWeiInfo(join(main, wu), join(ji, wu), join(xiong, wu));
            allDaShiInfo.add(new DaShiGongInfo(gong.getName(), gongWei, getZhonghefen(context, mingPan, gong.index),
                    content.toString(), jianyi.toString()));
        }
        // Closed only after all twelve palaces, since every getItemText call shares this reader.
        xingdiReader.close();

        // 命宫无主星时借对宫主星
        GongData mingGong = mingPan.getGong(ming);
        Star mainStar = mainStarOf(mingGong);
        if (mainStar == null) {
            // mod(ming + 6, 12) is the opposite palace, so ming 9 borrows from palace 3.
            mainStar = mainStarOf(mingPan.getGong(MingGongFactory.mod(ming + 6, 12)));
        }
        if (mainStar != null) {
            KaiYunInfo info = new KaiYunLoader(context).loadKaiYunInfo(mainStar.getCode());
            // An info without a name counts as not found.
            if (info.getName() != null) {
                kaiYunFangFa = info;
            }
        }
    }

    public List<DaShiGongInfo> getAllDaShiInfo() {
        return allDaShiInfo;
    }

    public KaiYunInfo getKaiYunFangFa() {
        return kaiYunFangFa;
    }

    /**
     * 综合分：本宫、对宫和两个三合宫里吉星（辅星、化禄权科）与凶星（煞星、化忌）的比例，本宫计两分，
     * 其余计一分；没有吉凶星时为 50。
     */
    public static String getZhonghefen(Context context, MingPan mingPan, int gongIndex) {
        int jiPoint = 0;
        int xiongPoint = 0;
        // The own palace, the opposite palace, and the two trine palaces four and eight steps on.
        int[] offsets = {0, 6, 4, 8};
        for (int offset : offsets) {
            int weight = offset == 0 ? 2 : 1;
            for (Star star : mingPan.getGong(MingGongFactory.mod(gongIndex + offset, 12)).getStars()) {
                if (star.getLevel() == 6) {
                    jiPoint += weight;
                } else if (star.getLevel() == 7) {
                    xiongPoint += weight;
                }
                // A partner adds its own weight on top of the star's level: a level 6 star in the
                // own palace with a partner other than 31 adds 4 to jiPoint.
                Star partner = star.getPartner();
                if (partner != null) {
                    if (partner.getCode() == HUA_JI) {
                        xiongPoint += weight;
                    } else {
                        jiPoint += weight;
                    }
                }
            }
        }
        int score = 50;
        // Example: two level 6 stars in the own palace and one level 7 star in the opposite palace
        // give jiPoint 4 and xiongPoint 1, and the first value calcScorePercent returns is
        // rounded. With nothing counted, the call is skipped and 50 is kept.
        if (jiPoint + xiongPoint > 0) {
            score = Math.round(StarScoreUtils.calcScorePercent(jiPoint, xiongPoint)[0]);
        }
        return context.getString(R.string.elrevan_plug_dashi_zhonghefen, score);
    }

    private static Star mainStarOf(GongData gong) {
        for (Star star : gong.getStars()) {
            if (star.getCode() < 14) {
                return star;
            }
        }
        return null;
    }

    /**
     * Names are joined with 、, and an empty list gives the fallback text.
     */
    private static String join(List<String> names, String empty) {
        if (names.isEmpty()) {
            return empty;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append("、");
            }
            sb.append(names.get(i));
        }
        return sb.toString();
    }
}
