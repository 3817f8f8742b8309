/*
 * Holds the string keys passed to analytics calls as public static fields, so call sites share one
 * spelling. Most entries come in pairs: an ASCII pinyin identifier ending in _click and a readable
 * Chinese label, often ending in 点击次数 (click count) or 点击 (click). Every value starts with V515_.
 * The fields are not final, so any code can reassign a key at runtime and every later event that
 * reads it changes.
 */
package app.tracking.util;

/**
 * <p>数据统计的Key容器<br></p>
 */
public class EventKeys {
    // 命盘-分享-点击
    public static String chartShareClickLabel = "V515_命盘_分享_点击";

    // 命盘-分享按钮-点击
    public static String chartShareIconClick = "V515_mingpan_fenxiangtubiao_click";

    // 设置-大德-点击
    public static String settingsDadeClick = "V515_shezhi_dade_click";
    /**
     * Label paired with settingsDadeClick; both name the same settings entry.
     */
    public static String settingsDadeClickLabel = "V515_设置_大德_点击";

    // 广告点击次数
    public static String adClick = "V515_guanggao_click";
    /**
     * Label form of adClick; both track ad clicks.
     */
    public static String adClickCount = "V515_广告点击次数";

    /**
     * 命盘-点击分享
     */
    public static String shareClick = "V515_fenxiang_click";
    /**
     * 点击命盘界面的分享小图标
     */
    public static String chartShareIconClickLabel = "V515_命盘_分享小圆图标_点击";


    /**
     * 流月
     */
    public static String liuYueClick = "V515_liuyue_click";// 【流月】入口-点击
    /**
     * Count labels for the monthly luck (流月) entry, its analysis page, the detailed reading and
     * its order button; the entry, the analysis and the analysis order also have ASCII ids.
     */
    public static String liuYueClickCount = "V515_流月_点击次数";
    public static String liuYueAnalysisClick = "V515_liuyue_fenxi_click";// 【流月】入口-流月分析-点击
    public static String liuYueAnalysisOrderClick = "V515_liuyue_fenxi_dinggou_click";// 【流月】入口-流月分析-订购购买-点击
    public static String liuYueAnalysisClickCount = "V515_流月分析_点击次数";
    public static String liuYueAnalysisDetailClickCount = "V515_流月分析_详批_点击次数";
    public static String liuYueAnalysisDetailOrderClickCount = "V515_流月分析_详批_订购_点击次数";

    // 命盘页面click事件
    public static String chartHeavenClick = "V515_mingpan_tianpan_click";// 【命盘】入口-天盘-点击
    /**
     * Ids for the remaining chart (命盘) tabs: destiny analysis and the yearly, monthly and daily
     * charts; their count labels follow the zodiac keys below.
     */
    public static String chartAnalysisClick = "V515_mingpan_minglifengxi_click";// 【命盘】入口-命理分析-点击
    public static String chartLiuNianClick = "V515_mingpan_liunian_click";// 【命盘】入口-流年盘-点击
    public static String chartLiuYueClick = "V515_mingpan_liuyue_click";// 【命盘】入口-流月盘-点击
    public static String chartLiuRiClick = "V515_mingpan_liuri_click";// 【命盘】入口-流日盘-点击

    /**
     * 生肖，点击
     */
    public static String shengXiaoClick = "V515_shenxiao_click";
    /**
     * 生肖守护神，点击次数
     */
    public static String shengXiaoGuardianClickCount = "V515_生肖守护神_点击次数";
    /**
     * 命盘-天盘，点击次数
     */
    public static String chartHeavenClickCount = "V515_命盘_天盘_点击次数";
    /**
     * 命盘-命理分析,点击次数
     */
    public static String chartAnalysisClickCount = "V515_命盘_命理分析_点击次数";
    /**
     * 命盘-流年盘,点击次数
     */
    public static String chartLiuNianClickCount = "V515_命盘_流年盘_点击次数";
    /**
     * 命盘-流月盘,点击次数
     */
    public static String chartLiuYueClickCount = "V515_命盘_流月盘_点击次数";
    /**
     * 命盘-流日盘,点击次数
     */
    public static String chartLiuRiClickCount = "V515_命盘_流日盘_点击次数";

    /**
     * 知天命
     * `V515_zhitianming_click`:【知天命】入口-点击
     * `V515_zhitianming_zishengzhuangkuang_click`:【知天命】入口-自生状况-点击
     * `V515_zhitianming_hunyinganqing_click`:【知天命】入口-婚姻感情-点击
     * `V515_zhitianming_fuwuguanxi_click`:【知天命】入口-服务关系-点击
     * `V515_zhitianming_xiongdiguanxi_click`:【知天命】入口-兄弟关系-点击
     * `V515_zhitianming_renji_click`:【知天命】入口-人际关系-点击
     * `V515_zhitianming_qianyi_click`:【知天命】入口-迁移发展-点击
     * `V515_zhitianming_dashi_click`:【知天命】入口-大师赠言-点击
     * `V515_zhitianming_zinv_click`:【知天命】入口-子女状况-点击
     * `V515_zhitianming_tianzhai_click`:【知天命】入口-田宅家境-点击
     * `V515_zhitianming_shiye_click`:【知天命】入口-事业发展-点击
     * `V515_zhitianming_caiyun_click`:【知天命】入口-财运状况-点击
     * `V515_zhitianming_jiankan_click`:【知天命】入口-健康注意-点击
     * `V515_zhitianming_jingsheng_click`:【知天命】入口-精神德行-点击
     */
    public static String zhiTianMingClick = "V515_zhitianming_click";
    /**
     * One id and one count label per 知天命 topic, in the same topic order as the Javadoc list above.
     */
    public static String zhiTianMingClickCount = "V515_知天命_点击次数";
    public static String zhiTianMingSelfClick = "V515_zhitianming_zishengzhuangkuang_click";
    public static String zhiTianMingSelfClickCount = "V515_知天命_自身状况_点击次数";
    public static String zhiTianMingMarriageClick = "V515_zhitianming_hunyinganqing_click";
    public static String zhiTianMingMarriageClickCount = "V515_知天命_婚姻感情_点击次数";
    /**
     * The service-relation id has no count label of its own name, and the next label counts the
     * parents-relation topic (父母关系), which has no id here.
     */
    public static String zhiTianMingServiceClick = "V515_zhitianming_fuwuguanxi_click";
    public static String zhiTianMingParentsClickCount = "V515_知天命_父母关系_点击次数";
    public static String zhiTianMingSiblingsClickCount = "V515_知天命_兄弟关系_点击次数";
    public static String zhiTianMingSiblingsClick = "V515_zhitianming_xiongdiguanxi_click";
    public static String zhiTianMingRelationsClick = "V515_zhitianming_renji_click";
    public static String zhiTianMingRelationsClickCount = "V515_知天命_人际关系_点击次数";
    public static String zhiTianMingMigrationClick = "V515_zhitianming_qianyi_click";
    public static String zhiTianMingMigrationClickCount = "V515_知天命_迁移发展_点击次数";
    public static String zhiTianMingMasterClick = "V515_zhitianming_dashi_click";
    public static String zhiTianMingMasterClickCount = "V515_知天命_大师赠言_点击次数";
    public static String zhiTianMingChildrenClick = "V515_zhitianming_zinv_click";
    public static String zhiTianMingChildrenClickCount = "V515_知天命_子女状况_点击次数";
    public static String zhiTianMingHomeClick = "V515_zhitianming_tianzhai_click";
    public static String zhiTianMingHomeClickCount = "V515_知天命_田宅家境_点击次数";
    public static String zhiTianMingCareerClick = "V515_zhitianming_shiye_click";
    public static String zhiTianMingCareerClickCount = "V515_知天命_事业发展_点击次数";
    public static String zhiTianMingWealthClick = "V515_zhitianming_caiyun_click";
    public static String zhiTianMingWealthClickCount = "V515_知天命_财运状况_点击次数";
    public static String zhiTianMingHealthClick = "V515_zhitianming_jiankan_click";
    public static String zhiTianMingHealthClickCount = "V515_知天命_健康注意_点击次数";
    public static String zhiTianMingSpiritClick = "V515_zhitianming_jingsheng_click";
    public static String zhiTianMingSpiritClickCount = "V515_知天命_精神德行_点击次数";


    /**
     * 2018流年
     * `V515_2018liunian_click`:【2018流年】，入口-点击
     * `V515_2018liunian_fenxi_click`:【2018流年】，内页，流年分析-点击
     * 2018流年运势_点击次数,2018流年运势_分析_点击次数
     */
    public static String liuNianClick = "V515_2018liunian_click";
    /**
     * Labels for the yearly luck (流年) entry and its analysis page, matching liuNianClick and
     * liuNianAnalysisClick.
     */
    public static String liuNianFortuneClickCount = "V515_2018流年运势_点击次数";
    public static String liuNianAnalysisClick = "V515_2018liunian_fenxi_click";
    public static String liuNianFortuneAnalysisClickCount = "V515_2018流年运势_分析_点击次数";


    /**
     * 解疑测算
     * `V515_jieyicesuan_fenxi_click`:【解疑测算】，内页，点击分析
     */
    public static String lanvaVikAnalysisClick = "V515_jieyicesuan_fenxi_click";
    /**
     * Count label for the 解疑测算 page whose analysis click uses lanvaVikAnalysisClick.
     */
    public static String lanvaVikAnalysisClickCount = "V515_解疑测算_点击次数";


    /**
     * 更多
     * `V515_gengduo_click`:【更多】入口-点击
     * `V515_gengduo_zhuanyecesuan_click`:【更多】入口-专业测算-点击
     * `V515_gengduo_shiyecesuan_click`:【更多】入口-事业测算-点击
     * `V515_gengduo_meiriyuncheng_click`:【更多】入口-每日运程-点击
     * `V515_gengduo_dingdan_click`:【更多】内页-我的订单-点击
     * `V515_gengduo_dingdan_huifu_click`:【更多】内页-我的订单-恢复购买-点击
     * `V515_gengduo_ziweixuetang_click`:【更多】内页-紫微学堂-点击
     * `V515_gengduo_dashi_click`:【更多】内页-大师亲算-点击
     * <p/>
     * "V515_更多_点击次数","V515_更多_专业测算_点击次数"
     * "V515_更多_事业测算_点击次数","V515_更多_每日运程设置_点击次数"
     * "V515_更多_我的订单_点击次数","V515_更多_我的订单_恢复购买_点击次数"
     * "V515_更多_紫微学堂_点击次数","V515_更多_大师亲算_点击次数"
     */
    public static String moreClick = "V515_gengduo_click";
    /**
     * Fields here do not follow the order of the list above, and some labels sit far from their
     * IDs, such as the Elrevan academy label and its click. Pick keys by name.
     */
    public static String moreClickCount = "V515_更多_点击次数";
    public static String moreProfessionalAnalysisClick = "V515_gengduo_zhuanyecesuan_click";
    public static String moreProfessionalAnalysisClickCount = "V515_更多_专业测算_点击次数";
    public static String moreElrevanAcademyClickCount = "V515_更多_紫微学堂_点击次数";
    public static String moreCareerAnalysisClick = "V515_gengduo_shiyecesuan_click";
    public static String moreCareerAnalysisClickCount = "V515_更多_事业测算_点击次数";
    public static String moreMyOrderClickCount = "V515_更多_我的订单_点击次数";
    public static String moreDailyFortuneClick = "V515_gengduo_meiriyuncheng_click";
    /**
     * Tracks the 我的订单 (my orders) item; its count label is moreMyOrderClickCount, two lines up.
     */
    public static String moreOrderClick = "V515_gengduo_dingdan_click";
    public static String moreOrderClickLabel = "V515_更多_每日运程设置_点击次数";
    public static String moreOrderRestoreClick = "V515_gengduo_dingdan_huifu_click";
    public static String moreElrevanAcademyClick = "V515_gengduo_ziweixuetang_click";
    public static String moreMasterClick = "V515_gengduo_dashi_click";
    /**
     * User management keys; this id is yonghuguanli while userGlowClick further down holds
     * yonghuguangli, so events sent under the two are counted separately.
     */
    public static String userManageClick = "V515_yonghuguanli_click";
    public static String userManageClickLabel = "V515_用户管理_点击次数";
    // 商城
    public static String shopClick = "V515_shangcheng_click";
    public static String shopClickCount = "V515_商城_点击次数";
    /**
     * Purchase flow keys: viewing purchase history, the login prompt shown after a purchase, and
     * the login button under 我的 (mine), each as an id plus a Chinese label.
     */
    public static String purchaseHistoryClick = "V515_goumaijilu_click";
    public static String viewPurchaseHistoryClickLabel = "V515_查看购买记录_点击";
    public static String purchaseLoginClick = "V515_goumaidenglu_click";
    public static String purchaseLoginGuideClickLabel = "V515_购买完成的登录引导提示_点击";
    public static String myLoginClick = "V515_wode_denglu_click";
    public static String myLoginClickLabel = "V515_我的_登录_点击";
    public static String userGlowClick = "V515_yonghuguangli_click";
    /**
     * Count labels for the order restore and master consultation items of the 更多 menu, matching
     * moreOrderRestoreClick and moreMasterClick.
     */
    public static String moreMyOrderRestoreClickCount = "V515_更多_我的订单_恢复购买_点击次数";
    public static String moreMasterCalcClickCount = "V515_更多_大师亲算_点击次数";


    /**
     * Outcome events for the data compatibility and data sync requests, one success id and one
     * error id each.
     */
    public static String dataCompatSuccess = "V515_data_compat_success";
    public static String dataCompatError = "V515_data_compat_error";
    public static String dataSyncSuccess = "V515_data_sync_success";
    public static String dataSyncError = "V515_data_sync_error";
    /**
     * Chinese labels for the four outcomes above in the same order: compat success, compat
     * failure, sync success, sync failure.
     */
    public static String dataCompatSuccessLabel = "V515_数据兼容接口成功";
    public static String dataCompatErrorLabel = "V515_数据兼容接口失败";
    public static String dataSyncSuccessLabel = "V515_数据同步接口成功";
    public static String dataSyncErrorLabel = "V515_数据同步接口失败";
}
