/*
 * Opens PayActivity with the intent PayParams.genPayParams builds for one product, takes the
 * PayInfoFragment it shows and drives it against the server StandInServer.start() runs, covering a
 * confirmed pay, the channel's cancel callback and an order status query. setUp waits until the
 * page has loaded its channel list. Each test then waits for a dialog and reads its message
 * through Robolectric's latest AlertDialog.
 */
package pay.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.R;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayInfoFragmentTest {

    private PayActivity activity;
    private PayInfoFragment page;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // One product, id 100380006, with a parameters object; the record gives the order a name.
        PayParams.Products product = new PayParams.Products();
        product.setId("100380006");
        JsonObject year = new JsonObject();
        year.addProperty("year", "2026");
        product.setParameters(year);
        List<PayParams.Products> products = new ArrayList<>();
        products.add(product);
        RecordModel record = new RecordModel();
        record.setName("张三");
        // the checkout screen PayParams.startPay opens
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra(PayParams.INTENT_KEY,
                PayParams.genPayParams(RuntimeEnvironment.getApplication(), "10038", "elrevan", "contact", record, products));
        // setup() takes the activity to resumed, so its fragment is attached and can be read as
        // the first fragment.
        activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        page = (PayInfoFragment) activity.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> page.channels != null);
    }

    /**
     * Alternates idling the main looper with 50 ms sleeps, up to 200 rounds (about 10 s), so work
     * finishing on other threads can post back; the final assert fails the test on timeout instead
     * of hanging.
     */
    private void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * Reads the message TextView of the dialog Robolectric recorded last and requires that dialog
     * to be still showing.
     */
    private String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void payingThroughAChannelThatDoesNotPayLeavesTheOrderUnpaidAndSaysSo() throws Exception {
        // the page priced the pay point and offered the channels it can use (no WeChat here)
        assertEquals("价格：¥68", page.priceText.getText().toString());
        // alipay_app must lead the list, and no channel mark may begin with wechat.
        assertEquals("alipay_app", page.channels.get(0).getMark());
        for (int i = 0; i < page.channels.size(); i++) {
            assertFalse(page.channels.get(i).getMark().startsWith("wechat"));
        }

        // The click creates an order and sends it through a channel; in this setup that ends in
        // the fail dialog.
        page.confirmButton.performClick();
        waitUntil(() -> page.failDialog != null && page.failDialog.isShowing());

        // An order model exists but isPay is false, and the activity stays open for another try.
        assertNotNull(page.orderModel);
        assertFalse(page.orderModel.isPay());
        assertEquals(activity.getString(R.string.pay_fail_tip), latestDialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCancelledPaymentShowsTheCancelReminder() throws Exception {
        page.confirmButton.performClick();
        waitUntil(() -> page.failDialog != null && page.failDialog.isShowing());
        // The fail dialog is dismissed and a second of main-looper time passes, so tasks left from
        // the failed attempt run before the cancel arrives and the latest dialog is the cancel
        // one.
        page.failDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // the channel reports that the user left it without paying
        page.onCancel();

        assertTrue(page.cancelDialog.isShowing());
        assertEquals(activity.getString(R.string.pay_cancel_tip), latestDialogMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOrderStatusQueryWithNoAnswerShowsTheFailDialog() throws Exception {
        // the pay server does not know this order, so the status query brings back nothing
        page.orderModel = new Gson().fromJson("{\"order_id\":\"0\",\"subject\":\"年运\",\"pay_module\":{}}", PayOrderModel.class);
        page.loadOrderStatus();
        waitUntil(() -> page.failDialog != null && page.failDialog.isShowing());

        assertEquals(activity.getString(R.string.pay_fail_tip), latestDialogMessage());
    }
}
