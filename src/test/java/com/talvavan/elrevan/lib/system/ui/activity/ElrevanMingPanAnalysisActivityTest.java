/*
 * Robolectric tests for the chart analysis screen, which keeps one page per palace in a static
 * fragmentCache keyed by the page index as a string. makeCurrent saves a contact with a given
 * birthday, digest and services and makes it current. openPage builds the screen, waits for the
 * screen's background executor to finish loading pages, then runs the work those pages posted to
 * the main thread. The tests then read page text from the cached fragments: open pages show star
 * texts, unpaid pages show a pay view, and bought or birth-dependent pages show their extra
 * sections.
 */
package com.talvavan.elrevan.lib.system.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import lib.pay.billing.BillingManager;
import oms.mmc.fortunetelling.fate.ziwei2014.library.R;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;

@RunWith(RobolectricTestRunner.class)
public class ElrevanMingPanAnalysisActivityTest {

    @Before
    public void saveContact() {
        // Billing is reset so a purchase from an earlier test cannot unlock a page. fragmentCache
        // is static, so it is cleared too; otherwise pages built for a previous contact would be
        // read.
        BillingManager.getInstance().reset();
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
        ElrevanMingPanAnalysisActivity.fragmentCache.clear();

        // The default contact has no services, so only the pages open to everyone show their
        // analysis.
        makeCurrent("19491001150000", "digest-analysis", new ArrayList<Contacts.ContactsBean.ServicesBean>());
    }

    @Test
    public void theSelfPageShowsItsAnalysisAndTheUnpaidMarriagePageStaysLocked() throws Exception {
        // Opening page 0 also caches page "1", so pages other than the opened one are built as
        // well.
        openPage(0);

        // 命宫 (天同、巨门) is open to everyone: its texts come from the star data
        View self = ElrevanMingPanAnalysisActivity.fragmentCache.get("0").getView();
        assertEquals("自身状况", ((TextView) self.findViewById(R.id.title_txt)).getText().toString());
        String selfText = ((TextView) self.findViewById(R.id.analysis_info_data_txt)).getText().toString();
        // The full text is passed as the assertion message so a failure shows what the page held.
        assertTrue(selfText, selfText.contains("天同入此宫") && selfText.contains("优点：温和随缘"));

        // 婚姻 needs the marriage unlock, which an unpaid contact lacks: the pay view stands in its place
        View marriage = ElrevanMingPanAnalysisActivity.fragmentCache.get("1").getView();
        View pay = marriage.findViewById(R.id.elrevan_plug_analysis_pay);
        assertTrue(pay != null && pay.isShown());
        String closed = texts(marriage.findViewById(R.id.elrevan_plug_other_contair));
        assertTrue(closed, closed.contains("你的爱情观"));
        assertFalse(closed, closed.contains("夫妻分析"));
    }

    /** Once the wealth analysis is bought, its page ends with its two further sections, the wealth way and the home. */
    @Test
    public void theBoughtWealthPageShowsItsWealthAndHomeSections() throws Exception {
        // A "fortune" service with an order number counts as the bought wealth analysis;
        // makeCurrent replaces the setup's contact with one under a new digest.
        Contacts.ContactsBean.ServicesBean fortune = new Contacts.ContactsBean.ServicesBean();
        fortune.setService("fortune");
        fortune.setOrder_sn("sn-fortune");
        makeCurrent("19491001150000", "digest-fortune", Collections.singletonList(fortune));

        openPage(4);

        View wealth = ElrevanMingPanAnalysisActivity.fragmentCache.get("4").getView();
        String sections = texts(wealth.findViewById(R.id.elrevan_plug_other_contair));
        assertTrue(sections, sections.contains("生财之道") && sections.contains("田宅家境"));
    }

    /** The career page's secret is the one for the palace its star sits in (贪狼 in 子/午 for a 1 o'clock birth). */
    @Test
    public void theCareerPageGivesTheSecretOfItsStarsPalace() throws Exception {
        // Only the birth hour changes from the setup's contact, 01 instead of 15, which moves the
        // career star's palace.
        makeCurrent("19491001010000", "digest-career", new ArrayList<Contacts.ContactsBean.ServicesBean>());

        openPage(9);

        String career = texts(ElrevanMingPanAnalysisActivity.fragmentCache.get("9").getView().findViewById(R.id.elrevan_plug_other_contair));
        assertTrue(career, career.contains("贪狼在子午宫"));
    }

    /**
     * The contact is built with an empty service list, then setServices puts in the given list
     * before it is saved and made current.
     */
    private static void makeCurrent(String birthday, String digest, List<Contacts.ContactsBean.ServicesBean> services) {
        ElrevanContact contact = ElrevanContact.newElrevanContact("张三", 1, birthday, "solar", "yes", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact.setContact_digest(digest);
        contact.setServices(services);
        ContactRepository.getInstance().saveContact(contact);
        ContactManager.getInstance().setContact(contact);
    }

    /** Opens the analysis screen on a palace and waits until its pages are built. */
    private static void openPage(int palace) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElrevanMingPanAnalysisActivity.class)
                .putExtras(ElrevanMingPanAnalysisActivity.buildArgs(palace, false));
        ElrevanMingPanAnalysisActivity activity = Robolectric.buildActivity(ElrevanMingPanAnalysisActivity.class, intent).setup().get();
        // the pages load one after another on the screen's background thread, then post to the main thread
        activity.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(10, TimeUnit.SECONDS);
        // Advancing the main looper by 1 s runs what the loads posted, plus any delayed work due
        // within that second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /**
     * Collects text depth first and puts a '|' after each TextView, so a contains check can search
     * every section at once; views that are neither text nor group add nothing.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
