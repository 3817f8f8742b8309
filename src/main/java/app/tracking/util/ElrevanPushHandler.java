/*
 * Handles push-message actions by overriding ScreenLockMessageHandler callbacks. openInnerMoudle
 * parses a module rule from JSON. It then either launches the main screen with that rule
 * (no-argument constructor) or hands it to a live main activity (activity constructor).
 * openInnerUrl opens a pushed URL with the parameters from ElrevanGotoHandler.buildWebParams, and
 * openMarket picks one of two market calls. The constructors set isScreenLock and
 * mainActivityAlive to opposite values, so one rule path runs for each handler.
 */
package app.tracking.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanMainActivity;

import lib.common.util.AppUtils;
import k.a.e.b.a.web.BackHandler;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.push.lock.ScreenLockMessageHandler;
import oms.mmc.web.WebIntentParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紫微推送消息处理
 * 
 */
public class ElrevanPushHandler extends ScreenLockMessageHandler {

    /**
     * Mode flags are set by the constructors, which make exactly one of them true; because they
     * are public, callers can still change them later.
     */
    public boolean isScreenLock = false;
    public boolean mainActivityAlive = false;
    public ElrevanMainActivity mainActivity;

    public ElrevanPushHandler() {
        super();
        isScreenLock = true;
        mainActivityAlive = false;
    }

    public ElrevanPushHandler(ElrevanMainActivity activity) {
        super();
        mainActivity = activity;
        mainActivityAlive = true;
        isScreenLock = false;
    }

    @Override
    public void openInnerMoudle(Context context, String content) {
        // Empty content is ignored before any parsing.
        if (content.isEmpty()) {
            return;
        }
        String log = "Tongson content:" + content;
        try {
            // All backslashes are removed before parsing, so escaped quotes such as \" become
            // plain quotes.
            content = content.replace("\\", "");
            JSONObject jsonObj = new JSONObject(content);
            String openRule = jsonObj.optString("modulename");
            String data = jsonObj.optString("data");

            // 判断是否有规则字符串
            if (openRule.isEmpty()) {
                return;
            }

            // The rule is stored under Key_elrevan_push and also sent in the bundle.
            if (isScreenLock) {
                // 保存push
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString("Key_elrevan_push", openRule).apply();
                // 打开命盘
                Intent intent = new Intent(context, ElrevanMainActivity.class);
                // NEW_TASK lets the start succeed when the context passed in is not an Activity,
                // such as a receiver or service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = ElrevanMainActivity.createOpenRuleBundle(openRule);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

            if (mainActivityAlive) {
                // In activity mode the rule goes straight to the running main activity, and no new
                // screen is started.
                if (mainActivity != null)
                    mainActivity.handleOpenRule(context, openRule);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void openInnerUrl(Context context, String content) {
        // Same web parameters as ElrevanGotoHandler, plus the pushed URL and a title.
        WebIntentParams params = ElrevanGotoHandler.buildWebParams(context.getString(R.string.isGm).equals("true"));
        params.setUrl(content);
        params.setTitle("紫微斗数");
        // 跳转到web
        WebBrowserActivity.goBrowser(context, params);

    }

    @Override
    public void openMarket(Context context, String content) {
        Context appContext = context.getApplicationContext();
        // Nothing happens when the application context does not implement BackHandler. Otherwise a
        // true result from handleBack calls openMarket, and false calls openMarketPage.
        if (appContext instanceof BackHandler) {
            BackHandler handler = (BackHandler) appContext;
            boolean should = handler.handleBack();
            if (should) {
                AppUtils.openMarket(context, content);
            } else {
                AppUtils.openMarketPage(context, content);
            }
        }
    }

    @Override
    public void openTipDialog(Context context, String content) {
        // Both remaining overrides only delegate to the base handler.
        super.openTipDialog(context, content);
    }

    @Override
    public void openUrl(Context context, String url) {
        super.openUrl(context, url);
    }
}
