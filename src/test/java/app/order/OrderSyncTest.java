/*
 * Runs order sync end to end under Robolectric against StandInServer. An order inserted into
 * OrderMapStore is uploaded by OrderSyncer. After the local order table and the "od_setting"
 * preferences are wiped, a second sync must bring the order back so that TalismanCatalog lists it
 * again. A second test checks that a synced order shows on the talisman tab of
 * ElrevanOrderActivity. setUp drops every cached singleton so each test rebuilds them on its own
 * application, and sync() blocks until OrderSyncer calls back.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.order.db.OrderMapStore;

import com.talvavan.elrevan.lib.system.ui.activity.ElrevanOrderActivity;
import com.talvavan.elrevan.lib.system.ui.activity.ElrevanOrderActivityTest;

import e.l.e.a.facade.LoginSession;

import fu.LingFu;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import oms.mmc.order.OrderMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderSyncTest {

    /**
     * Each Robolectric test gets a new application, so this context differs from one test to the
     * next.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        // Singletons kept from an earlier test would still hold that test's application, database
        // and preferences, so each one is nulled to be rebuilt lazily on this test's context.
        OrderMapStore.INSTANCE = null;
        OrderStore.labelPrefs = null;
        OrderSyncer.instance = null;
        LingFuManager.instance = null;
        // Set before any sync starts, so every test syncs under the same value.
        Defaults.prefix = "111116";
    }

    /**
     * Starts one sync and waits on a latch that either callback releases. It returns true only
     * after onStateChanged(true). If onNoData fires, or onStateChanged(false), the result stays
     * false. When neither callback comes within 20 seconds, the await assertion fails the test.
     */
    private boolean sync() throws InterruptedException {
        // A one-element array lets the anonymous callback write the result. Because the write
        // happens before countDown, the value is visible once await returns.
        final boolean[] done = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        OrderSyncer.getInstance(context).startSync(null, null, new OrderSyncer.SyncCallback() {
            @Override
            public void onNoData() {
                latch.countDown();
            }

            @Override
            public void onStateChanged(boolean success) {
                done[0] = success;
                latch.countDown();
            }
        });
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        return done[0];
    }

    @Test
    public void localOrdersAreUploadedAndRestoredIntoAnEmptyStore() throws Exception {
        // The order carries only an action_code and no talisman flags, so the talisman listed
        // after the sync has to come from converting that code.
        OrderMap old = OrderMap.newInstance("p", "DADELINGFU");
        old.putString("action_code", "wuguiyuncai_qingfu");
        OrderMapStore.insertOrder(context, old);

        // The first sync uploads the local order, and the catalog then lists it once.
        assertTrue(sync());
        assertEquals(1, TalismanCatalog.loadAvailable(context).size());

        // the app is installed anew on this device: no orders, no settings
        OrderMapStore.getInstance(context).delete(OrderMapStore.ORDER_URI, null, null);
        context.getSharedPreferences("od_setting", 0).edit().clear().commit();
        assertEquals(0, TalismanCatalog.loadAvailable(context).size());

        // The store is now empty, so the one talisman listed after this sync can only have come
        // back from the server.
        assertTrue(sync());
        List<LingFu> restored = TalismanCatalog.loadAvailable(context);
        assertEquals(1, restored.size());
        LingFu fu = restored.get(0);
        // Type 1 and id 0 are what the wuguiyuncai_qingfu action code turns into, and the qingfu
        // flag comes from its suffix.
        assertEquals(1, fu.getType());
        assertEquals(0, fu.getId());
        assertTrue(fu.isQingfu());
        // The restored order id begins with the fy_order_fill string followed by "CO".
        assertTrue(fu.getOrderid().startsWith(context.getString(oms.mmc.fu.core.R.string.fy_order_fill) + "CO"));
        // bought just now: its 15 days of qingfu are all left
        assertEquals(15f, LingFu.getInvalidDateFromToday(fu), 0.01f);
    }

    @Test
    public void aSyncedTalismanOrderIsARowOfTheTalismanOrderTab() throws Exception {
        // Logged out, so the tab has to list the order from the local store alone.
        LoginSession.getInstance().clearLoginData(context);
        OrderMap old = OrderMap.newInstance("p", "DADELINGFU");
        old.putString("action_code", "wuguiyuncai_qingfu");
        OrderMapStore.insertOrder(context, old);
        assertTrue(sync());
        // The id is read from the stored order and then looked for as text on the tab's page.
        String orderId = OrderStore.loadOrders(context).get(0).getString("OrderMap_key_order_orderid");

        ElrevanOrderActivity screen = Robolectric.buildActivity(ElrevanOrderActivity.class).setup().get();
        // Tab index 1 is the talisman order tab. The page at index 1 of the pager adapter is the
        // one inspected below.
        screen.tabLayout.getTabAt(1).select();
        // The page fills in asynchronously, so the test polls until the order id appears. Only
        // then does it check that the item name is shown too.
        ElrevanOrderActivityTest.waitUntil(() -> ElrevanOrderActivityTest.shows(screen.pagerAdapter.getItem(1).getView(), orderId));
        assertTrue(ElrevanOrderActivityTest.shows(screen.pagerAdapter.getItem(1).getView(), "ddfy_wuguiyuncai_qingfu"));
    }
}
