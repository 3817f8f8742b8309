/*
 * Maps talisman purchase action codes to table positions, prices and flag bits, and converts
 * between TalismanInfo and LingFu. Two code tables drive everything: actionCodes (category 0) and
 * fuActionCodes (category 1). Each row holds one talisman's qingfu, kaiguang and jiachi codes in
 * columns 0, 1 and 2. lookupAction and searchTable turn an order's action code into {category,
 * row, flag}, where the flag is 1, 16 or 256 by column, and matchOrder adds that flag to a
 * TalismanInfo whose level and type match. applyTable fills a TalismanInfo with its row's codes
 * and prices, and toLingFu and toLingFuList copy the collected flags into LingFu objects.
 */
package app.order;

import fu.LingFu;

import java.util.ArrayList;
import java.util.List;

import star.util.Logger;
import app.util.StringUtils;
import oms.mmc.order.OrderMap;

/**
 * 符灵订单表<br>
 */
public class LingFuTable {

    /**
     * Category 0 codes: 30 rows, each in the fixed column order qingfu, kaiguang, jiachi. The row
     * index is the id lookupAction returns, the index into prices and the switch key in typeOf and
     * kindOf. Reordering rows therefore also requires updating prices and both switches.
     */
    public static final String[][] actionCodes = new String[][]{{"potaisui_qingfu", "potaisui_kaiguang", "potaisui_jiachi"},
                                                                 {"wuguiyuncai_qingfu", "wuguiyuncai_kaiguang", "wuguiyuncai_jiachi"},
                                                                 {"boyibaiboshengsheng_qingfu", "boyibaiboshengsheng_kaiguang", "boyibaiboshengsheng_jiachi"},
                                                                 {"taohuabaozhan_qingfu", "taohuabaozhan_kaiguang", "taohuabaozhan_jiachi"},
                                                                 {"zhaotaohua_qingfu", "zhaotaohua_kaiguang", "zhaotaohua_jiachi"},
                                                                 {"huixinzhuanzhuanzhuaiyi_qingfu", "huixinzhuanzhuanzhuaiyi_kaiguang", "huixinzhuanzhuanzhuaiyi_jiachi"},
                                                                 {"fufuqiqihehehuohuohuohaihehuhege_qingfu", "fufuqiqihehehuohuohuohaihehuhege_kaiguang", "fufuqiqihehehuohuohuohaihehuhege_jiachi"},
                                                                 {"wufangtaozhai_qingfu", "wufangtaozhai_kaiguang", "wufangtaozhai_jiachi"},
                                                                 {"suixigongdepingan_qingfu", "suixigongdepingan_kaiguang", "suixigongdepingan_jiachi"},
                                                                 {"guansibaiboshengsheng_qingfu", "guansibaiboshengsheng_kaiguang", "guansibaiboshengsheng_jiachi"},
                                                                 {"wuluyuncai_qingfu", "wuluyuncai_kaiguang", "wuluyuncai_jiachi"},
                                                                 {"fengshuizhenzhaizhe_qingfu", "fengshuizhenzhaizhe_kaiguang", "fengshuizhenzhaizhe_jiachi"},
                                                                 {"fangxiaoren_qingfu", "fangxiaoren_kaiguang", "fangxiaoren_jiachi"},
                                                                 {"nvqiunanyinyuan_qingfu", "nvqiunanyinyuan_kaiguang", "nvqiunanyinyuan_jiachi"},
                                                                 {"wenwenwucaishenzhaocai_qingfu", "wenwenwucaishenzhaocai_kaiguang", "wenwenwucaishenzhaocai_jiachi"},
                                                                 {"nanqiunvyinyuan_qingfu", "nanqiunvyinyuan_kaiguang", "nanqiunvyinyuan_jiachi"},
                                                                 {"babaziwuxinghanghangxinghengyongshen_qingfu", "babaziwuxinghanghangxinghengyongshen_kaiguang", "babaziwuxinghanghangxinghengyongshen_jiachi"},
                                                                 {"jinbangtiming_qingfu", "jinbangtiming_kaiguang", "jinbangtiming_jiachi"},
                                                                 {"zheneewuwumeng_qingfu", "zheneewuwumeng_kaiguang", "zheneewuwumeng_jiachi"},
                                                                 {"xiaoererguanbaiboshasha_qingfu", "xiaoererguanbaiboshasha_kaiguang", "xiaoererguanbaiboshasha_jiachi"},
                                                                 {"quhuixixianshenjuan_qingfu", "quhuixixianshenjuan_kaiguang", "quhuixixianshenjuan_jiachi"},
                                                                 {"muzizizipingantiandingzheng_qingfu", "muzizizipingantiandingzheng_kaiguang", "muzizizipingantiandingzheng_jiachi"},
                                                                 {"chuwanjianbing_qingfu", "chuwanjianbing_kaiguang", "chuwanjianbing_jiachi"},
                                                                 {"changzhangshou_qingfu", "changzhangshou_kaiguang", "changzhangshou_jiachi"},
                                                                 {"zhibingjiexieye_qingfu", "zhibingjiexieye_kaiguang", "zhibingjiexieye_jiachi"},
                                                                 {"quchueewuwuxi_qingfu", "quchueewuwuxi_kaiguang", "quchueewuwuxi_jiachi"},
                                                                 {"pingan_qingfu", "pingan_kaiguang", "pingan_jiachi"},
                                                                 {"bihuozhenshasha_qingfu", "bihuozhenshasha_kaiguang", "bihuozhenshasha_jiachi"},
                                                                 {"kaidianwangxuexiecai_qingfu", "kaidianwangxuexiecai_kaiguang", "kaidianwangxuexiecai_jiachi"},
                                                                 {"bubugaosheng_qingfu", "bubugaosheng_kaiguang", "bubugaosheng_jiachi"}};

    /**
     * Category 1 codes: 12 rows with the same column order as actionCodes. None of these rows has
     * its own prices row; applyTable gives every one of them defaultPrices.
     */
    public static final String[][] fuActionCodes = new String[][]{{"zhengyueshengrenfanfu_qingfu", "zhengyueshengrenfanfu_kaiguang", "zhengyueshengrenfanfu_jiachi"},
                                                                   {"eryueshengrenfanfu_qingfu", "eryueshengrenfanfu_kaiguang", "eryueshengrenfanfu_jiachi"},
                                                                   {"sanyueshengrenfanfu_qingfu", "sanyueshengrenfanfu_kaiguang", "sanyueshengrenfanfu_jiachi"},
                                                                   {"siyueshengrenfanfu_qingfu", "siyueshengrenfanfu_kaiguang", "siyueshengrenfanfu_jiachi"},
                                                                   {"wuyueshengrenfanfu_qingfu", "wuyueshengrenfanfu_kaiguang", "wuyueshengrenfanfu_jiachi"},
                                                                   {"liuyueshengrenfanfu_qingfu", "liuyueshengrenfanfu_kaiguang", "liuyueshengrenfanfu_jiachi"},
                                                                   {"qiyueshengrenfanfu_qingfu", "qiyueshengrenfanfu_kaiguang", "qiyueshengrenfanfu_jiachi"},
                                                                   {"bayueshengrenfanfu_qingfu", "bayueshengrenfanfu_kaiguang", "bayueshengrenfanfu_jiachi"},
                                                                   {"jiuyueshengrenfanfu_qingfu", "jiuyueshengrenfanfu_kaiguang", "jiuyueshengrenfanfu_jiachi"},
                                                                   {"shiyueshengrenfanfu_qingfu", "shiyueshengrenfanfu_kaiguang", "shiyueshengrenfanfu_jiachi"},
                                                                   {"shiyiyueshengrenfanfu_qingfu", "shiyiyueshengrenfanfu_kaiguang", "shiyiyueshengrenfanfu_jiachi"},
                                                                   {"shieryueshengrenfanfu_qingfu", "shieryueshengrenfanfu_kaiguang", "shieryueshengrenfanfu_jiachi"}
    };


    /**
     * Parallel to actionCodes by row, with column j being the price of that row's column-j code;
     * for example row 7 (wufangtaozhai) gives {15, 58, 112}. applyTable hands the whole row to
     * TalismanInfo.applyOffsets.
     */
    public static float[][] prices = new float[][]{{6.0F, 28.0F, 58.0F},// 0
                                                    {8.0F, 28.0F, 88.0F},// 1
                                                    {9.0F, 28.0F, 88.0F},// 2
                                                    {6.0F, 28.0F, 58.0F},// 3
                                                    {9.0F, 28.0F, 58.0F},// 4
                                                    {6.0F, 28.0F, 58.0F},// 5
                                                    {9.0F, 28.0F, 58.0F},// 6
                                                    {15.0F, 58.0F, 112.0F},// 7
                                                    {9.0F, 28.0F, 58.0F},// 8
                                                    {6.0F, 28.0F, 58.0F},// 9
                                                    {15.0F, 58.0F, 112.0F},// 10
                                                    {9.0F, 28.0F, 58.0F},// 11
                                                    {9.0F, 28.0F, 58.0F},// 12
                                                    {8.0F, 28.0F, 58.0F},// 13
                                                    {6.0F, 28.0F, 58.0F},// 14
                                                    {15.0F, 58.0F, 112.0F},// 15
                                                    {9.0F, 28.0F, 58.0F},// 16
                                                    {6.0F, 28.0F, 58.0F},// 17
                                                    {6.0F, 28.0F, 58.0F},// 18
                                                    {9.0F, 28.0F, 58.0F},// 19
                                                    {18.0F, 58.0F, 112.0F},// 20
                                                    {15.0F, 58.0F, 112.0F},// 21
                                                    {6.0F, 28.0F, 58.0F},// 22
                                                    {15.0F, 48.0F, 88.0F},// 23
                                                    {9.0F, 28.0F, 58.0F},// 24
                                                    {6.0F, 28.0F, 58.0F},// 25
                                                    {9.0F, 28.0F, 58.0F},// 26
                                                    {9.0F, 28.0F, 58.0F},// 27
                                                    {15.0F, 48.0F, 112.0F},// 28
                                                    {15.0F, 48.0F, 123.0F}// 29
    };
    /**
     * Shared prices for every fuActionCodes row, in the same qingfu, kaiguang, jiachi column
     * order.
     */
    public static float[]   defaultPrices = new float[]{24.0F, 38.0F, 68.0F};

    /**
     * Builds a LingFu from a category-0 talisman. The first name must equal a column-0 code
     * exactly for kindOf and typeOf to match. On a miss, either lookup returns -1 and that field
     * is not set. The three flags are copied independently, so any combination of qingfu, kaiguang
     * and jiachi carries over.
     */
    public static LingFu toLingFu(TalismanInfo talisman) {
        LingFu lingFu = new LingFu();
        // kindOf supplies the LingFu type (a group 1–8); for example "potaisui_qingfu" gives 7.
        int type = LingFuTable.kindOf(talisman.getFirstName());
        if (-1 != type) {
            lingFu.setType(type);
        }
        // typeOf supplies the LingFu id (a group 0–6), not the table row; for example
        // "pingan_qingfu" (row 26) gives 5.
        int id = LingFuTable.typeOf(talisman.getFirstName());
        if (-1 != id) {
            lingFu.setId(id);
        }
        if (talisman.hasLowFlag()) {
            lingFu.setQingfu();
        }
        if (talisman.hasMidFlag()) {
            lingFu.setKaiguang();
        }
        if (talisman.hasSpecialFlag()) {
            lingFu.setJiachi();
        }
        return lingFu;
    }

    /**
     * Converts category-1 talismans. Only entries with at least one flag are emitted, so the
     * result can be shorter than the input and is empty if nothing was bought. Example: flags only
     * on entries 2 and 5 give two LingFu, with ids 2 and 5.
     */
    public static List<LingFu> toLingFuList(List<TalismanInfo> list) {
        List<LingFu> lingFus = new ArrayList<LingFu>();
        TalismanInfo info;
        for (int i = 0; i < list.size(); ++i) {
            info = list.get(i);
            if (info.hasAnyFlag()) {
                LingFu lingFu = new LingFu();
                // Every entry gets the fixed type 9, and its id is its position in the input list
                // rather than anything read from the entry.
                lingFu.setType(9);
                lingFu.setId(i);
                if (info.hasLowFlag()) {
                    lingFu.setQingfu();
                }
                if (info.hasMidFlag()) {
                    lingFu.setKaiguang();
                }
                if (info.hasSpecialFlag()) {
                    lingFu.setJiachi();
                }
                lingFus.add(lingFu);
            }
        }
        return lingFus;
    }

    /**
     * 查找返回[符类别， 符序号，flags]<br>
     * 找不到时返回 null<br>
     */
    public static int[] lookupAction(String actionCode) {
        // A null or empty code returns here, before searchTable, which calls equals on the code.
        // The four passes run in a fixed priority: exact category 0, exact category 1, then both
        // tables again with underscores removed. A caller can therefore pass "potaisuiqingfu" and
        // still get {0, 0, 1}, while a code written with underscores is always settled by an exact
        // pass first.
        if (StringUtils.isEmpty(actionCode)) {
            return null;
        }

        // 第一次精确查找, 天符
        int[] results = searchTable(actionCodes, 0, actionCode);
        if (results != null) {
            return results;
        }
        // 第一次精确查找, 护身
        results = searchTable(fuActionCodes, 1, actionCode);
        if (results != null) {
            return results;
        }

        // 然后转换成简短：天符
        String[][] actionCodes2 = new String[actionCodes.length][3];
        // The stripped copies are rebuilt on every call that misses both exact passes; the static
        // tables themselves are never modified.
        for (int i = 0; i < actionCodes.length; ++i) {
            for (int j = 0; j < actionCodes[i].length; ++j) {
                actionCodes2[i][j] = actionCodes[i][j].replace("_", "");
            }
        }
        // The stripped pass keeps category 0 ahead of category 1, the same order as the exact
        // passes.
        results = searchTable(actionCodes2, 0, actionCode);
        if (results != null) {
            return results;
        }
        // 然后转换成简短：护身
        actionCodes2 = new String[fuActionCodes.length][3];
        for (int i = 0; i < fuActionCodes.length; ++i) {
            for (int j = 0; j < fuActionCodes[i].length; ++j) {
                actionCodes2[i][j] = fuActionCodes[i][j].replace("_", "");
            }
        }
        results = searchTable(actionCodes2, 1, actionCode);
        if (results != null) {
            return results;
        }

        // Reached only when all four passes missed. Callers treat null as "ignore this order".
        Logger.log("计费点没找到!!!:" + actionCode);
        return null;
    }

    /**
     * Compares the code against every cell. On a match, the row becomes the id and the column
     * selects the flag. Returns {type, row, flag} with type echoed back from the argument, or null
     * if no cell matched. actionCode must not be null.
     */
    public static int[] searchTable(String[][] table, int type, String actionCode) {
        // 查找result, rectype, recid, recflag
        int i, j;
        int recid = 0;
        int recflag = 0;
        boolean isFind = false;
        // 遍历，后面的匹配会覆盖前面的
        for (i = 0; i < table.length; ++i) {
            // The break below ends only this column loop. The scan then resumes with the next row,
            // so a later matching row replaces recid and recflag.
            for (j = 0; j < table[i].length; ++j) {
                if (actionCode.equals(table[i][j])) {
                    recid = i;// 符序号
                    // Column 0 gives 1, column 1 gives 16 and column 2 gives 256. These are
                    // distinct bits (0x1, 0x10, 0x100), so flags from several orders for one
                    // talisman can be combined without overlap.
                    switch (j) {
                        case 0:// 基本符
                            recflag = 1;
                            break;
                        case 1:
                            recflag = 16;
                            break;
                        case 2:
                            recflag = 256;
                            break;
                    }
                    isFind = true;
                    break;
                }
            }
        }
        // isFind is needed because recid and recflag both start at 0, which is also a valid row;
        // only the flag tells a real match from no match.
        if (isFind) {
            return new int[]{type, recid, recflag};
        }
        return null;
    }

    /**
     * Only the column-0 (qingfu) code of a category-0 row is recognised; kaiguang and jiachi codes
     * and every category-1 code return -1. Each of rows 0–29 has a case, so -1 means exactly "not
     * a column-0 code". For example, row 26 gives 5 and row 25 gives 6.
     */
    public static int typeOf(String action_code) {
        for (int i = 0; i < actionCodes.length; ++i) {
            if (action_code.equals(actionCodes[i][0])) {
                switch (i) {
                    case 0:
                    case 1:
                    case 3:
                    case 8:
                    case 11:
                    case 21:
                    case 24:
                    case 29:
                        return 0;
                    case 2:
                    case 4:
                    case 17:
                    case 22:
                    case 23:
                        return 1;
                    case 6:
                    case 10:
                    case 16:
                    case 18:
                        return 3;
                    case 25:
                        return 6;
                    case 13:
                    case 14:
                    case 26:
                    case 27:
                        return 5;
                    case 5:
                    case 7:
                    case 12:
                    case 19:
                        return 2;
                    case 9:
                    case 15:
                    case 20:
                    case 28:
                        return 4;
                    default:
                        break;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same matching rule as typeOf but maps rows to groups 1–8; for example, row 0 gives
     * 7, row 11 gives 8 and row 26 gives 2. All 30 rows have a case, so -1 again means the code is
     * not a column-0 code. toLingFu stores this value as the LingFu type.
     */
    public static int kindOf(String actionCode) {
        for (int i = 0; i < actionCodes.length; ++i) {
            if (actionCode.equals(actionCodes[i][0])) {
                switch (i) {
                    case 0:
                        return 7;
                    case 1:
                    case 2:
                    case 7:
                    case 10:
                    case 14:
                    case 28:
                        return 1;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 13:
                    case 15:
                        return 4;
                    case 8:
                    case 12:
                    case 16:
                    case 20:
                    case 23:
                    case 26:
                        return 2;
                    case 9:
                    case 18:
                    case 19:
                    case 22:
                    case 24:
                    case 25:
                    case 27:
                        return 5;
                    case 11:
                        return 8;
                    case 17:
                    case 29:
                        return 3;
                    case 21:
                        return 6;

                }
            }
        }
        return -1;
    }

    /**
     * info.getType() is used directly as the row index. It must be below 30 for level zero and
     * below 12 otherwise, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public static void applyTable(TalismanInfo info) {
        int type = info.getType();

        String[] names;
        float[] offsets;
        // Level-zero talismans take their row from actionCodes together with their own prices row;
        // all others take a fuActionCodes row and the shared defaultPrices.
        if (info.isLevelZero()) {
            names = actionCodes[type];
            offsets = prices[type];
        } else {
            names = fuActionCodes[type];
            offsets = defaultPrices;
        }

        info.setNames(names);
        info.applyOffsets(offsets);
    }

    /**
     * Looks the order's action code up again. The flag is added only when the category equals
     * info.getLevel() and the row equals info.getType(); an unknown code or a mismatch leaves info
     * unchanged. Example: "eryueshengrenfanfu_jiachi" yields {1, 1, 256}, which sets 256 only on
     * the level-1, type-1 talisman.
     */
    public static void matchOrder(TalismanInfo info, OrderMap order) {
        int[] types = LingFuTable.lookupAction(order.getString("action_code"));
        if (types == null) {
            return;
        }
        boolean isLvMatched = types[0] == info.getLevel();
        boolean isTypeMatched = types[1] == info.getType();
        if (isLvMatched && isTypeMatched) {
            info.addFlag(types[2]);
        }
    }

}
