/*
 * Maps between combined pay codes and product codes held in PayData, and expands a product code
 * into the pay keys it unlocks.
 */
package app.elrevan.pay4;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.fortunetelling.independent.elrevan.provider.PayData;

public class PayProducts {

    /**
     * 根据PRODUCT_ID的值找商品Code
     *
     * @see PayData#PRODUCT_ID
     */
    public static String findProductCode(long code) {
        // Linear search that returns the code at the first index whose PRODUCT_ID equals code
        // exactly, or null when none does. A combined code must therefore match a listed product
        // to get a code.
        String payCode = null;
        for (int i = 0; i < PayData.PRODUCT_CODE.length; i++) {
            if (PayData.PRODUCT_ID[i] == code) {
                payCode = PayData.PRODUCT_CODE[i];
                break;
            }
        }
        return payCode;
    }

    public static String[] getPayKeysFor(String keyName) {
        // This one long key name is treated as PRODUCT_CODE[30] before the lookup.
        if ("hunyinganqingqingshiyefazhancaiyunzhuangkuangjiankangzhuyidadaishizengyandiscount".equals(keyName)) {
            keyName = PayData.PRODUCT_CODE[30];
        }

        // keyName must be non-null. payCode stays 0 when keyName is not in PRODUCT_CODE; then no
        // mask bit matches, and only the subscription names and the group lookup can add keys.
        long payCode = 0;
        for (int i = 0; i < PayData.PRODUCT_CODE.length; i++) {
            if (PayData.PRODUCT_CODE[i].equals(keyName)) {
                payCode = PayData.PRODUCT_ID[i];
                break;
            }
        }
        String instPrin = Long.toHexString(payCode) + "Service Id结果";

        List<String> keys = new ArrayList<String>();

        // Each of the four subscription names adds itself as a key before the id checks.
        if (keyName.equals("liuyuedingyue")) {
            keys.add("liuyuedingyue");
        }
        if (keyName.equals("liuyuedingyuethreemonth")) {
            keys.add("liuyuedingyuethreemonth");
        }
        if (keyName.equals("liuyuedingyuesixmonth")) {
            keys.add("liuyuedingyuesixmonth");
        }
        if (keyName.equals("liuyuedingyueonemonth")) {
            keys.add("liuyuedingyueonemonth");
        }

        // Ids 2, 3, 4, 20, 21 and 41 return at once with their detail keys and skip the mask and
        // group steps. For example, id 41 gives both liunian detail keys, plus any subscription
        // name already added.
        if (payCode == 2) {
            keys.add("liuyue_detail_one_month");
            return keys.toArray(new String[0]);
        }

        if (payCode == 3) {
            keys.add("liuyue_detail_three_month");
            return keys.toArray(new String[0]);
        }
        if (payCode == 4) {
            keys.add("liuyue_detail_six_month");
            return keys.toArray(new String[0]);
        }

        if (payCode == 20) {
            keys.add("liunian_detail_2018");
            return keys.toArray(new String[0]);
        }

        if (payCode == 21) {
            keys.add("liunian_detail_2019");
            return keys.toArray(new String[0]);
        }

        if (payCode == 41) {
            keys.add("liunian_detail_2018");
            keys.add("liunian_detail_2019");
            return keys.toArray(new String[0]);
        }

        // Each PAY_KEY_ITEMS entry whose mask shares a bit with the id is added. If the masks were
        // 1, 2 and 4, id 5 would add the first and third items. PAY_KEY_ITEMS must be at least as
        // long as PAY_KEY_MASK.
        for (int i = 0; i < PayData.PAY_KEY_MASK.length; i++) {
            String pkey = PayData.PAY_KEY_ITEMS[i];
            long k = PayData.PAY_KEY_MASK[i];
            if ((payCode & k) != 0) {
                keys.add(pkey);
                String log = pkey + "付费点" + PayData.PAY_KEY_MASK[i] + "  == code" + payCode + "===" + (PayData.PAY_KEY_MASK[i] & payCode);
            }
        }

        String to = "PayIntentParams" + keyName;
        // A keyName equal to a group name adds all of that group's codes; otherwise any group
        // entry equal to keyName is added. The result is a list, so a key can appear more than
        // once.
        for (int i = 0; i < PayData.TEMP_LIUNIAN_PAYCODE_GROUP.length; i++) {
            String k = PayData.TEMP_LIUNIAN_PAYCODE_GROUP[i];
            String[] v = PayData.TEMP_LIUNIAN_PAYCODE[i];
            if (keyName.equals(k)) {
                for (int j = 0; j < v.length; j++) {
                    keys.add(v[j]);
                }
            } else {
                for (int j = 0; j < v.length; j++) {
                    if (v[j].equals(keyName)) {
                        keys.add(v[j]);
                    }
                }
            }
        }
        String arrLog = keys.toString();
        return keys.toArray(new String[0]);
    }
}
