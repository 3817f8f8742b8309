/*
 * Turns a JSON navigation instruction into a screen launch, and builds the web-page parameters
 * shared with ElrevanPushHandler. handleGoto reads gotoType, controller and a nested gotoParams
 * JSON string. For gotoType 1, "online" opens the web browser with buildWebParams, and
 * "ziweidoushu" with data "1" or "2" opens the chart analysis or the yearly fortune screen. A JSON
 * parse failure is printed and nothing is opened.
 */
package app.tracking.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMingPanAnalysisActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanPanYearActivity;

import e.l.e.a.facade.LoginSession;
import star.util.Logger;
import app.elrevan.pay4.PersonRecord;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.web.WebIntentParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * 紫微跳转处理及网页参数
 * 
 */
public class ElrevanGotoHandler {
    /**
     * 解析跳转 JSON 并打开对应页面
     */
    public static void handleGoto(String retContent, Activity a, PersonRecord r) {
        boolean log = Logger.debug;

        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(retContent);

            // A missing gotoType becomes -1 and a missing controller becomes null, so neither
            // value matches any branch below.
            int gotoType = jsonobject.optInt("gotoType", -1);
            String controller = jsonobject.optString("controller", null);

            // params
            String strgotoParams = jsonobject.optString("gotoParams");
            // gotoParams must itself be a JSON object string; when it is absent, optString gives
            // "" and this constructor throws JSONException, ending the call.
            JSONObject gotoParams = new JSONObject(strgotoParams);

            String data = gotoParams.optString("data", "");

            if (gotoType == 1) {
                if ("online".equals(controller)) {
                    // Only the exact string "true" in R.string.isGm selects the gm parameter set
                    // in buildWebParams.
                    WebIntentParams params = buildWebParams(a.getString(R.string.isGm).equals("true"));
                    // 跳转到web
                    WebBrowserActivity.goBrowser(a, params);
                } else if ("lanvavik".equals(controller)) {

                }

                // The online branch has already run by this point, so the browser opens even when
                // data is empty.
                if (data.isEmpty()) {
                    return;
                }
                if ("ziweidoushu".equals(controller)) {
                    // data must be an integer here; a non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    int route = Integer.parseInt(data);
                    if (route == 1) {
                        Bundle buildArgs;
                        // Users with everything unlocked get 0 as the first buildArgs argument,
                        // and all others get 5.
                        if (r.getUnlockAll()) {
                            buildArgs = ElrevanMingPanAnalysisActivity.buildArgs(0, false);
                        } else {
                            buildArgs = ElrevanMingPanAnalysisActivity.buildArgs(5, false);
                        }
                        if (!r.isUnlocked("jiankang_zhuyi")) { // 切换到模块时，如果该模块没有购买的，弹窗提示购买
                            buildArgs.putBoolean("show_pay_dialog", true);
                        }
                        Intent intents = new Intent(a, ElrevanMingPanAnalysisActivity.class);
                        intents.putExtras(buildArgs);
                        a.startActivity(intents);
                    } else if (route == 2) {
                        // 全年运势
                        Bundle mBundle = new Bundle();
                        mBundle.putBoolean("isGoDetail", true);
                        // The yearly screen opens on the current calendar year.
                        mBundle.putInt("key_to_liunina_year", Calendar.getInstance().get(Calendar.YEAR));
                        Intent intent = new Intent(a, ElrevanPanYearActivity.class);
                        intent.putExtras(mBundle);
                        a.startActivity(intent);
                    }
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * true adds the online key list, the gm channel and gm mode; false sets only the cn channel.
     * Both variants share the app spell, product name, product id 10038, user type 3, a shown
     * title, and hidden share and back buttons.
     */
    public static WebIntentParams buildWebParams(boolean isJava) {
        WebIntentParams params = new WebIntentParams();

        if (isJava) {
            params.setOnlineKeys(new String[] { "online_bazijingpi_default",
                    "online_xindongbaobei_default",
                    "online_zeye_default",
                    "online_lunhuishu_default",
                    "online_xiangpi_default",
                    "online_ganqingyunshi_default",
                    "online_hehun_default",
                    "online_toushihunyin_default",
                    "online_baziyunshi_default",
                    "online_liunian_default",
                    "online_jiuxing_default",
                    "online_heluoshengua_default",
                    "online_xuyuandiandeng_short",
                    "online_xuyuandiandeng_long",
                    "online_liuyueyunshi_default1",
                    "online_liuyueyunshi_default2",
                    "online_liuyueyunshi_default3",
                    "online_new_hehun_default"
            });

            params.setChannel("gm_ziweidoushu");
            params.setGmMode(true);
        } else {
            params.setChannel("cn_ziweidoushu");
        }
        params.setAppSpell("zwds");
        params.setProductName("紫微斗数");

        params.setShowTitle(true);
        params.setGm(isJava);
        params.setShowShare(false);
        params.setShowBack(false);

        params.setProductId("10038");

        params.setUserType(3);

        // A user id is attached only when a login session is active; otherwise none is set.
        if (LoginSession.getInstance().isLogin()) {
            /* 用户 */
            params.setUserId(LoginSession.getInstance().getUserId());
        }

        return params;
    }
}
