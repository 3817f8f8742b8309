package app.elrevan.pay2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.talvavan.elrevan.lib.system.bean.ElrevanContactDecorator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay3.ContactPayContentBuilder;
import app.payview.PayViewCallback;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import lib.pay.billing.BillingManager;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.pay.MMCPayController;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ElrevanPayHelperTest {

    private static final int YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    private Activity activity;
    private ElrevanContact contact;
    private final List<String> paidKeys = new ArrayList<>();
    private int refreshes;
    private ElrevanPayHelper helper;

    @Before
    public void setUp() {
        StandInServer.start();
        BillingManager.getInstance().reset();
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // the stand-in server outlives a test: each test buys for a person of its own
        ElrevanContact added = ElrevanContact.newElrevanContact("张三" + System.nanoTime(), 1, "19900512083000", "solar", "no", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        contact = ElrevanApi.getInstance().uploadContacts(this, new Gson().toJson(added)).blockingFirst();
        ContactRepository.getInstance().saveContact(contact);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("main_yuncheng_person_ids", contact.getContact_digest()).commit();

        helper = new ElrevanPayHelper(activity, new Refreshable() {
            @Override
            public void refresh() {
                refreshes++;
            }
        }, new PayViewCallback() {
            @Override
            public void onPaySuccess(String serverId) {
                paidKeys.add(serverId);
            }
        });
    }

    /** Buys this year's reading the way the year dialog does. */
    private void buyThisYear() {
        Contacts.ContactsBean.ServicesBean service = new Contacts.ContactsBean.ServicesBean();
        service.setService("elrevan_year");
        Contacts.ContactsBean.ServicesBean.ExtendInfoBean info = new Contacts.ContactsBean.ServicesBean.ExtendInfoBean();
        info.setYear(String.valueOf(YEAR));
        service.setExtend_info(info);
        ElrevanContactDecorator decorator = new ElrevanContactDecorator(contact);
        decorator.setServices(java.util.Collections.singletonList(service));
        MMCPayController.ServiceContent content = new ContactPayContentBuilder().buildContactPayContent(decorator);
        helper.payYearService(ContactRepository.getInstance().getPreferredContact(PreferenceManager.getDefaultSharedPreferences(activity)),
                activity, new int[]{YEAR}, "liunian_detail_2019", content, "流年运势", "", true);
    }

    private void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void anUnpaidPurchaseLeavesTheYearLockedAndSaysSo() throws Exception {
        buyThisYear();
        waitUntil(() -> refreshes > 0);

        assertEquals(1, refreshes);
        assertEquals("not paid", ShadowToast.getTextOfLatestToast());
        assertTrue(paidKeys.isEmpty());
        assertTrue(ContactRepository.getInstance().getServiceNames(contact.getContact_digest()).isEmpty());
        assertFalse(helper.paying);
    }

    @Test
    public void aPaidPurchaseOfAYearRecordsTheOrderAndUnlocksThatYear() throws Exception {
        BillingManager.getInstance().approveNextPurchase();
        buyThisYear();
        waitUntil(() -> !paidKeys.isEmpty());

        assertEquals("liunian_detail_2019", paidKeys.get(0));
        String year = String.valueOf(YEAR);
        assertEquals(java.util.Collections.singletonList(year),
                ContactRepository.getInstance().getServiceNames(contact.getContact_digest()));
        assertEquals(0, refreshes);
        assertFalse(helper.progressDialog.isShowing());
    }
}
