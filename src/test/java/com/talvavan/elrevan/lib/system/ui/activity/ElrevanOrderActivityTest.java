package com.talvavan.elrevan.lib.system.ui.activity;

import e.l.e.a.facade.LoginSession;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonObject;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.RecordModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import e.l.e.a.facade.LoginSession;
import lib.pay.billing.BillingManager;
import pay.checkout.manager.PayCallback;
import pay.checkout.manager.PayQueueManager;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ElrevanOrderActivityTest {

    /**
     * Order ids arrive in onSuccess; JUnit makes a new test instance per test, so the list starts
     * empty each time.
     */
    private final List<String> paid = new ArrayList<>();

    /** Up to 30 s: the list loads on the process's serial AsyncTask queue, behind earlier work. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        // The condition is checked before any idling, so a condition already met returns without
        // sleeping; after 600 × 50 ms the final assertTrue fails the test.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    public static boolean shows(View view, String text) {
        // Matches a substring of any TextView in the tree, searched depth first.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theOrderScreenListsAPaidOrderWithItsPerson() throws Exception {
        // There is no @Before, so the server start and billing reset happen inside the test,
        // before any payment.
        StandInServer.start();
        BillingManager.getInstance().reset();
        // Signed out, as another test may have left the session signed in.
        LoginSession.getInstance().clearLoginData(RuntimeEnvironment.getApplication());
        FragmentActivity payer = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Product id and a year parameter make up the order's contents; the record carries the
        // person the order screen is expected to show.
        PayParams.Products product = new PayParams.Products();
        product.setId("100380006");
        JsonObject year = new JsonObject();
        year.addProperty("year", "2026");
        product.setParameters(year);
        List<PayParams.Products> products = new ArrayList<>();
        products.add(product);
        RecordModel record = new RecordModel();
        record.setName("王五");
        record.setMale(true);
        record.setBirthday("19900512083000");
        record.setCalendarType("solar");
        PayParams params = PayParams.genPayParams(payer, "10038", "elrevan", "contact", record, products);
        // as the pay helper does: an order made while signed in is the user's
        if (LoginSession.getInstance().isLogin()) {
            params.setUserId(LoginSession.getInstance().getUserId());
        }
        // Makes the next billing flow succeed, so onSuccess fires with an order id.
        BillingManager.getInstance().approveNextPurchase();
        PayQueueManager.getInstance().pay(payer, params,
                new PayCallback() {
                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onSuccess(String orderId, Purchase purchase, SkuDetails skuDetails) {
                        paid.add(orderId);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // Waits until the pay queue reports success.
        waitUntil(() -> !paid.isEmpty());

        ElrevanOrderActivity screen = Robolectric.buildActivity(ElrevanOrderActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        // The order screen must show the paid order's id, then the person's name followed by 男,
        // the label for setMale(true).
        waitUntil(() -> shows(root, paid.get(0)));
        assertTrue(shows(root, "王五 男"));
    }
}
