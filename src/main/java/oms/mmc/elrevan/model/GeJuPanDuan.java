/*
 * Checks the chart's palace at the year branch against fixed star patterns and returns the ids
 * that match. Every test goes through inGong, which scans one palace's stars and their partners;
 * inSanFang widens that to four palaces, and jia to the two neighbouring palaces. Auspicious ids
 * need a jiPercent of at least 50, while the inauspicious ones are always tested.
 */
package oms.mmc.elrevan.model;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.independent.elrevan.data.GongData;
import oms.mmc.fortunetelling.independent.elrevan.data.MingGongFactory;
import oms.mmc.fortunetelling.independent.elrevan.data.MingPan;
import oms.mmc.fortunetelling.independent.elrevan.data.Star;

/**
 * 命宫格局判断。格局编号即格局资料（xml 26）里的 id：50 以内为吉格，其余为凶格。
 * 吉格: 1 紫府同宫 2 紫府朝垣 3 君臣庆会 4 府相朝垣 5 机月同梁 6 左右同宫 7 文桂文华 8 禄马交驰 9 三奇加会
 * 凶格: 51 羊陀夹命 52 火铃夹命 53 空劫夹命 54 命无正曜 55 化忌入命
 */
public class GeJuPanDuan {

    private final MingPan mingPan;
    /**
     * Index of the palace that every pattern is measured from, fixed at construction.
     */
    private final int ming;

    public GeJuPanDuan(MingPan mingPan) {
        this.mingPan = mingPan;
        this.ming = mingPan.getYearBranch();
    }

    /**
     * @param jiPercent 三方四正吉星所占百分比；吉格只在吉星不少于一半时成格（否则为破格）
     */
    public List<Integer> getGeJuIndex(float jiPercent) {
        // Ids are added in ascending order, each at most once.
        List<Integer> ids = new ArrayList<Integer>();
        if (jiPercent >= 50) {
            // Id 2 is checked only when id 1 fails, so the two never appear together.
            if (inGong(ming, 0) && inGong(ming, 6)) {
                ids.add(1);
            } else if (inSanFang(0) && inSanFang(6)) {
                ids.add(2);
            }
            if (inGong(ming, 0) && (inSanFang(18) || inSanFang(19))) {
                ids.add(3);
            }
            if (inSanFang(6) && inSanFang(10)) {
                ids.add(4);
            }
            if (inSanFang(1) && inSanFang(7) && inSanFang(4) && inSanFang(11)) {
                ids.add(5);
            }
            if (inGong(ming, 18) && inGong(ming, 19)) {
                ids.add(6);
            }
            if (inGong(ming, 16) && inGong(ming, 17)) {
                ids.add(7);
            }
            // Each of the four palaces is checked on its own, and the break keeps id 8 from being
            // added twice when more than one palace matches.
            for (int offset : SAN_FANG) {
                int gong = MingGongFactory.mod(ming + offset, 12);
                if ((inGong(gong, 14) || inGong(gong, 28)) && inGong(gong, 15)) {
                    ids.add(8);
                    break;
                }
            }
            if (inSanFang(28) && inSanFang(29) && inSanFang(30)) {
                ids.add(9);
            }
        }
        if (jia(22, 23)) {
            ids.add(51);
        }
        if (jia(24, 25)) {
            ids.add(52);
        }
        if (jia(26, 27)) {
            ids.add(53);
        }
        // Becomes true if inGong finds any code from 0 to 13 in the palace.
        boolean hasMain = false;
        for (int code = 0; code < 14; code++) {
            hasMain |= inGong(ming, code);
        }
        if (!hasMain) {
            ids.add(54);
        }
        // Code 31 also matches as a partner here, since inGong checks partners.
        if (inGong(ming, 31)) {
            ids.add(55);
        }
        return ids;
    }

    /** 本宫、对宫和两个三合宫 */
    private static final int[] SAN_FANG = {0, 6, 4, 8};

    private boolean inSanFang(int code) {
        for (int offset : SAN_FANG) {
            if (inGong(MingGongFactory.mod(ming + offset, 12), code)) {
                return true;
            }
        }
        return false;
    }

    /** 两星分在命宫两邻宫 */
    private boolean jia(int a, int b) {
        // Example: ming 0 gives neighbours 11 and 1, and stars 22 and 23 match in either order.
        int left = MingGongFactory.mod(ming - 1, 12);
        int right = MingGongFactory.mod(ming + 1, 12);
        return (inGong(left, a) && inGong(right, b)) || (inGong(left, b) && inGong(right, a));
    }

    /** 宫里有该星，四化（28 至 31）按其所附的星算 */
    private boolean inGong(int index, int code) {
        GongData gong = mingPan.getGong(index);
        for (Star star : gong.getStars()) {
            // Matches the star's own code or its partner's, so a star carrying partner 28 counts
            // for code 28.
            if (star.getCode() == code || (star.getPartner() != null && star.getPartner().getCode() == code)) {
                return true;
            }
        }
        return false;
    }
}
