/*
 * Sends analytics events through Firebase Analytics and keeps a set of event-name strings in one
 * place. logSelectContent is the only method; it logs the standard select_content event with two
 * string parameters. The constants are not referenced by that method. All of them begin with the
 * same "V530_" prefix.
 */
package app.share;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsEvents {

    /**
     * Builds a Bundle with the keys item_id and content_type and logs it as select_content. A null
     * id or type is put into the Bundle as null. Firebase's getInstance is called with the given
     * context on every call.
     */
    public static void logSelectContent(Context context, String itemId, String contentType) {
        //发送数据
        Bundle clickBundle = new Bundle();
        clickBundle.putString("item_id", itemId);
        clickBundle.putString("content_type", contentType);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", clickBundle);
    }

    /**
     * These are public, static and non-final, so a reassignment anywhere changes the value that
     * every later reader sees.
     */
    public static String topicClickSlotA = "V530_知天命_健康注意_点击次数";
    public static String topicClickSlotB = "V530_知天命_精神德行_点击次数";
    public static String topicClickSlotC = "V530_知天命_子女状况_点击次数";
    public static String topicClickSlotD = "V530_知天命_田宅家境_点击次数";
    public static String topicClickSlotE = "V530_知天命_事业发展_点击次数";
    public static String topicClickSlotF = "V530_知天命_人际关系_点击次数";
    public static String topicClickSlotG = "V530_知天命_迁移发展_点击次数";
    public static String topicClickSlotH = "V530_知天命_大师赠言_点击次数";

    /**
     * Names in this group use ASCII only, in the form V530_main_<item>_click.
     */
    public static String mainClickZhiTianMing = "V530_main_zhitianming_click";
    public static String mainClickLiuNianYunShi = "V530_main_liunianyunshi_click";
    public static String mainClickChaKanMingPan = "V530_main_chakanmingpan_click";
    public static String mainClickLiuYueYunShi = "V530_main_liuyueyunshi_click";
    public static String mainClickWeiLaiLiuNian = "V530_main_weilailiunian_click";
    public static String mainClickJingPinCeSuan = "V530_main_jingpincesuan_click";
    public static String mainClickJinRiYunShi = "V530_main_jinriyunshi_click";
    public static String mainClickGouMai = "V530_main_goumai_click";

    /**
     * Same V530_<page>_<item>_click form, with one distinct string per field.
     */
    public static String zhiTianMingZiShengZhuangKuang = "V530_zhitianming_zishengzhuangkuang_click";
    public static String zhiTianMingHunYinGanQing = "V530_zhitianming_hunyinganqing_click";
    public static String zhiTianMingFuWuGuanXi = "V530_zhitianming_fuwuguanxi_click";
    public static String zhiTianMingXiongDiGuanXi = "V530_zhitianming_xiongdiguanxi_click";
    public static String zhiTianMingCaiYun = "V530_zhitianming_caiyun_click";
    public static String zhiTianMingJianKang = "V530_zhitianming_jiankan_click";
    public static String zhiTianMingJingSheng = "V530_zhitianming_jingsheng_click";
    public static String zhiTianMingZiNv = "V530_zhitianming_zinv_click";
    public static String zhiTianMingTianZhai = "V530_zhitianming_tianzhai_click";
    public static String zhiTianMingShiYe = "V530_zhitianming_shiye_click";
    public static String zhiTianMingRenJi = "V530_zhitianming_renji_click";
    public static String zhiTianMingQianYi = "V530_zhitianming_qianyi_click";
    public static String zhiTianMingDaShi = "V530_zhitianming_dashi_click";

    /**
     * A second batch in the same form as the A to H group, using the letters V to Z.
     */
    public static String topicClickSlotV = "V530_知天命_自身状况_点击次数";
    public static String topicClickSlotW = "V530_知天命_婚姻感情_点击次数";
    public static String topicClickSlotX = "V530_知天命_父母关系_点击次数";
    public static String topicClickSlotY = "V530_知天命_兄弟关系_点击次数";
    public static String topicClickSlotZ = "V530_知天命_财运状况_点击次数";
}
