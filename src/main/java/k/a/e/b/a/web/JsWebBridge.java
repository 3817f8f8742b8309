/*
 * Extends the base script bridge so that certain goto requests from a page also pick a stored
 * person before navigation. The two-argument MMCGoto first lets the base class handle the request.
 * It then parses the JSON and, for four controller names, passes a person to WebGotoUtil.
 * Afterwards it runs the page's callback script.
 */
package k.a.e.b.a.web;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import app.core.fortune.plug.ziwei.bean.Person;
import app.core.fortune.plug.ziwei.util.WebGotoUtil;

import ext.web.bridge.core.base.js.BaseJsBridge;

import oms.mmc.fortunetelling.independent.elrevan.provider.PersonProvider;
import oms.mmc.web.WebIntentParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JsWebBridge extends BaseJsBridge {

    public JsWebBridge(Activity activity, Class<?> payClass, WebView webView, WebIntentParams params) {
        super(activity, payClass, webView, params);
    }

    @Override
    public void MMCGoto(String param) {
        super.MMCGoto(param);
    }

    @Override
    public void MMCGoto(String param, String callback) {
        // The base handling always runs first; the work below is extra and happens only for the
        // listed controllers.
        super.MMCGoto(param, callback);
        JSONObject object = null;
        try {
            object = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unparseable JSON ends the call after the base handling.
        if (object == null) {
            return;
        }
        String controller = object.optString("controller", null);
        if ("dade".equals(controller) || "ziweidoushu".equals(controller) || "online".equals(controller) || "lanvavik".equals(controller) ) {
            // 获取用户 id
            String ids = PreferenceManager.getDefaultSharedPreferences(activity).getString("main_yuncheng_person_ids", null);
            // The person comes from the id saved in preferences; otherwise it is the first stored
            // person, and with no stored persons it stays null.
            Person person = null;
            if (ids != null) {
                person = PersonProvider.getPerson(activity, ids);
            }else if (!PersonProvider.getPersons(activity).isEmpty()) {
                person = PersonProvider.getPerson(activity, ((Person) PersonProvider.getPersons(activity).get(0)).getId());
            }
            WebGotoUtil.handleGoto(param, activity, person);
            // Script-interface calls arrive off the UI thread, so the callback is posted to the
            // WebView. An empty or null callback runs nothing.
            if(callback != null && !callback.isEmpty())
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:"+callback);
                }
            });


        }
    }
}
