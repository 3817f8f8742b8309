/*
 * Abstract base for pay content providers that also turns a PersonRecord into the JSON
 * ServiceContent sent with orders.
 */
package app.elrevan.pay4;

import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.MMCPayController.ServiceContent;

import org.json.JSONException;
import org.json.JSONObject;

import star.util.Logger;
import app.version.BaseServiceHelper;

public abstract class PayContentBase extends BaseServiceHelper implements MMCPayController.PayContentProvider {

    public static String appCode;

    static {
        boolean debug = Logger.debug;
        // appCode is assigned once, when the class is loaded.
        appCode = "APP_CODE_PLACEHOLDER";
    }

    /**
     * 根据用户信息，将用户特征信息转换成服务器端可识别的格式
     */
    public static ServiceContent buildServiceContent(PersonRecord record, String paycode) {
        ServiceContent sc;
        // The JSON holds name, gender, datetype, isUnknownTime and birthday in whole seconds; for
        // example, birth millis 61500 give 61. A JSONException is only printed, and the content
        // keeps whatever keys were already put.
        JSONObject json = new JSONObject();
        try {
            json.put("name", record.getPersonName());
            json.put("gender", record.getGender());
            json.put("datetype", record.getDateType());
            json.put("isUnknownTime", record.getUnknownTime());
            json.put("birthday", (long) record.getBirthCalendar().getTimeInMillis() / 1000);
            json.put("isUnknownTime", record.getUnknownTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sc = new ServiceContent(1, json.toString());

        return sc;
    }

}
