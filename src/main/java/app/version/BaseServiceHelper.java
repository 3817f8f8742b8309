/*
 * Base for per-screen pay helpers. The lifecycle and pay hooks do nothing until a subclass
 * overrides them. The notify methods forward outcomes to the attached activity when it implements
 * PayViewCallback. The static handlePayResult reads the pay screen's returned intent and routes it
 * to one of the three handle hooks, skipping helpers that receive results as controller listeners.
 */
package app.version;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.payview.PayViewCallback;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;

/**
 * A pay helper of a screen: it lives with the screen, takes its activity results and tells the
 * page (a PayViewCallback activity) how a payment ended.
 */
public class BaseServiceHelper extends BaseHelper {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handlePaySuccess(String productId, String productGroupId, MMCPayController.ServiceContent content) {
    }

    public void handlePayCancel(String productId, String productGroupId, MMCPayController.ServiceContent content) {
    }

    public void handlePayFailure(String productId, String productGroupId, MMCPayController.ServiceContent content) {
    }

    public void notifySuccess(String serviceId) {
        // An activity without PayViewCallback, or no attached activity at all, makes this a no-op.
        if (getActivity() instanceof PayViewCallback) {
            ((PayViewCallback) getActivity()).onPaySuccess(serviceId);
        }
    }

    public void notifyCancel() {
        if (getActivity() instanceof PayViewCallback) {
            ((PayViewCallback) getActivity()).onCancel();
        }
    }

    /**
     * A failed payment did not complete either, so the page hears the same as for a cancel.
     */
    public void notifyFailure() {
        notifyCancel();
    }

    /**
     * Turns the pay screen's answer into the helper's success, cancel or failure. A helper that
     * listens to an MMCPayController already heard it from the controller.
     */
    public static void handlePayResult(int resultCode, Intent data, BaseServiceHelper helper) {
        if (helper instanceof MMCPayController.OnPayResultListener) {
            return;
        }
        // The same three fields of params go to whichever hook is chosen below.
        PayIntentParams params = data.getParcelableExtra(MMCPayController.EXTRA_PARAMS);
        // Success needs both RESULT_OK and an order id extra. RESULT_OK without an order id, and
        // any code other than OK or CANCELED, count as failure; for example, RESULT_OK with no
        // order id calls handlePayFailure.
        if (resultCode == Activity.RESULT_OK && data.getStringExtra(MMCPayController.EXTRA_ORDER_ID) != null) {
            helper.handlePaySuccess(params.d, params.j, params.f);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            helper.handlePayCancel(params.d, params.j, params.f);
        } else {
            helper.handlePayFailure(params.d, params.j, params.f);
        }
    }
}
