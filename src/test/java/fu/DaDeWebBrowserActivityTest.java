package fu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import app.order.UserSession;

import oms.mmc.web.MMCJsCallJava;
import oms.mmc.web.WebIntentParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DaDeWebBrowserActivityTest {

    @Test
    public void toolPageLoadsWithTheUserGivenToIt() throws Exception {
        UserSession.getInstance().setUserId("42");
        UserSession.getInstance().setNickname("阿明");
        WebIntentParams params = new WebIntentParams();
        params.setUrl("https://touch.talvavan.com/tools/fuzhou?nologin=1");
        params.setChannel("android_zwds_gm");
        params.setTitle("大德符运");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DaDeWebBrowserActivity.goBrowser(caller, params);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        DaDeWebBrowserActivity tool = Robolectric.buildActivity(DaDeWebBrowserActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        WebBrowserFragment page = tool.browserFragment;
        assertEquals("https://touch.talvavan.com/tools/fuzhou?nologin=1&channel=android_zwds_gm",
                Shadows.shadowOf(page.webView).getLastLoadedUrl());
        // the page asks the app for its user through the bridge
        MMCJsCallJava bridge = (MMCJsCallJava) Shadows.shadowOf(page.webView).getJavascriptInterface("lingjiWebApp");
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals("42", user.getString("userid"));
        assertEquals("阿明", user.getString("nickname"));
    }
}
