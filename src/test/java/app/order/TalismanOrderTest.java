/*
 * Checks how TalismanCatalog turns stored orders into LingFu talismans. order() builds an OrderMap
 * with packed flags, a fuid, an order id and a lastTime purchase time, and flags() packs type, id,
 * qingfu and an optional kaiguang bit through LingFu's own setters. OrderStore.saveOrders writes
 * the orders. The tests then read them back for validity and expiry, for merging orders of one
 * fuid, for rejecting a row whose data_fp was changed, and for OrderLoader converting an old
 * action_code order.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.order.db.OrderMapStore;

import fu.LingFu;
import fu.PaymentParams;

import java.util.Arrays;
import java.util.List;

import oms.mmc.fu.core.R;
import oms.mmc.order.OrderMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TalismanOrderTest {

    /**
     * Milliseconds in one day, used to back-date lastTime.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshStore() {
        // A new store and label preferences for each test, so orders saved by one test never show
        // in another.
        OrderMapStore.INSTANCE = null;
        OrderStore.labelPrefs = null;
    }

    /**
     * The order id is "cloud-" plus the fuid, so two orders for the same fuid share one id, as in
     * the merge test.
     */
    static OrderMap order(Context context, String fuId, int flags, long lastTime) {
        OrderMap o = OrderMap.newInstance(fuId, context.getString(R.string.app_id));
        o.putInt("OrderMap_key_order_flags", flags);
        o.putString("OrderMap_key_order_fuid", fuId);
        o.putString("OrderMap_key_order_orderid", "cloud-" + fuId);
        o.putLong("lastTime", lastTime);
        return o;
    }

    /**
     * Packs the bits through LingFu itself, so the test never hard-codes the flag layout. Qingfu
     * is always set, and kaiguang only when asked.
     */
    static int flags(int type, int id, boolean kaiguang) {
        LingFu fu = new LingFu();
        fu.setType(type);
        fu.setId(id);
        fu.setQingfu();
        if (kaiguang) {
            fu.setKaiguang();
        }
        return fu.getFlags();
    }

    @Test
    public void savedOrderIsListedWithItsValidityAndExpires() {
        assertFalse(TalismanCatalog.hasTalismans(context));
        long now = System.currentTimeMillis();
        // "fresh" was bought 5 days ago. "old" was bought 381 days ago, which is 15 days plus 366,
        // more than a year past its qingfu days.
        OrderStore.saveOrders(context, Arrays.asList(order(context, "fresh", flags(1, 0, false), now - 5 * DAY),
                order(context, "old", flags(3, 1, false), now - 381 * DAY)));

        List<LingFu> available = TalismanCatalog.loadAvailable(context);
        assertEquals(2, available.size());
        assertTrue(TalismanCatalog.hasTalismans(context));
        // The catalog lists them in the order they were saved, so index 0 is "fresh".
        LingFu fresh = available.get(0);
        assertEquals("fresh", fresh.getFuId());
        // qingfu lasts 15 days from purchase: 10 are left
        assertEquals(10f, LingFu.getInvalidDateFromToday(fresh), 0.01f);
        assertFalse(LingFu.isExpired(fresh));
        // its 15 days and the year after them have passed
        assertTrue(LingFu.isExpired(available.get(1)));
    }

    @Test
    public void ordersOfOneTalismanMergeIntoOne() {
        long now = System.currentTimeMillis();
        OrderStore.saveOrders(context, Arrays.asList(order(context, "a", flags(4, 2, false), now - 20 * DAY),
                order(context, "a", flags(4, 2, true), now - 10 * DAY)));

        // Trace: bought 20 days ago, so when kaiguang came 10 days ago 15 − 10 = 5 qingfu days
        // were left. 45 + 5 = 50 days counted from then leaves 50 − 10 = 40 today.
        List<LingFu> available = TalismanCatalog.loadAvailable(context);
        assertEquals(1, available.size());
        LingFu fu = available.get(0);
        assertTrue(fu.isQingfu() && fu.isKaiguang());
        // kaiguang 10 days after purchase: 45 days plus the 5 qingfu days left, from 10 days ago
        assertEquals(40f, LingFu.getInvalidDateFromToday(fu), 0.01f);
    }

    @Test
    public void tamperedRowIsNotRead() {
        OrderStore.saveOrders(context, Arrays.asList(order(context, "x", flags(2, 0, false), System.currentTimeMillis())));
        // Overwrites data_fp on every row. The row is then skipped on read, so the catalog reports
        // no talismans at all.
        OrderMapStore.getInstance(context).getWritableDatabase().execSQL("UPDATE ordermap SET data_fp = ?", new Object[]{"0"});
        assertFalse(TalismanCatalog.hasTalismans(context));
    }

    @Test
    public void oldOrdersMigrateToTheirTalisman() {
        // An order in the old shape, with only an action_code. OrderLoader.load is what turns it
        // into flags.
        OrderMap old = OrderMap.newInstance("p", "DADELINGFU");
        old.putString("action_code", "kaidianwangxuexiecai_kaiguang");
        OrderMapStore.insertOrder(context, old);

        List<OrderMap> migrated = OrderLoader.load(context);
        assertEquals(1, migrated.size());
        int flags = migrated.get(0).getInt("OrderMap_key_order_flags");
        // Round trip: the type and id unpacked from the new flags, with the KAIGUANG pay type,
        // give back "ddfy_" plus the original action code.
        assertEquals("ddfy_kaidianwangxuexiecai_kaiguang",
                ProductCatalog.getItemName(LingFu.getType(flags), LingFu.getId(flags), PaymentParams.PayType.KAIGUANG));
        assertTrue(LingFu.isKaiguang(flags));
    }
}
