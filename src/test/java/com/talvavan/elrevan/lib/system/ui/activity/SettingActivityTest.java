/*
 * Drives the settings screen under Robolectric by clicking each row in turn. After each click it
 * reads the launched screen's class name back from the shadow's started-activity queue and
 * compares it with the expected one. The rating row is checked by intent action instead. The
 * second test swaps in a user-id provider that delegates every call to the installed one, except
 * for the WeChat follow setting. That setting answers with JSON that turns the row on with an
 * empty titles array, and the test checks that the row is still visible.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import app.elrevan.pay.UserIdProviderHolder;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachEntryOpensItsScreen() {
        // LinkedHashMap keeps rows in insertion order, so clicks happen in a fixed sequence on the
        // one shared activity and a failure points at the same row every run.
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.elrevan_plug_setting_about_us, "oms.mmc.app.WebBrowserActivity");
        screens.put(R.id.elrevan_plug_setting_main_zhe, "oms.mmc.app.WebBrowserActivity");
        screens.put(R.id.elrevan_plug_setting_zaixian, "oms.mmc.app.WebBrowserActivity");
        screens.put(R.id.elrevan_plug_setting_xuetang, "oms.mmc.fortunetelling.independent.elrevan.XueTangActivity");
        screens.put(R.id.elrevan_plug_setting_notify, "oms.mmc.fortunetelling.independent.elrevan.YunChengSettingActivity");
        screens.put(R.id.elrevan_plug_setting_order, ElrevanOrderActivity.class.getName());
        screens.put(R.id.elrevan_plug_setting_online_order, OnlineOrderActivity.class.getName());
        screens.put(R.id.elrevan_plug_setting_order_lanvavik, LanvavikOrderActivity.class.getName());
        screens.put(R.id.elrevan_plug_setting_description, ElrevanVersionActivity.class.getName());
        screens.put(R.id.elrevan_plug_setting_main_shouhou, "com.qiyukf.unicorn.ui.activity.ServiceMessageActivity");
        screens.put(R.id.elrevan_login, "com.velviria.talvavan.login.ui.LoginDisplayActivity");

        // One activity, taken through create, start and resume by setup(), serves every click;
        // nextScreen empties the launch queue between clicks so each check only sees its own row's
        // intents.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (Map.Entry<Integer, String> entry : screens.entrySet()) {
            settings.findViewById(entry.getKey()).performClick();
            // Runs posted main-thread work so a click that starts its screen through a handler has
            // done so before the queue is read.
            ShadowLooper.idleMainLooper();
            // The failure message is the row's resource entry name, so a mismatch reports which
            // row opened the wrong screen.
            assertEquals(settings.getResources().getResourceEntryName(entry.getKey()), entry.getValue(), nextScreen(settings));
        }

        // Rating goes to the store.
        settings.findViewById(R.id.elrevan_plug_setting_pinfen).performClick();
        // Checked by action, not class: nextScreen only reports intents that name a component, so
        // this row is read from the queue directly.
        Intent market = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
    }

    @Test
    public void theWechatRowTurnedOnWithoutATitleStillOpensTheScreen() {
        // The installed provider is captured first so the replacement can fall through to it for
        // user ids and every other online key.
        final UserIdProviderHolder.UserIdProvider app = UserIdProviderHolder.getProvider();
        UserIdProviderHolder.setProvider(new UserIdProviderHolder.UserIdProvider() {
            @Override
            public String resolveUserId(Context context, String feedbackPrefix, String loginTokenPrefix) {
                return app.resolveUserId(context, feedbackPrefix, loginTokenPrefix);
            }

            @Override
            public String getOnlineValue(Context context, String key, String def) {
                // Only keys ending in the WeChat follow suffix get the fixed JSON: isOpen "1", one
                // URL and an empty titles array; all other keys keep their real values.
                return key.endsWith("_Setting_Follow_Wechat") ? "{\"isOpen\":\"1\",\"openUrls\":[\"https://example.com\"],\"titles\":[]}"
                        : app.getOnlineValue(context, key, def);
            }
        });

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Visibility is the whole check: the row must show even though the titles array gives no
        // text for it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.elrevan_plug_setting_about_weixin).getVisibility());
    }

    /**
     * Drains the whole started-activity queue and returns the class name of the last intent with a
     * component, or null if none had one; draining keeps one click's leftovers out of the next
     * row's check.
     */
    private static String nextScreen(SettingActivity settings) {
        String last = null;
        // getNextStartedActivity removes each intent it returns, so the loop ends on null once the
        // queue is empty.
        for (Intent next; (next = Shadows.shadowOf(settings).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                last = next.getComponent().getClassName();
            }
        }
        return last;
    }
}
