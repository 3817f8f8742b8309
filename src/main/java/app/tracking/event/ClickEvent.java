/*
 * Builds click events. The Builder collects string properties such as the module and the view
 * title in insertion order, and build passes that map to the constructor, which copies it into the
 * event under the fixed name $Click and then empties it. Sending is inherited from PropertyEvent.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.model.PropertyEvent;

/**
 * 用户点击的数据
 */

public class ClickEvent extends PropertyEvent {

    public ClickEvent(LinkedHashMap<String, String> props) {
        super();
        setPageName("$Click");
        for (Map.Entry<String, String> entry : props.entrySet()) {
            putProperty(entry.getKey(), entry.getValue());
        }
        // Emptying the caller's map means a Builder reused after build starts over with no
        // properties.
        props.clear();
    }

    public static class Builder {
        public LinkedHashMap<String, String> props;

        public Builder() {
            props = new LinkedHashMap<>();
        }

        /**
         * @param module 模块名
         */
        public Builder setModule(String module) {
            props.put("$module", module);
            return this;
        }

        /**
         * @param title 被点击的视图中的标题
         */
        public Builder setTitle(String title) {
            props.put("$title", title);
            return this;
        }

        public Builder putProperty(String key, String value) {
            props.put(key, value);
            return this;
        }

        public ClickEvent build() {
            return new ClickEvent(props);
        }
    }
}
