/*
 * Sends a user-id link record. The Builder sets $app_userid, build copies its map into the event
 * and clears it, and send makes sure every required key exists before passing the map as a
 * JSONObject to DataTracker.infoLink.
 */
package app.tracking.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.datalog.DataTracker;

public class UserIdEvent extends EventBase {

    /**
     * Missing keys listed here are sent as empty strings; for example, an event built without
     * setAppUserId sends {$app_userid=""}.
     */
    public String[] requiredKeys = {"$app_userid"};

    public void send() {
        for (String key : requiredKeys) {
            if (!getProps().containsKey(key)) {
                // putProperty writes to the same map that getProps returns, so the added key is
                // part of the JSONObject built next.
                putProperty(key, "");
            }
        }
        DataTracker.getInstance().infoLink(new JSONObject(getProps()));
    }


    public UserIdEvent(LinkedHashMap<String, String> props) {
        super();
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

        public Builder setAppUserId(String appUserId) {
            props.put("$app_userid", appUserId);
            return this;
        }

        public UserIdEvent build() {
            return new UserIdEvent(props);
        }
    }
}
