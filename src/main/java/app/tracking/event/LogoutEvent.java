/*
 * Builds the $Logout event. The Builder has no setters, so unless its public map is filled
 * directly the event carries no properties, and logoutKeys adds none on send; build still copies
 * and clears the map.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

/** 登出 */

public class LogoutEvent extends PropertyEvent {

    public LogoutEvent(LinkedHashMap<String, String> props) {
        super();
        setPageName("$Logout");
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

        public LogoutEvent build() {
            return new LogoutEvent(props);
        }
    }
}
