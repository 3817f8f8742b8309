/*
 * Follows a question's payment from its web page. LanvaVikDetailActivity loads the URL, and the
 * page's lingjiWebApp JavaScript bridge calls MMCOnlinePay with an order id. The activity then
 * starts PayActivity for a result. One test runs the checkout page itself, where nothing pays, and
 * checks that the order stays unpaid. The other feeds a paid result back and waits until the
 * server marks the order paid.
 */
package app.lanvavik.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.talvavan.pay.PayActivity;
import com.talvavan.pay.model.PayParams;
import com.velviria.lib.jieyizhuanqu.bean.LanvaVikWebIntentParams;
import com.velviria.lib.jieyizhuanqu.ui.activity.LanvaVikDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.api.order.OrderService;
import lanvavik.util.DeviceUtil;
import lanvavik.util.LanvaVikHelper;
import oms.mmc.web.MMCJsCallJava;
import pay.checkout.PayInfoFragment;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * Written by the callback in paidOnServer and polled there; null means no answer yet.
     */
    private String paidState;

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /** is_paid of the order in the server's V3 list, as the app reads it. */
    private String paidOnServer(final String orderId) throws Exception {
        // Reset first, or an earlier call's answer would end the wait at once.
        paidState = null;
        // Asks for the first page of the order list. The order must be on that page, or paidState
        // stays null and the wait times out after about ten seconds.
        OrderService.getInstance().markLookOrder(1, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONArray list = new JSONObject(response.body()).getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        if (orderId.equals(list.getJSONObject(i).getString("order_id"))) {
                            paidState = String.valueOf(list.getJSONObject(i).getBoolean("is_paid"));
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is stored as its text, so the wait still ends and the
                    // assertion shows the error.
                    paidState = e.toString();
                }
            }
        });
        OrderRecordFragmentTest.await(() -> paidState != null);
        return paidState;
    }

    @Test
    public void aQuestionPaidFromItsPageOpensTheCheckoutWithItsPriceAndStaysUnpaid() throws Exception {
        String id = OrderRecordFragmentTest.ask(DeviceUtil.getDeviceId(), "明年财运");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanvaVikDetailActivity.class)
                .putExtra("lanvavik_web_intent_params", LanvaVikHelper.buildWebParams("http://qa.example/ask?q=1", true));
        LanvaVikDetailActivity activity = Robolectric.buildActivity(LanvaVikDetailActivity.class, intent).setup().get();
        ((MMCJsCallJava) shadowOf(activity.fragment.webView).getJavascriptInterface("lingjiWebApp"))
                .MMCOnlinePay(new JSONObject().put("order_id", id).toString());
        // The bridge call started the checkout for a result; its intent is replayed into a real
        // PayActivity.
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        PayActivity checkout = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
        final PayInfoFragment page = (PayInfoFragment) checkout.getSupportFragmentManager().getFragments().get(0);
        // channels is set once the pay server has answered, so the order details are filled in
        // after this.
        OrderRecordFragmentTest.await(() -> page.channels != null);

        // the pay server answers the question's order: its product at the catalogue price
        assertEquals("明年财运", page.nameText.getText().toString());
        assertEquals("价格：¥68", page.priceText.getText().toString());
        assertEquals("明年财运", page.orderModel.getProducts().getList().get(0).getName());

        // no channel pays here and nothing approved a purchase: the order stays unpaid (the tap
        // comes a second in: PayHelper keeps its last tap across tests, whose clocks start over)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.confirmButton.performClick();
        // With no working channel, the tap ends in the fail dialog.
        OrderRecordFragmentTest.await(() -> page.failDialog != null && page.failDialog.isShowing());
        assertFalse(page.orderModel.isPay());
        // The server agrees: the order's is_paid reads false.
        assertEquals("false", paidOnServer(id));
    }

    @Test
    public void aQuestionPaidFromItsPageIsUnlockedOnTheServer() throws Exception {
        String id = OrderRecordFragmentTest.ask(DeviceUtil.getDeviceId(), "今年运势");
        LanvaVikWebIntentParams params = LanvaVikHelper.buildWebParams("http://qa.example/ask?q=1", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LanvaVikDetailActivity.class)
                .putExtra("lanvavik_web_intent_params", params);
        LanvaVikDetailActivity activity = Robolectric.buildActivity(LanvaVikDetailActivity.class, intent).setup().get();
        WebView web = activity.fragment.webView;
        // The page URL gets the params' channel appended as an extra query parameter.
        assertEquals("http://qa.example/ask?q=1&channel=" + params.getChannel(), shadowOf(web).getLastLoadedUrl());

        // the page asks to pay for its order: the checkout opens for it and answers paid
        ((MMCJsCallJava) shadowOf(web).getJavascriptInterface("lingjiWebApp"))
                .MMCOnlinePay(new JSONObject().put("order_id", id).toString());
        ShadowActivity.IntentForResult pay = shadowOf(activity).getNextStartedActivityForResult();
        // The request code and the order id in PayParams tie the checkout to this question.
        assertEquals(PayActivity.REQUEST_CODE, pay.requestCode);
        assertEquals(id, ((PayParams) pay.intent.getSerializableExtra(PayParams.INTENT_KEY)).getOrderId());
        // A paid status and the order id make up the checkout's answer, delivered through
        // receiveResult as if PayActivity had finished.
        Intent paid = new Intent().putExtra("pay_status", PayActivity.PAY_STATUS_PAID)
                .putExtra("pay_order_data", new JSONObject().put("order_id", id).toString());
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, paid);

        // The unlock reaches the server asynchronously, so this tries up to 50 reads, 20 ms apart,
        // on top of each read's own wait.
        for (int i = 0; i < 50 && !"true".equals(paidOnServer(id)); i++) {
            Thread.sleep(20);
        }
        assertEquals("true", paidOnServer(id));
    }
}
