/*
 * Defines fixed tables of product id strings and resolves one id from three indexes. Nine names
 * tables, each N rows by 3 columns, are gathered in order into itemNamesByGroup. getItemName picks
 * a table by group number, a row by class0 and a column by the pay type. There are also eighteen
 * float tables with three columns each. For every k from 1 to 9, itemPrices(2k-1) and
 * itemPrices(2k) have the same row count as itemNames(k), so an index pair that is valid for a
 * names table is also valid for those two float tables.
 */
package app.order;

import fu.PaymentParams;


/**
 * 商品表，每行依次为 请福、开光、加持 三种商品 id
 */
public class ProductCatalog {
    /**
     * Group 1 in itemNamesByGroup, with 10 rows. For example, getItemName(1, 4, a pay type whose
     * value is 2) returns "ddfy_kaidianwangxuexiecai_kaiguang".
     */
    public static final String[][] itemNames1 = {
            {"ddfy_wuguiyuncai_qingfu", "ddfy_wuguiyuncai_kaiguang", "ddfy_wuguiyuncai_jiachi"},
            {"ddfy_boyibaiboshengsheng_qingfu", "ddfy_boyibaiboshengsheng_kaiguang", "ddfy_boyibaiboshengsheng_jiachi"},
            {"ddfy_wufangtaozhai_qingfu", "ddfy_wufangtaozhai_kaiguang", "ddfy_wufangtaozhai_jiachi"},
            {"ddfy_wuluyuncai_qingfu", "ddfy_wuluyuncai_kaiguang", "ddfy_wuluyuncai_jiachi"},
            {"ddfy_kaidianwangxuexiecai_qingfu", "ddfy_kaidianwangxuexiecai_kaiguang", "ddfy_kaidianwangxuexiecai_jiachi"},
            {"ddfy_wenwenwucaishenzhaocai_qingfu", "ddfy_wenwenwucaishenzhaocai_kaiguang", "ddfy_wenwenwucaishenzhaocai_jiachi"},
            {"ddfy_qianguizhaocai_qingfu", "ddfy_qianguizhaocai_kaiguang", "ddfy_qianguizhaocai_jiachi"},
            {"ddfy_huodepiancai_qingfu", "ddfy_huodepiancai_kaiguang", "ddfy_huodepiancai_jiachi"},
            {"ddfy_bafangzhaocai_qingfu", "ddfy_bafangzhaocai_kaiguang", "ddfy_bafangzhaocai_jiachi"},
            {"ddfy_jiazhaizhaocai_qingfu", "ddfy_jiazhaizhaocai_kaiguang", "ddfy_jiazhaizhaocai_jiachi"}
    };
    /**
     * 10 rows, the same count as itemNames1, so row i and column j line up with itemNames1[i][j].
     * The third column is 38 in every row.
     */
    public static final float[][] itemPrices1 = {
            {19, 48, 38},
            {19, 48, 38},
            {12, 25, 38},
            {19, 48, 38},
            {31, 62, 38},
            {12, 25, 38},
            {19, 38, 38},
            {19, 48, 38},
            {19, 48, 38},
            {19, 38, 38},
    };

    /**
     * Same shape as itemPrices1, with the third column also 38 in every row. The first two columns
     * differ from itemPrices1 in each row; row 4 is {38, 76, 38} here against {31, 62, 38} there.
     */
    public static final float[][] itemPrices2 = {
            {28, 58, 38},
            {28, 58, 38},
            {28, 58, 38},
            {28, 58, 38},
            {38, 76, 38},
            {28, 50, 38},
            {25, 50, 38},
            {28, 58, 38},
            {28, 58, 38},
            {25, 50, 38},
    };
    /**
     * Group 2, with 8 rows, so class0 must be 0 to 7 when type is 2.
     */
    public static final String[][] itemNames2 = {
            {"ddfy_suixigongdepingan_qingfu", "ddfy_suixigongdepingan_kaiguang", "ddfy_suixigongdepingan_jiachi"},
            {"ddfy_changzhangshou_qingfu", "ddfy_changzhangshou_kaiguang", "ddfy_changzhangshou_jiachi"},
            {"ddfy_fangxiaoren_qingfu", "ddfy_fangxiaoren_kaiguang", "ddfy_fangxiaoren_jiachi"},
            {"ddfy_babaziwuxinghanghangxinghengyongshen_qingfu", "ddfy_babaziwuxinghanghangxinghengyongshen_kaiguang", "ddfy_babaziwuxinghanghangxinghengyongshen_jiachi"},
            {"ddfy_quhuixixianshenjuan_qingfu", "ddfy_quhuixixianshenjuan_kaiguang", "ddfy_quhuixixianshenjuan_jiachi"},
            {"ddfy_pingan_qingfu", "ddfy_pingan_kaiguang", "ddfy_pingan_jiachi"},
            {"ddfy_cheliangchuxingpingan_qingfu", "ddfy_cheliangchuxingpingan_kaiguang", "ddfy_cheliangchuxingpingan_jiachi"},
            {"ddfy_fengxionghuaji_qingfu", "ddfy_fengxionghuaji_kaiguang", "ddfy_fengxionghuaji_jiachi"},
    };

    /**
     * 8 rows, matching itemNames2. Unlike the group 1 tables, the third column varies: 30 in most
     * rows, 38 in row 1 and 48 in row 7.
     */
    public static final float[][] itemPrices3 = {
            {19, 38, 30},
            {31, 62, 38},
            {19, 38, 30},
            {19, 38, 30},
            {19, 38, 30},
            {19, 38, 30},
            {25, 39, 30},
            {19, 38, 48},
    };

    /**
     * 8 rows, matching itemNames2. Rows 0 and 2 to 6 are identical at {25, 50, 20}.
     */
    public static final float[][] itemPrices4 = {
            {25, 50, 20},
            {38, 76, 38},
            {25, 50, 20},
            {25, 50, 20},
            {25, 50, 20},
            {25, 50, 20},
            {25, 50, 20},
            {19, 38, 48},
    };
    /**
     * Group 3, with only 4 rows, so class0 above 3 throws ArrayIndexOutOfBoundsException in
     * getItemName.
     */
    public static final String[][] itemNames3 = {
            {"ddfy_bubugaosheng_qingfu", "ddfy_bubugaosheng_kaiguang", "ddfy_bubugaosheng_jiachi"},
            {"ddfy_jinbangtiming_qingfu", "ddfy_jinbangtiming_kaiguang", "ddfy_jinbangtiming_jiachi"},
            {"ddfy_wenchangkaoshi_qingfu", "ddfy_wenchangkaoshi_kaiguang", "ddfy_wenchangkaoshi_jiachi"},
            {"ddfy_guirenxiangzhu_qingfu", "ddfy_guirenxiangzhu_kaiguang", "ddfy_guirenxiangzhu_jiachi"},
    };

    /**
     * 4 rows, matching itemNames3. The last row, {25, 45, 68}, has a third column larger than its
     * second.
     */
    public static final float[][] itemPrices5 = {
            {31, 62, 38},
            {12, 25, 38},
            {15, 48, 38},
            {25, 45, 68},
    };
    /**
     * 4 rows, matching itemNames3. Rows 1 and 2 are both {25, 50, 20}.
     */
    public static final float[][] itemPrices6 = {
            {38, 76, 38},
            {25, 50, 20},
            {25, 50, 20},
            {25, 45, 68},
    };
    /**
     * 7 rows, matching itemNames4, which is declared further down. Positions in the file do not
     * show the pairing; row counts do.
     */
    public static final float[][] itemPrices7 = {
            {12, 25, 30},
            {19, 38, 30},
            {12, 25, 30},
            {19, 38, 30},
            {31, 62, 38},
            {12, 25, 38},
            {25, 45, 68},
    };
    /**
     * 7 rows, matching itemNames4. As in itemPrices7, the last row is {25, 45, 68}.
     */
    public static final float[][] itemPrices8 = {
            {25, 50, 20},
            {38, 76, 38},
            {28, 58, 20},
            {25, 50, 38},
            {28, 58, 38},
            {25, 50, 20},
            {25, 45, 68},
    };
    /**
     * Group 4, with 7 rows.
     */
    public static final String[][] itemNames4 = {
            {"ddfy_taohuabaozhan_qingfu", "ddfy_taohuabaozhan_kaiguang", "ddfy_taohuabaozhan_jiachi"},
            {"ddfy_zhaotaohua_qingfu", "ddfy_zhaotaohua_kaiguang", "ddfy_zhaotaohua_jiachi"},
            {"ddfy_huixinzhuanzhuanzhuaiyi_qingfu", "ddfy_huixinzhuanzhuanzhuaiyi_kaiguang", "ddfy_huixinzhuanzhuanzhuaiyi_jiachi"},
            {"ddfy_fufuqiqihehehuohuohuohaihehuhege_qingfu", "ddfy_fufuqiqihehehuohuohuohaihehuhege_kaiguang", "ddfy_fufuqiqihehehuohuohuohaihehuhege_jiachi"},
            {"ddfy_nanqiunvyinyuan_qingfu", "ddfy_nanqiunvyinyuan_kaiguang", "ddfy_nanqiunvyinyuan_jiachi"},
            {"ddfy_nvqiunanyinyuan_qingfu", "ddfy_nvqiunanyinyuan_kaiguang", "ddfy_nvqiunanyinyuan_jiachi"},
            {"ddfy_ganqingshunli_qingfu", "ddfy_ganqingshunli_kaiguang", "ddfy_ganqingshunli_jiachi"},
    };

    /**
     * 8 rows, matching itemNames5, which is declared just below, not itemNames4 above.
     */
    public static final float[][] itemPrices9 = {
            {12, 25, 30},
            {12, 25, 30},
            {19, 38, 30},
            {12, 25, 30},
            {12, 25, 30},
            {19, 38, 30},
            {12, 25, 30},
            {19, 48, 38},
    };
    /**
     * 8 rows, matching itemNames5. Every row except the last has 20 in the third column.
     */
    public static final float[][] itemPrices10 = {
            {25, 50, 20},
            {25, 50, 20},
            {25, 50, 20},
            {25, 30, 20},
            {38, 76, 20},
            {25, 50, 20},
            {25, 50, 20},
            {38, 76, 38},
    };
    /**
     * Group 5, with 8 rows. For example, getItemName(5, 7, a pay type whose value is 1) returns
     * "ddfy_chaoduyingling_qingfu".
     */
    public static final String[][] itemNames5 = {
            {"ddfy_zhibingjiexieye_qingfu", "ddfy_zhibingjiexieye_kaiguang", "ddfy_zhibingjiexieye_jiachi"},
            {"ddfy_chuwanjianbing_qingfu", "ddfy_chuwanjianbing_kaiguang", "ddfy_chuwanjianbing_jiachi"},
            {"ddfy_xiaoererguanbaiboshasha_qingfu", "ddfy_xiaoererguanbaiboshasha_kaiguang", "ddfy_xiaoererguanbaiboshasha_jiachi"},
            {"ddfy_zheneewuwumeng_qingfu", "ddfy_zheneewuwumeng_kaiguang", "ddfy_zheneewuwumeng_jiachi"},
            {"ddfy_guansibaiboshengsheng_qingfu", "ddfy_guansibaiboshengsheng_kaiguang", "ddfy_guansibaiboshengsheng_jiachi"},
            {"ddfy_bihuozhenshasha_qingfu", "ddfy_bihuozhenshasha_kaiguang", "ddfy_bihuozhenshasha_jiachi"},
            {"ddfy_quchueewuwuxi_qingfu", "ddfy_quchueewuwuxi_kaiguang", "ddfy_quchueewuwuxi_jiachi"},
            {"ddfy_chaoduyingling_qingfu", "ddfy_chaoduyingling_kaiguang", "ddfy_chaoduyingling_jiachi"}
    };

    /**
     * 2 rows, matching itemNames6.
     */
    public static final float[][] itemPrices11 = {
            {31, 62, 38},
            {19, 48, 38},
    };
    /**
     * 2 rows, matching itemNames6.
     */
    public static final float[][] itemPrices12 = {
            {38, 76, 38},
            {25, 50, 38},
    };
    /**
     * Group 6, with 2 rows, so class0 must be 0 or 1.
     */
    public static final String[][] itemNames6 = {
            {"ddfy_muzizizipingantiandingzheng_qingfu", "ddfy_muzizizipingantiandingzheng_kaiguang", "ddfy_muzizizipingantiandingzheng_jiachi"},
            {"ddfy_guanyinsongzi_qingfu", "ddfy_guanyinsongzi_kaiguang", "ddfy_guanyinsongzi_jiachi"},
    };

    /**
     * 10 rows, matching itemNames7. Rows 6 to 9 do not keep the second column above the third: row
     * 9 is {66, 226, 326}.
     */
    public static final float[][] itemPrices13 = {
            {12, 25, 38},
            {12, 25, 38},
            {12, 25, 38},
            {88, 108, 38},
            {88, 108, 38},
            {25, 30, 38},
            {88, 328, 238},
            {66, 326, 226},
            {25, 45, 68},
            {66, 226, 326},
    };
    /**
     * 10 rows, matching itemNames7. Rows 6 to 9 are identical to the same rows in itemPrices13.
     */
    public static final float[][] itemPrices14 = {
            {18, 30, 20},
            {18, 30, 20},
            {18, 30, 20},
            {98, 128, 38},
            {98, 128, 38},
            {28, 68, 30},
            {88, 328, 238},
            {66, 326, 226},
            {25, 45, 68},
            {66, 226, 326},
    };
    /**
     * Group 7, with 10 rows. Row 8's ids lack the "ddfy_" prefix the other rows share, so code
     * that builds or parses ids by that prefix would not match it.
     */
    public static final String[][] itemNames7 = {
            {"ddfy_potaisui_qingfu", "ddfy_potaisui_kaiguang", "ddfy_potaisui_jiachi"},
            {"ddfy_yan_potaisui_qingfu", "ddfy_yan_potaisui_kaiguang", "ddfy_yan_potaisui_jiachi"},
            {"ddfy_hou_potaisui_qingfu", "ddfy_hou_potaisui_kaiguang", "ddfy_hou_potaisui_jiachi"},
            {"ddfy_gerenzhuanshu_qingfu", "ddfy_gerenzhuanshu_kaiguang", "ddfy_gerenzhuanshu_jiachi"},
            {"ddfy_hejiapingan_qingfu", "ddfy_hejiapingan_kaiguang", "ddfy_hejiapingan_jiachi"},
            {"ddfy_ji_potaisui_qingfu", "ddfy_ji_potaisui_kaiguang", "ddfy_ji_potaisui_jiachi"},
            {"ddfy_zcfb_qingfu", "ddfy_zcfb_kaiguang", "ddfy_zcfb_jiachi"},
            {"ddfy_llds_qingfu", "ddfy_llds_kaiguang", "ddfy_llds_jiachi"},
            {"gounianpotaishu_qingfu", "gounianpotaishu_kaiguang", "gounianpotaishu_jiachi"},
            {"ddfy_tianguancifubao_qingfu", "ddfy_tianguancifubao_kaiguang", "ddfy_tianguancifubao_jiachi"},
    };

    /**
     * 2 rows, matching itemNames8.
     */
    public static final float[][] itemPrices15 = {
            {19, 38, 30},
            {25, 39, 30},
    };
    /**
     * 2 rows, matching itemNames8. Both rows are identical.
     */
    public static final float[][] itemPrices16 = {
            {25, 38, 20},
            {25, 38, 20},
    };
    /**
     * Group 8, with 2 rows.
     */
    public static final String[][] itemNames8 = {
            {"ddfy_fengshuizhenzhaizhe_qingfu", "ddfy_fengshuizhenzhaizhe_kaiguang", "ddfy_fengshuizhenzhaizhe_jiachi"},
            {"ddfy_poxihemu_qingfu", "ddfy_poxihemu_kaiguang", "ddfy_poxihemu_jiachi"},
    };

    /**
     * 12 rows, matching itemNames9. All 12 rows are {25, 39, 30}, so every class0 in group 9 maps
     * to the same values.
     */
    public static final float[][] itemPrices17 = {
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
            {25, 39, 30},
    };
    /**
     * 12 rows, matching itemNames9. All 12 rows are {30, 50, 20}.
     */
    public static final float[][] itemPrices18 = {
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
            {30, 50, 20},
    };
    /**
     * Group 9, the last, with 12 rows. For example, getItemName(9, 11, a pay type whose value is
     * 3) returns "ddfy_shieryueshengrenfanfu_jiachi".
     */
    public static final String[][] itemNames9 = {
            {"ddfy_zhengyueshengrenfanfu_qingfu", "ddfy_zhengyueshengrenfanfu_kaiguang", "ddfy_zhengyueshengrenfanfu_jiachi"},
            {"ddfy_eryueshengrenfanfu_qingfu", "ddfy_eryueshengrenfanfu_kaiguang", "ddfy_eryueshengrenfanfu_jiachi"},
            {"ddfy_sanyueshengrenfanfu_qingfu", "ddfy_sanyueshengrenfanfu_kaiguang", "ddfy_sanyueshengrenfanfu_jiachi"},
            {"ddfy_siyueshengrenfanfu_qingfu", "ddfy_siyueshengrenfanfu_kaiguang", "ddfy_siyueshengrenfanfu_jiachi"},
            {"ddfy_wuyueshengrenfanfu_qingfu", "ddfy_wuyueshengrenfanfu_kaiguang", "ddfy_wuyueshengrenfanfu_jiachi"},
            {"ddfy_liuyueshengrenfanfu_qingfu", "ddfy_liuyueshengrenfanfu_kaiguang", "ddfy_liuyueshengrenfanfu_jiachi"},
            {"ddfy_qiyueshengrenfanfu_qingfu", "ddfy_qiyueshengrenfanfu_kaiguang", "ddfy_qiyueshengrenfanfu_jiachi"},
            {"ddfy_bayueshengrenfanfu_qingfu", "ddfy_bayueshengrenfanfu_kaiguang", "ddfy_bayueshengrenfanfu_jiachi"},
            {"ddfy_jiuyueshengrenfanfu_qingfu", "ddfy_jiuyueshengrenfanfu_kaiguang", "ddfy_jiuyueshengrenfanfu_jiachi"},
            {"ddfy_shiyueshengrenfanfu_qingfu", "ddfy_shiyueshengrenfanfu_kaiguang", "ddfy_shiyueshengrenfanfu_jiachi"},
            {"ddfy_shiyiyueshengrenfanfu_qingfu", "ddfy_shiyiyueshengrenfanfu_kaiguang", "ddfy_shiyiyueshengrenfanfu_jiachi"},
            {"ddfy_shieryueshengrenfanfu_qingfu", "ddfy_shieryueshengrenfanfu_kaiguang", "ddfy_shieryueshengrenfanfu_jiachi"},
    };

    /** type 与 payType 的值均从 1 开始 **/
    public static String getItemName(int type, int class0, PaymentParams.PayType payType) {
        // Each index goes straight into an array with no range check. type must be 1 to 9, class0
        // must be 0 up to that table's row count minus one, and getValue() must be 1 to 3;
        // anything else throws ArrayIndexOutOfBoundsException. For example, type 2, class0 0 and
        // value 3 give itemNames2[0][2], "ddfy_suixigongdepingan_jiachi".
        return itemNamesByGroup[type - 1][class0][payType.getValue() - 1];
    }

    /**
     * Index 0 holds itemNames1, so getItemName subtracts 1 from type. This array is declared after
     * the nine tables because a static initializer may not refer by simple name to a static field
     * declared later; moved above them, the class would not compile.
     */
    public static final String[][][] itemNamesByGroup = {
            itemNames1,
            itemNames2,
            itemNames3,
            itemNames4,
            itemNames5,
            itemNames6,
            itemNames7,
            itemNames8,
            itemNames9,
    };
}
