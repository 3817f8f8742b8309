/*
 * Tests that OrderSyncManager.recoverOrders sends to the pay server only those cloud orders whose
 * person is a known contact, and marks each one sent with a PrefsUtils flag under its order id. A
 * contact is uploaded to the server and saved locally. Two cloud orders are submitted, one for
 * that contact and one for an unmatched name, and fetched back to learn their ids. Recovery then
 * runs, and the test polls until the known order's flag becomes true. The unmatched order must
 * stay unflagged, and the pay server's detail for the known order must list the expected product.
 */
package elrevan.pay.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.talvavan.pay.model.PayOrderModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.elrevan.data.ContactRepository;
import app.login.profile.CommonUtils;
import app.pay.queue.CloudOrderSync;
import app.util.StringUtils;
import e.l.e.db.repository.OrderRepository;
import e.l.e.db.session.DatabaseManager;
import elrevan.api.ElrevanApi;
import lib.common.util.PrefsUtils;
import oms.mmc.fortunetelling.independent.elrevan.bean.Contacts;
import oms.mmc.fortunetelling.independent.elrevan.bean.ElrevanContact;
import oms.mmc.pay.MMCPayController;
import pay.checkout.ResultCallback;
import pay.checkout.data.PayApi;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OrderSyncManagerTest {

    /**
     * The person inside the content has the same birthday, calendar type and default hour as the
     * contact saved in the test, so only the name decides whether it matches.
     */
    private static MMCPayController.ServiceContent content(String name) throws Exception {
        JSONObject person = new JSONObject().put("name", name).put("gender", 1).put("birthday", "19900512083000")
                .put("calendar_type", "solar").put("default_hour", "no");
        return new MMCPayController.ServiceContent(10, new JSONObject().put("module", "elrevan")
                .put("subject", new JSONObject().put("name", "contact").put("content", new JSONArray().put(person))).toString());
    }

    @Test
    public void recoveredCloudOrdersOfAKnownPersonGoToThePayServerAndAreMarkedSynced() throws Exception {
        StandInServer.start();
        // Resets the database and both repository singletons; the app-level ContactRepository, a
        // different class with the same simple name, gets a new instance.
        DatabaseManager.instance = null;
        e.l.e.db.repository.ContactRepository.instance = null;
        OrderRepository.instance = null;
        ContactRepository.instance = new ContactRepository();
        Application app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix makes this name unique to the run, so no contact from elsewhere can
        // match it.
        String known = "钱七" + System.nanoTime();
        ElrevanContact added = ElrevanContact.newElrevanContact(known, 1, "19900512083000", "solar", "no",
                CommonUtils.getTimeZoneOffsetHours(), new ArrayList<Contacts.ContactsBean.ServicesBean>());
        // The server's reply to the upload is what gets saved locally; blockingFirst waits for it.
        ContactRepository.getInstance().saveContact(ElrevanApi.getInstance().uploadContacts(this, new Gson().toJson(added)).blockingFirst());

        String device = StringUtils.getDeviceId(app);
        List<CloudOrderSync.CloudOrder> orders = new ArrayList<>();
        orders.add(new CloudOrderSync.CloudOrder(null, device, "1000", "hunyinganqingqing", content(known)));
        orders.add(new CloudOrderSync.CloudOrder(null, device, "1000", "shiyefazhan", content("无名" + System.nanoTime())));
        assertTrue(CloudOrderSync.getInstance(app).submitOrders("1000", null, null, device, orders));
        List<CloudOrderSync.CloudOrderResult> kept = CloudOrderSync.getInstance(app).fetchOrders(null, null, device, "1000", null).getItems();
        // The last two fetched items are taken as the two just submitted, known order first.
        String knownOrder = kept.get(kept.size() - 2).getOrderId();
        String unknownOrder = kept.get(kept.size() - 1).getOrderId();

        OrderSyncManager.getInstance().recoverOrders(app);
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each pass so
        // posted results land.
        for (int i = 0; i < 200 && !(boolean) PrefsUtils.get(app, knownOrder, false); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue((boolean) PrefsUtils.get(app, knownOrder, false));
        // No contact carries the second name, so that order is never marked.
        assertFalse((boolean) PrefsUtils.get(app, unknownOrder, false));
        final List<PayOrderModel> answer = new ArrayList<>();
        // Reading the order back from the pay server confirms it actually arrived there.
        PayApi.loadPayDetail(app, this, knownOrder, null, new ResultCallback<PayOrderModel>() {
            @Override
            public void onResult(PayOrderModel result) {
                answer.add(result);
            }
        });
        for (int i = 0; i < 100 && answer.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("100380001", answer.get(0).getProducts().getList().get(0).getId());
    }
}
