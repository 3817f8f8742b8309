/*
 * Builds the $Order event. The Builder stores the order id, goods name and price under fixed keys,
 * plus any extra pair through putProperty, and build moves the map into a new event. On send,
 * PropertyEvent adds any of the three fixed keys that is still missing with an empty value.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

/** 订单事件 */

public class OrderEvent extends PropertyEvent {

    public OrderEvent(LinkedHashMap<String, String> props) {
        super();
        setPageName("$Order");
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
         * @param orderId 订单ID
         */
        public Builder setOrderId(String orderId) {
            props.put("$order_id", orderId);
            return this;
        }

        /**
         * @param goodsName 订单中的商品或服务名称
         */
        public Builder setGoodsName(String goodsName) {
            props.put("$goods_name", goodsName);
            return this;
        }

        /**
         * @param orderPrice 订单金额
         */
        public Builder setOrderPrice(String orderPrice) {
            // The price stays the text given; "9.90" is sent as 9.90 with no parsing or rounding.
            props.put("$order_price", orderPrice);
            return this;
        }

        /**
         * A custom key equal to a fixed key such as $order_id overwrites it, because the last put
         * wins.
         */
        public Builder putProperty(String key, String value) {
            props.put(key, value);
            return this;
        }

        public OrderEvent build() {
            return new OrderEvent(props);
        }
    }
}
