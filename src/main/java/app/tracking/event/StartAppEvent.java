/*
 * Builds the $StartApp event. The Builder has no setters, and build copies and clears its map. On
 * send, PropertyEvent adds $start_way as an empty string if it is absent.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

/**
 * 启动App事件
 */

public class StartAppEvent extends PropertyEvent {

    public StartAppEvent(LinkedHashMap<String, String> props) {
        super();
        setPageName("$StartApp");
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

        public StartAppEvent build() {
            return new StartAppEvent(props);
        }

    }
}
