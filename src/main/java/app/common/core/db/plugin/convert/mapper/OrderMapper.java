/*
 * Copies an order field by field between OrderWrapper and OrderEntity. Both directions copy the
 * same six fields, so a new field must be added to both methods, or a round trip loses it. Each
 * call builds a new object and changes nothing in its source.
 */
package app.common.core.db.plugin.convert.mapper;

import com.velviria.talvavan.plugin.talvavan_database.entity.OrderEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.OrderWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts orders between the app's wrapper and the database entity.
 */
public class OrderMapper {

    public OrderEntity toEntity(OrderWrapper wrapper) {
        OrderEntity entity = new OrderEntity();
        entity.setContactId(wrapper.getContactId());
        entity.setOrderId(wrapper.getOrderId());
        entity.setService(wrapper.getService());
        entity.setExtendInfo(wrapper.getExtendInfo());
        entity.setExtra(wrapper.getExtra());
        entity.setAppId(wrapper.getAppId());
        return entity;
    }

    public List<OrderEntity> toEntities(List<OrderWrapper> wrappers) {
        // Returns a new list in input order; an empty input gives an empty list, and a null list
        // or a null element throws NullPointerException.
        List<OrderEntity> entities = new ArrayList<>();
        for (OrderWrapper wrapper : wrappers) {
            entities.add(toEntity(wrapper));
        }
        return entities;
    }

    public OrderWrapper toWrapper(OrderEntity entity) {
        OrderWrapper wrapper = new OrderWrapper();
        wrapper.setContactId(entity.getContactId());
        wrapper.setOrderId(entity.getOrderId());
        wrapper.setService(entity.getService());
        wrapper.setExtendInfo(entity.getExtendInfo());
        wrapper.setExtra(entity.getExtra());
        wrapper.setAppId(entity.getAppId());
        return wrapper;
    }
}
