/*
 * Holds one palace's reading: its title, star names, score text, star descriptions and advice, all
 * filled once by the constructor and never changed after.
 */
package oms.mmc.elrevan.model;

/**
 * 大师真言里一个宫的内容
 */
public class DaShiGongInfo {
    private String titile;
    private GongWeiInfo gongWei;
    private String zhonghefen;
    private String content;
    private String jianyi;

    /**
     * DaShiZhenYan passes the palace name as titile, the text from getZhonghefen as zhonghefen,
     * and the main-star text and the ji/xiong text as content and jianyi.
     */
    public DaShiGongInfo(String titile, GongWeiInfo gongWei, String zhonghefen, String content, String jianyi) {
        this.titile = titile;
        this.gongWei = gongWei;
        this.zhonghefen = zhonghefen;
        this.content = content;
        this.jianyi = jianyi;
    }

    public String getTitile() {
        return titile;
    }

    public GongWeiInfo getGongWei() {
        return gongWei;
    }

    public String getZhonghefen() {
        return zhonghefen;
    }

    public String getContent() {
        return content;
    }

    public String getJianyi() {
        return jianyi;
    }
}
