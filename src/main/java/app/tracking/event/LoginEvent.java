/*
 * Builds the $Login event. The Builder records the login method under $login_way, and build copies
 * the map into a new event, then clears it. When the event is sent, PropertyEvent sets $login_way
 * to an empty string if setLoginWay was never called.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

/**
 * 登录的事件
 */

public class LoginEvent extends PropertyEvent {


    public LoginEvent(LinkedHashMap<String, String> props) {
        super();
        setPageName("$Login");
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
         * @param loginWay 登录方式
         */
        public Builder setLoginWay(String loginWay) {
            props.put("$login_way", loginWay);
            return this;
        }

        public LoginEvent build() {
            return new LoginEvent(props);
        }
    }
}
