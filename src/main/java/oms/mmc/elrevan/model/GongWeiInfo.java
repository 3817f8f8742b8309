/*
 * Immutable holder for one palace's three joined star lists; they are set once in the constructor
 * and only read back, with no splitting or checks.
 */
package oms.mmc.elrevan.model;

/**
 * 宫位里的主星、吉星和凶星（星名以“、”相连）
 */
public class GongWeiInfo {
    private String mainStar;
    private String jiStar;
    private String xiongStar;

    public GongWeiInfo(String mainStar, String jiStar, String xiongStar) {
        this.mainStar = mainStar;
        this.jiStar = jiStar;
        this.xiongStar = xiongStar;
    }

    public String getMainStar() {
        return mainStar;
    }

    public String getJiStar() {
        return jiStar;
    }

    public String getXiongStar() {
        return xiongStar;
    }
}
