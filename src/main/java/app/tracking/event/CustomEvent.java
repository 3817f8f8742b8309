/*
 * Builds an event whose name the caller chooses. The Builder keeps the name and a property map,
 * and build passes both to the constructor, which copies the properties and clears the builder's
 * map. Only names listed in PropertyEvent.fillDefaults get default keys on send; any other name
 * goes out with just the given properties.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

public class CustomEvent extends PropertyEvent {

    public CustomEvent(LinkedHashMap<String, String> props, String eventName) {
        super();
        setPageName(eventName);

        for (Map.Entry<String, String> entry : props.entrySet()) {
            putProperty(entry.getKey(), entry.getValue());
        }
        props.clear();
    }

    public static class Builder {
        public LinkedHashMap<String, String> props;
        public String eventName;

        public Builder(String eventName) {
            this.eventName = eventName;
            props = new LinkedHashMap<>();
        }

        public Builder putProperty(String key, String value) {
            props.put(key, value);
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent(props, eventName);
        }
    }
}
