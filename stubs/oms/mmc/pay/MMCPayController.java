package oms.mmc.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the maker's pay SDK (old flow): starts {@link MMCPayActivity} for an order and
 * turns its answer into the listener's success, cancel or failure.
 */
public class MMCPayController {
    public static final int REQUEST_PAY = 0x2101;
    public static final String EXTRA_PARAMS = "com_velviria_pay_intent_params";
    public static final String EXTRA_ORDER_ID = "pay_order_id";

    /** The pay way of the last payment (0 = none yet). */
    public static int payWay;
    /** The pay flow the next payment takes. */
    public static MMCPayFlow o = MMCPayFlow.GMPAY;

    public enum MMCPayFlow {
        GMPAY, V3PAY
    }

    public interface OnPayResultListener {
        void onPaySuccess(String orderId, String productId, String groupId, ServiceContent content);

        void onPayFailed(String orderId, String productId, String groupId, ServiceContent content);

        void onPayCancel(String orderId, String productId, String groupId, ServiceContent content);
    }

    /** Marker of the helpers that build the content of a payment. */
    public interface PayContentProvider {
    }

    private Activity activity;
    private OnPayResultListener listener;

    public MMCPayController(Activity activity, OnPayResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Starts the pay screen for the order the params describe. */
    public void goPay(PayIntentParams params) {
        Intent intent = new Intent(activity, MMCPayActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, REQUEST_PAY);
    }

    /** Releases the screen and the listener. */
    public void t() {
        activity = null;
        listener = null;
    }

    /** Hands the pay screen's answer to the listener. */
    public void s(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PAY || listener == null || data == null) {
            return;
        }
        PayIntentParams params = data.getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            return;
        }
        String orderId = data.getStringExtra(EXTRA_ORDER_ID);
        if (resultCode == Activity.RESULT_OK && orderId != null) {
            listener.onPaySuccess(orderId, params.d, params.j, params.f);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPayCancel(params.e, params.d, params.j, params.f);
        } else {
            listener.onPayFailed(params.e, params.d, params.j, params.f);
        }
    }

    /**
     * What a payment is for: a type (1 = person, 10 = contact with services) and its JSON.
     */
    public static class ServiceContent implements Parcelable {
        private final int type;
        private final String content;

        public ServiceContent(int type, String content) {
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String a() {
            return getContent();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(content);
        }

        public static final Creator<ServiceContent> CREATOR = new Creator<ServiceContent>() {
            @Override
            public ServiceContent createFromParcel(Parcel in) {
                return new ServiceContent(in.readInt(), in.readString());
            }

            @Override
            public ServiceContent[] newArray(int size) {
                return new ServiceContent[size];
            }
        };
    }
}
