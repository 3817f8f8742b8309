/*
 * Holds an event's properties in a string-to-string ArrayMap that each instance creates for
 * itself. putProperty fills the map and getProps returns the same live map, so when subclasses
 * fill default keys they change the map they later send.
 */
package app.tracking.model;

import androidx.collection.ArrayMap;

public class EventBase {

    public ArrayMap<String, String> props;

    public EventBase() {
        this.props = new ArrayMap<>();
    }

    public ArrayMap<String, String> getProps() {
        return props;
    }
    /**
     * 存放基本属性信息
     */
    public void putProperty(String key, String value) {
        props.put(key, value);
    }

}
