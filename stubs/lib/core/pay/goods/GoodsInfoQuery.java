package lib.core.pay.goods;

import android.content.Context;

import com.talvavan.pay.model.PayPointModel;

import pay.checkout.ResultCallback;
import pay.checkout.data.PayApi;

/**
 * Stand-in for the maker's pay SDK: looks up a product (goods) of a service at the pay server,
 * for the pay events.
 */
public class GoodsInfoQuery {

    public interface Callback {
        void onSuccess(GoodsInfo info);

        void onError(String error);
    }

    public static class GoodsInfo {
        public String name;
        public String price;
    }

    public static void query(Context context, String serviceId, final String productId, Object tag, final Callback callback) {
        PayApi.loadProduct(context, tag, productId, new ResultCallback<PayPointModel>() {
            @Override
            public void onResult(PayPointModel product) {
                if (product == null) {
                    callback.onError(productId);
                    return;
                }
                GoodsInfo info = new GoodsInfo();
                info.name = product.getName();
                info.price = String.valueOf(product.getAmount());
                callback.onSuccess(info);
            }
        });
    }
}
