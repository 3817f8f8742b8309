/*
 * Drives the year and full-analysis pay dialogs end to end under Robolectric. Each test uploads a
 * fresh contact to the server StandInServer starts, makes it current, buys through
 * ElrevanPayHelper, waits for the outcome and checks unlocks, stored orders and dialog state.
 * Tests that call approveNextPurchase expect a paid result, and the one that does not expects an
 * unpaid one.
 */
package app.elrevan.pay.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import app.elrevan.data.ContactRepository;
import app.elrevan.pay.ContactManager;
import app.elrevan.pay2.ElrevanPayHelper;
import app.elrevan.pay2.Refreshable;
import app.elrevan.pay2.UnlockChecker;
import app.payview.PayViewCallback;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import lib.pay.billing.BillingManager;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayDialogsTest {

    /**
     * Taken from the dialog's own current year, so the tests follow whatever year they run in.
     */
    private static final int YEAR = LiannianDialog.getCurrentYear();
    private Activity activity;
    private ElrevanContact contact;
    /**
     * Server ids passed to onPaySuccess, in the order reported.
     */
    private final List<String> paidKeys = new ArrayList<>();
    /**
     * Counts refresh calls, which the unpaid path triggers and the paid path is asserted not to.
     */
    private int refreshes;
    private ElrevanPayHelper helper;

    @Before
    public void setUp() {
        StandInServer.start();
        // Billing state and every database singleton are reset so purchases and orders from one
        // test do not leak into the next.
        BillingManager.getInstance().reset();
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        ContactManager.instance = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // the stand-in server outlives a test: each test buys for a person of its own
        ElrevanContact added = ElrevanContact.newElrevanContact("张三" + System.nanoTime(), 1, "19900512083000", "solar", "no", 8,
                new ArrayList<Contacts.ContactsBean.ServicesBean>());
        // Uploading returns the contact as the server stored it, including the digest that later
        // lookups use; blockingFirst waits for that reply.
        contact = ElrevanApi.getInstance().uploadContacts(this, new Gson().toJson(added)).blockingFirst();
        ContactRepository.getInstance().saveContact(contact);
        // Both keys point the app's current-contact preferences at this digest; commit writes
        // synchronously so the dialogs see it at once.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("main_yuncheng_person_ids", contact.getContact_digest())
                .putString("cacheContactId", contact.getContact_digest()).commit();

        // helper is the pay listener the dialogs call; its two callbacks feed refreshes and
        // paidKeys for the assertions.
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

    /** Opens the year dialog on this year, ticks this year's reading and pays. */
    private LiannianDialog buyThisYear() {
        LiannianDialog dialog = new LiannianDialog(activity);
        dialog.setPayListener(helper);
        dialog.setSelectedYear(YEAR);
        dialog.show();
        // Row 0 must be this year's reading, or the click below would tick another row.
        assertEquals(YEAR, dialog.adapter.getItem(0).getServiceKey());
        dialog.adapter.onItemClick(dialog.payList, null, 0, 0);
        dialog.confirmButton.performClick();
        return dialog;
    }

    private boolean yearUnlocked() {
        // Asks against the current contact as ContactManager loads it, keyed by this year's number
        // as text.
        return UnlockChecker.getInstance().hasUnlockKey(ContactManager.getInstance().loadCachedContact(), String.valueOf(YEAR));
    }

    private void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 200 checks, about ten seconds, with the main looper idled between them so posted
        // callbacks can run.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more so a timeout fails the test instead of passing silently.
        assertTrue(done.call());
    }

    @Test
    public void anUnpaidPurchaseLeavesTheYearLockedAndSaysSo() throws Exception {
        buyThisYear();
        // The unpaid path is known to have finished once refresh has run.
        waitUntil(() -> refreshes > 0);

        assertEquals("not paid", ShadowToast.getTextOfLatestToast());
        assertTrue(paidKeys.isEmpty());
        assertFalse(yearUnlocked());
        // A fresh dialog still offers this year's row, since nothing was bought.
        assertFalse(new LiannianDialog(activity).adapter.getItem(0).unavailable);
        // The helper's paying flag is back to false after the failed attempt.
        assertFalse(helper.paying);
    }

    @Test
    public void aPaidPurchaseOfAYearUnlocksThatYearAndRecordsTheOrder() throws Exception {
        // Armed before the dialog opens, so the purchase made by buyThisYear is approved.
        BillingManager.getInstance().approveNextPurchase();
        buyThisYear();
        waitUntil(() -> !paidKeys.isEmpty());

        assertEquals("liunian_detail_2019", paidKeys.get(0));
        assertTrue(yearUnlocked());
        // Only the year bought unlocks; the following year stays locked.
        assertFalse(UnlockChecker.getInstance().hasUnlockKey(ContactManager.getInstance().loadCachedContact(), String.valueOf(YEAR + 1)));
        // the next dialog shows this year bought
        assertTrue(new LiannianDialog(activity).adapter.getItem(0).unavailable);
        // the order is kept with the contact and in the pay SDK's record
        List<OrderWrapper> orders = ContactRepository.getInstance().orderDao.findOrders(contact.getContact_digest());
        assertEquals(1, orders.size());
        assertEquals(String.valueOf(YEAR), orders.get(0).getExtendInfo());
        assertTrue(activity.getSharedPreferences("com_velviria_pay_records", Context.MODE_PRIVATE).contains(orders.get(0).getOrderId()));
        // The paid path reports through onPaySuccess and never calls refresh.
        assertEquals(0, refreshes);
        assertFalse(helper.progressDialog.isShowing());
    }

    @Test
    public void aPaidYearPackageUnlocksTheYearAndEveryAnalysisPart() throws Exception {
        BillingManager.getInstance().approveNextPurchase();
        LiannianDialog dialog = new LiannianDialog(activity);
        dialog.setPayListener(helper);
        dialog.setSelectedYear(YEAR);
        dialog.show();
        // the package row is ticked when the dialog opens
        assertEquals("package_mingpanall_hotyear", dialog.getSelectedItems().get(0).getServiceKey());
        // No row click is needed because the package row is already ticked.
        dialog.confirmButton.performClick();
        waitUntil(() -> !paidKeys.isEmpty());

        // The reported server id differs from the row's service key, which lacks the _new ending.
        assertEquals("package_mingpanall_hotyear_new", paidKeys.get(0));
        assertTrue(yearUnlocked());
        // The package unlocks every key UnlockChecker lists, besides the year.
        for (String key : UnlockChecker.unlockKeys) {
            assertTrue(key, UnlockChecker.getInstance().hasUnlockKey(ContactManager.getInstance().loadCachedContact(), key));
        }
    }

    @Test
    public void aPaidPurchaseOfOneAnalysisPartUnlocksThatPartAlone() throws Exception {
        BillingManager.getInstance().approveNextPurchase();
        FullAnalysisPayDialog dialog = new FullAnalysisPayDialog(activity, helper);
        dialog.show();
        // rows: marriage, cause, fortune, health, master (all ticked), the year package (not ticked)
        assertEquals("marriage", dialog.adapter.getItem(0).getServiceKey());
        // Clicking rows 1 to 4 unticks them, leaving only the marriage row selected.
        for (int row = 1; row < 5; row++) {
            dialog.adapter.onItemClick(dialog.payList, null, row, row);
        }
        dialog.confirmButton.performClick();
        waitUntil(() -> !paidKeys.isEmpty());

        assertEquals("hunyinganqingqing", paidKeys.get(0));
        ElrevanContact paid = ContactManager.getInstance().loadCachedContact();
        assertTrue(UnlockChecker.getInstance().hasUnlockKey(paid, "marriage"));
        // Unlocking covers only the part paid for: cause and the year stay locked.
        assertFalse(UnlockChecker.getInstance().hasUnlockKey(paid, "cause"));
        assertFalse(yearUnlocked());
    }
}
