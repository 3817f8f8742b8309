/*
 * Builds the $Pay event. The Builder stores the payment result, method, amount, order id and goods
 * name under fixed keys and hands the map to the constructor, which copies it and clears it.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

/**
 * 支付事件
 */

public class PayEvent extends PropertyEvent {
    public PayEvent(LinkedHashMap<String, String> props) {
        super();
        setPageName("$Pay");
        for (Map.Entry<String, String> entry : props.entrySet()) {
            putProperty(entry.getKey(), entry.getValue());
        }
        props.clear();
    }

    public static class Builder {
        public LinkedHashMap<String, String> props;

        public Builder() {
            props = new LinkedHashMap<>();
        }

        /**
         * @param payResult 支付结果 是否支付成功
         */
        public Builder setPayResult(boolean payResult) {
            // The map holds only strings, so success is stored as "1" and failure as "0".
            props.put("$pay_result", payResult ? "1" : "0");
            return this;
        }

        public Builder setPayWay(String payWay) {
            props.put("$pay_way", payWay);
            return this;
        }

        public Builder setPayPrice(String payPrice) {
            props.put("$pay_price", payPrice);
            return this;
        }

        public Builder setOrderId(String orderId) {
            props.put("$order_id", orderId);
            return this;
        }

        public Builder setGoodsName(String goodsName) {
            props.put("$goods_name", goodsName);
            return this;
        }

        public Builder putProperty(String key, String value) {
            props.put(key, value);
            return this;
        }

        /**
         * For example, calling only setPayResult(true) gives {$pay_result=1}. Send then adds
         * $goods_name, $pay_way and $pay_price as empty strings, while $order_id stays absent
         * because payKeys does not list it.
         */
        public PayEvent build() {
            return new PayEvent(props);
        }
    }
}
