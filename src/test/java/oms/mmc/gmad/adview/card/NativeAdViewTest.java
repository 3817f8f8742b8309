/*
 * Drives NativeAdView through its listener against the server StandInServer.start() runs. loadCard
 * loads online parameters for app id 111116, hosts a card in an Activity, records the listener
 * callbacks in events, and runs the main looper once after loadAds. The tests then read the card's
 * first "Ad ..." text to see which unit id filled it, covering both ids, an empty first id, no
 * ids, and the order after a click.
 */
package oms.mmc.gmad.adview.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.fortune.OnlineParamManager;
import com.lzy.okgo.db.CacheManager;
import lib.common.util.PrefsUtils;
import oms.mmc.gmad.R;
import oms.mmc.gmad.base.BaseAdView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewTest {

    /**
     * A new list for each test method, because JUnit builds a new test object each time; in the
     * last test two cards append to the same list.
     */
    private final List<String> events = new ArrayList<>();

    private NativeAdView loadCard(String googleId, String facebookId) {
        // The app's start: online parameters (the ad order among them) for the app id.
        StandInServer.start();
        PrefsUtils.init(RuntimeEnvironment.getApplication());
        OnlineParamManager.getInstance().loadParams("111116", null);
        Activity activity = Robolectric.setupActivity(Activity.class);
        NativeAdView card = new NativeAdView(activity, null, 0);
        activity.setContentView(card);
        card.setCodeIds(googleId, facebookId);
        card.setOnAdViewListener(new BaseAdView.AdViewListener() {
            @Override
            public void onLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onLoadAdView() {
                events.add("view");
            }

            @Override
            public void onAdFailed(int errorCode) {
                events.add("failed");
            }
        });
        // loadAds runs after the ids and listener are set, so its callbacks reach events; the idle
        // then runs whatever the load posted to the main thread.
        card.loadAds();
        ShadowLooper.idleMainLooper();
        return card;
    }

    /**
     * Depth-first search for the first TextView whose text begins with "Ad ", returning that text
     * or null; a filled card is expected to read "Ad " plus the unit id that filled it.
     */
    private static String headline(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("Ad ")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = headline(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theCardShowsTheLoadedAdThroughItsListener() {
        NativeAdView card = loadCard("ca-app-pub-1/10", "fb_11");
        assertTrue(events.contains("loaded"));
        assertTrue(events.contains("view"));
        assertEquals(1, card.getChildCount());
        String shown = headline(card);
        // Either id is accepted because which network goes first depends on the loaded parameters;
        // on failure the message shows the actual text.
        assertTrue(shown, "Ad ca-app-pub-1/10".equals(shown) || "Ad fb_11".equals(shown));
    }

    @Test
    public void anEmptyGoogleUnitLeavesTheCardToTheNextNetwork() {
        // An empty string, not only null, makes the card pass over the first id and fill from
        // fb_11.
        NativeAdView card = loadCard("", "fb_11");
        assertTrue(events.contains("view"));
        assertEquals("Ad fb_11", headline(card));
    }

    @Test
    public void aCardWithoutUnitIdsRequestsNothing() {
        // With both ids null no listener call happens at all, not even onAdFailed, and the card
        // gets no child.
        NativeAdView card = loadCard(null, null);
        assertTrue(events.isEmpty());
        assertEquals(0, card.getChildCount());
    }

    @Test
    public void theNetworkLastClickedGoesSecondOnTheNextCard() throws Exception {
        // The maker's console orders the feed: Google first, then Facebook.
        String base = StandInServer.start();
        // Posts a new V120_defaultConfigJson to the server's parameter endpoint for app 111116,
        // putting the google feed entry ahead of the facebook one.
        new OkHttpClient().newCall(new Request.Builder().url(base + "/v2/app/parameter?appid=111116")
                .post(new FormBody.Builder().add("V120_defaultConfigJson",
                        "{\"feed\":[{\"type\":\"google\",\"percent\":100},{\"type\":\"facebook\",\"percent\":1}]}").build())
                .build()).execute().close();
        PrefsUtils.init(RuntimeEnvironment.getApplication());
        // Clearing the singleton and the cached response for its request URL makes the next
        // loadParams fetch from the server instead of reusing state from earlier tests.
        OnlineParamManager.instance = null;
        OnlineParamManager.getInstance().setAppId("111116");
        CacheManager.getInstance().remove(OnlineParamManager.getInstance().getRequestUrl());
        OnlineParamManager.getInstance().loadParams("111116", null);
        // Polls up to 200 × 10 ms, about 2 s, idling the main looper each round so the fetch's
        // callbacks can deliver the new value.
        for (int i = 0; i < 200 && !OnlineParamManager.getInstance().getParam("V120_defaultConfigJson", "").contains("google"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(OnlineParamManager.getInstance().getParam("V120_defaultConfigJson", "").contains("google"));

        NativeAdView first = loadCard("ca-app-pub-1/10", "fb_11");
        assertEquals("Ad ca-app-pub-1/10", headline(first));
        // Clicking the first card's call-to-action marks that network as last clicked, so the next
        // card, built with the same ids, is filled by the other one.
        first.findViewById(R.id.ad_call_to_action).performClick();

        assertEquals("Ad fb_11", headline(loadCard("ca-app-pub-1/10", "fb_11")));
    }
}
