/*
 * Builds the $Scan event for one screen. The Builder is given a class name as the scan target and
 * collects the title and URL. Build passes both to the constructor, which copies and clears the
 * map and keeps the target for send.
 */
package app.tracking.event;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import app.datalog.DataTracker;
import app.tracking.model.PropertyEvent;

public class ScanEvent extends PropertyEvent {

    /**
     * Holds the class name that send passes to DataTracker.trackTimed.
     */
    public String scanTarget;

    public ScanEvent(LinkedHashMap<String, String> props, String scanTarget) {
        super();
        this.scanTarget = scanTarget;
        setPageName("$Scan");
        for (Map.Entry<String, String> entry : props.entrySet()) {
            putProperty(entry.getKey(), entry.getValue());
        }
        props.clear();
    }

    @Override
    public void send() {
        // Unlike the base send, fillDefaults is not run here, so only properties set on the
        // builder are sent. The event goes through trackTimed with the scan target rather than
        // through trackEvent.
        DataTracker.getInstance().trackTimed(scanTarget, getPageName(), new JSONObject(getProps()));
    }

    public static class Builder {

        public LinkedHashMap<String, String> props;
        public String scanTarget;

        public Builder(String className) {
            this.scanTarget = className;
            props = new LinkedHashMap<>();
        }

        /**
         * @param title 页面标题
         */
        public Builder setTitle(String title) {
            props.put("$title", title);
            return this;
        }

        /**
         * @param url 页面的地址
         */
        public Builder setUrl(String url) {
            props.put("$url", url);
            return this;
        }

        public ScanEvent build() {
            return new ScanEvent(props, scanTarget);
        }
    }
}
