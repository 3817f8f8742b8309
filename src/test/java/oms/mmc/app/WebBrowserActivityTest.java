/*
 * Checks WebBrowserActivity.goBrowser in three ways. A URL opens the browser, whose web fragment
 * loads it and shows the given title. An empty URL starts no activity with a component. A login
 * asked for through the page's JavaScript bridge does not fail when the login broadcast arrives
 * after the activity is destroyed. hasText searches a view tree for a text.
 */
package oms.mmc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import oms.mmc.web.MMCJsCallJava;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void goBrowserOpensThePageWithItsTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the URL, a second string passed as given, and the title expected on
        // screen.
        WebBrowserActivity.goBrowser(caller, "https://m.fortune-app.example/Index/aboutus", "setting", "关于我们");
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        // startsWith lets the loaded URL carry a suffix after the given address and still pass.
        assertTrue(Shadows.shadowOf(browser.webFragment.webView).getLastLoadedUrl().startsWith("https://m.fortune-app.example/Index/aboutus"));
        assertTrue(hasText(browser.getWindow().getDecorView(), "关于我们"));

        // No URL, no screen (only requests without a component, such as permission requests, may be queued).
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        WebBrowserActivity.goBrowser(other, "", "setting", "关于我们");
        // Drains every queued started intent; any intent with a component fails the test, so a
        // browser start would be caught even behind other requests.
        for (Intent next; (next = Shadows.shadowOf(other).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void aLoginAfterThePageIsClosedIsIgnored() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebBrowserActivity.goBrowser(caller, "https://m.fortune-app.example/Index/aboutus", "setting", "关于我们");
        ActivityController<WebBrowserActivity> browser = Robolectric.buildActivity(WebBrowserActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        // the page asks for a login, then the user leaves it before logging in
        ((MMCJsCallJava) Shadows.shadowOf(browser.get().webFragment.webView).getJavascriptInterface("lingjiWebApp")).MMCLogin("loginDone");
        browser.pause().stop().destroy();

        // The broadcast arrives after destroy; the test passes as long as sending it and idling
        // the looper raise no exception.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("login_broadcast"));
        ShadowLooper.idleMainLooper();
    }

    private static boolean hasText(android.view.View root, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case.
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
