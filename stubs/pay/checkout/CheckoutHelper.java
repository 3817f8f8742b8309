package pay.checkout;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavan.pay.model.ServiceModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in for the maker's V3 pay SDK: keeps the SDK's local record of each paid order (its
 * services, the contact and the module) in the SDK's preferences, keyed by order id.
 */
public class CheckoutHelper {
    private static final String PREFS = "com_velviria_pay_records";

    public static void recordOrder(Context context, List<ServiceModel> services, String orderId, String contactId, String module) {
        JSONObject record = new JSONObject();
        try {
            JSONArray names = new JSONArray();
            for (ServiceModel service : services) {
                names.put(service.getName());
            }
            record.put("services", names);
            record.put("contact_id", contactId);
            record.put("module", module);
            record.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(orderId, record.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
