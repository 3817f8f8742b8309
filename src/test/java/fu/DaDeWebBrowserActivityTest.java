/*
 * Checks that the fortune tool opens only once the session user holds a qualifying order, and that
 * the opened page can read that user back through the JavaScript bridge. The test resets the order
 * store, sets the session user and calls openFortuneTool with no orders. It then saves one order
 * built from a LingFu, calls openFortuneTool again, and drives the started intent into
 * DaDeWebBrowserActivity.
 */
package fu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import app.elrevan.pay.ElrevanFortuneHelper;
import app.order.OrderStore;
import app.order.UserSession;
import app.order.db.OrderMapStore;

import java.util.Arrays;

import oms.mmc.fu.core.R;
import oms.mmc.order.OrderMap;
import oms.mmc.web.MMCJsCallJava;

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
    public void toolOpensOnlyForAUserWithATalisman() throws Exception {
        // Clearing the singleton makes the store start empty, so an order left by an earlier test
        // cannot let the first call through.
        OrderMapStore.INSTANCE = null;
        UserSession.getInstance().setUserId("42");
        UserSession.getInstance().setNickname("阿明");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        ElrevanFortuneHelper.openFortuneTool(caller);
        // With no saved order, no activity is started.
        assertNull(Shadows.shadowOf(caller).getNextStartedActivity());

        LingFu fu = new LingFu();
        // setType(2) and setQingfu() decide the flags that fu.getFlags() writes into the order
        // under the flags key.
        fu.setType(2);
        fu.setQingfu();
        // The order is tied to the app_id resource, the same value the tool's lookup runs under.
        OrderMap order = OrderMap.newInstance("f", caller.getString(R.string.app_id));
        order.putInt("OrderMap_key_order_flags", fu.getFlags());
        order.putString("OrderMap_key_order_fuid", "f");
        OrderStore.saveOrders(caller, Arrays.asList(order));
        ElrevanFortuneHelper.openFortuneTool(caller);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        DaDeWebBrowserActivity tool = Robolectric.buildActivity(DaDeWebBrowserActivity.class, started).setup().get();
        // Idling runs the page load posted during setup before the URL is read.
        ShadowLooper.idleMainLooper();

        WebBrowserFragment page = tool.browserFragment;
        // The whole URL, query string included, is compared exactly, so any change in parameter
        // order breaks this assertion.
        assertEquals("https://touch.talvavan.com/tools/fuzhou?channel=android_zwds_gm&nologin=1&norecom=1",
                Shadows.shadowOf(page.webView).getLastLoadedUrl());
        // the page asks the app for its user through the bridge
        MMCJsCallJava bridge = (MMCJsCallJava) Shadows.shadowOf(page.webView).getJavascriptInterface("lingjiWebApp");
        // getUserInfo returns a JSON string; its userid and nickname must match the session values
        // set at the start.
        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals("42", user.getString("userid"));
        assertEquals("阿明", user.getString("nickname"));
    }
}
