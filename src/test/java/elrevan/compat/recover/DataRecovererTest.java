/*
 * Tests DataRecoverer merging cloud orders into the local person and order stores. One person and
 * one order are saved locally; with nothing in the cloud yet, recover() reports empty data. Two
 * cloud orders are then submitted for the device's uid: one with the same paycode and content as
 * the local order, and one for a person the device lacks. After recover() reports success there
 * are two persons and two orders, each with an ordersn starting "CO". The new person's birthday,
 * given in seconds, is stored in milliseconds, and its isUnknownTime flag is kept.
 */
package elrevan.compat.recover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.order.db.OrderMapStore;
import app.pay.queue.CloudOrderSync;
import app.person.PersonSyncer;
import app.util.StringUtils;
import oms.mmc.order.OrderMap;
import oms.mmc.pay.MMCPayController;
import oms.mmc.user.PersonMap;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataRecovererTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Only paycode and content vary; the app id and the ServiceContent's first argument are the
     * same for every order.
     */
    private static CloudOrderSync.CloudOrder cloudOrder(String paycode, String content) {
        return new CloudOrderSync.CloudOrder(null, null, "111116", paycode, new MMCPayController.ServiceContent(10, content));
    }

    @Test
    public void cloudOrdersNumberTheSameLocalOrderAndAddTheOnesTheDeviceLacks() {
        StandInServer.start();
        // Nulling the store singleton makes it open again against this test's application.
        OrderMapStore.INSTANCE = null;
        // The birthday is in seconds: 631152000 s matches the local person's 631152000000 ms, so
        // this JSON describes the same person saved below.
        String wang = "{\"name\":\"王五\",\"gender\":0,\"birthday\":631152000,\"datetype\":1}";
        String zhao = "{\"name\":\"赵六\",\"gender\":1,\"birthday\":662688000,\"datetype\":0,\"isUnknownTime\":true}";
        // Same name, gender, time and date type as the first JSON, so the recoverer can recognise
        // the cloud order as this person's.
        PersonMap person = PersonMap.newInstance("王五", 0, 631152000000L, 1, "APPID_ELREVAN");
        PersonSyncer.savePerson(context, person);
        // The local order is tied to the person through its fingerprint.
        OrderMap local = OrderMap.newInstance(person.getFingerPrint2(), "APPID_ELREVAN");
        local.putString("paycode", "hunyinganqingqing");
        local.putString("content", wang);
        OrderMapStore.insertOrder(context, local);

        // Nothing has been submitted for this device yet, so there is nothing to recover.
        assertEquals("recover_empty_data", new DataRecoverer(context).recover());

        CloudOrderSync.getInstance(context).submitOrders("111116", null, null, StringUtils.getUid(context),
                Arrays.asList(cloudOrder("hunyinganqingqing", wang), cloudOrder("jiankangzhuyi", zhao)));
        assertEquals("recover_success", new DataRecoverer(context).recover());
        // Runs work that the recovery posted to the main thread before the stores are read.
        ShadowLooper.idleMainLooper();

        List<PersonMap> persons = PersonSyncer.loadPersons(context);
        assertEquals(2, persons.size());
        List<OrderMap> orders = OrderMapStore.queryByAppId(context, "APPID_ELREVAN");
        assertEquals(2, orders.size());
        // the local order is the first cloud order (not added again), the second is new
        for (OrderMap order : orders) {
            // Both orders carry a cloud number, the local one included, while the count stays at
            // 2, so the matched order was numbered instead of duplicated.
            assertTrue(order.getString("ordersn").startsWith("CO"));
        }
        // The load order isn't assumed; the added person is picked by name.
        PersonMap added = persons.get(0).getName().equals("赵六") ? persons.get(0) : persons.get(1);
        // 662688000 s × 1000 = 662688000000 ms, the second JSON's birthday converted.
        assertEquals(662688000000L, added.getDateTime());
        assertTrue(added.getBoolean("isUnknownTime"));
    }
}
