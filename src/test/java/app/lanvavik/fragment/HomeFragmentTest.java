/*
 * Drives HomeFragment in two hosts: LanvavikActivity, which also carries the contact list drawer,
 * and LanvaVikHomeActivity, which shows the home page alone. The current contact comes from
 * ContactManager, backed by ContactRepository, and fills the card's name, gender and example
 * badge. A link tapped in the web view opens LanvaVikDetailActivity for a real contact, but only
 * shows a toast for the example one. A user-change broadcast redraws the card, and the page URL
 * comes from the stored online parameters.
 */
package app.lanvavik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import com.talvavan.elrevan.lib.system.ui.activity.LanvavikActivity;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import lanvavik.core.LanvaVikManager;
import lib.common.util.PrefsUtils;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Clears the database, repository and contact singletons so each test starts with no saved or
     * current contact. The app.elrevan.data repository gets a new object instead of null.
     */
    @Before
    public void freshDatabase() {
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
    }

    @Test
    public void theCardShowsTheCurrentContactAndALinkOpensTheQuestionPage() throws InterruptedException {
        // The contact is uploaded through the real API, so the server must be up first;
        // blockingFirst waits for its reply.
        StandInServer.start();
        // kept by the contacts server, as the drawer restores the device's contacts from it
        ElrevanContact contact = ElrevanApi.getInstance().uploadContacts(this, new Gson().toJson(ElrevanContact.newElrevanContact(
                "王五", 1, "19880808120000", "solar", "yes", 8, new ArrayList<Contacts.ContactsBean.ServicesBean>()))).blockingFirst();
        // The contact the server returned is saved locally and made current, so both the card and
        // the drawer find it.
        ContactRepository.getInstance().saveContact(contact);
        ContactManager.getInstance().setContact(contact);

        // setup takes the activity through create, start and resume, which attaches HomeFragment
        // and starts filling the drawer's list.
        LanvavikActivity activity = Robolectric.buildActivity(LanvavikActivity.class).setup().get();
        ArrayList<View> rows = new ArrayList<>();
        // Polls up to 250 times at 20 ms, about five seconds, until some view in the contact list
        // shows the name.
        for (int i = 0; i < 250 && rows.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.elrevan_contact_list).findViewsWithText(rows, "王五", View.FIND_VIEWS_WITH_TEXT);
        }
        assertFalse(rows.isEmpty());
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lly_content);
        assertEquals("王五", home.nameView.getText().toString());
        // A real contact hides the example badge.
        assertEquals(View.GONE, home.exampleBadge.getVisibility());

        // True means the fragment handled the link itself instead of letting the web view load it.
        assertTrue(shadowOf(home.webView).getWebViewClient()
                .shouldOverrideUrlLoading(home.webView, "http://qa.example/question?id=7"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanvaVikDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail page receives the tapped URL unchanged inside the parcelable extra.
        LanvaVikWebIntentParams params = started.getParcelableExtra("lanvavik_web_intent_params");
        assertEquals("http://qa.example/question?id=7", params.getUrl());
    }

    @Test
    public void theExampleContactIsToldToSwitchInsteadOfAsking() {
        // With no current contact, the card falls back to the example contact.
        ContactManager.getInstance().setContact(null);
        // the home page alone, without the contact drawer (which may pick up the server's contacts)
        LanvaVikHomeActivity activity = Robolectric.buildActivity(LanvaVikHomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lanvavik_home_container);
        assertEquals(View.VISIBLE, home.exampleBadge.getVisibility());

        shadowOf(home.webView).getWebViewClient().shouldOverrideUrlLoading(home.webView, "http://qa.example/question?id=7");
        // Nothing opens for the example contact; the toast asks the user to switch instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(home.getString(R.string.bazi_lanvavik_toast_change_user_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContactChangeRedrawsTheCard() {
        LanvaVikHomeActivity activity = Robolectric.buildActivity(LanvaVikHomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lanvavik_home_container);
        ElrevanContact contact = ElrevanContact.newElrevanContact("赵六", 0, "19950505120000", "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact.setContact_digest("digest-switch");
        ContactRepository.getInstance().saveContact(contact);
        ContactManager.getInstance().setContact(contact);

        // The fragment was created before the contact changed, so it must already be listening for
        // this broadcast to redraw.
        LanvaVikManager.getInstance().sendUserChangeBroadcast();
        // Idling the main looper delivers the broadcast before the card is read.
        ShadowLooper.idleMainLooper();
        assertEquals("赵六", home.nameView.getText().toString());
        // Gender 0 is shown as 女.
        assertEquals("女", home.genderView.getText().toString());
    }

    @Test
    public void theHomePageComesFromTheOnlineParameter() {
        // the online parameters as the app keeps them once loaded
        PrefsUtils.putString("onlineData", "{\"obtain_home_url\":\"http://qa.example/home\"}");
        LanvaVikHomeActivity activity = Robolectric.buildActivity(LanvaVikHomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lanvavik_home_container);
        // The loaded URL is the obtain_home_url value from the stored parameters.
        assertEquals("http://qa.example/home", shadowOf(home.webView).getLastLoadedUrl());
    }
}
