/*
 * Builds the $Regist event. The Builder records the registration method under $regist_way, and
 * build copies the map into a new event and clears it. On send, PropertyEvent sets $regist_way to
 * an empty string if setRegistWay was never called.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

/** 用户注册 */

public class RegistEvent extends PropertyEvent {
    public RegistEvent(LinkedHashMap<String, String> props) {
        super();
        setPageName("$Regist");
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
         * @param registWay 注册方式
         */
        public Builder setRegistWay(String registWay) {
            props.put("$regist_way", registWay);
            return this;
        }

        public RegistEvent build() {
            return new RegistEvent(props);
        }
    }
}
