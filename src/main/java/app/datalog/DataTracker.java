/*
 * Collects analytics log entries on the caller's thread and hands each one to EventDispatcher as
 * an EventTask, which builds the JSON record and appends it to a LogBuffer for batched upload. A
 * single shared instance reads the app id, version, channel, device id and user agent once at
 * construction and reuses them in every record. Timed events need startTimer or beginTiming with a
 * key first; a later trackTimed with the same key takes that timer out of the shared map, so each
 * timer is used at most once. The info, track and timed methods all go through dispatch and print
 * any exception instead of throwing it.
 */
package app.datalog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.context.AppContext;
import app.info.DataPrefs;
import app.info.DeviceInfo;
import app.info.ElapsedTimer;
import app.tracking.event.ClickEvent;
import app.tracking.event.CustomEvent;
import app.tracking.event.LoginEvent;
import app.tracking.event.LogoutEvent;
import app.tracking.event.OrderEvent;
import app.tracking.event.PayEvent;
import app.tracking.event.RegistEvent;
import app.tracking.event.ScanEvent;
import app.tracking.event.StartAppEvent;
import app.tracking.model.UserIdEvent;
import app.tracking.model.UserProfileEvent;

import com.velviria.lamandys.liba_datapick.LogType;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 日志上传入口类
 */
public class DataTracker {
    /**
     * Double-checked locking in getInstance relies on this field being volatile, so other threads
     * never see a partly built instance.
     */
    public static volatile DataTracker instance;
    /**
     * Started timers keyed by the name given to startTimer; startTimer and dispatch both
     * synchronize on this map before touching it.
     */
    public final Map<String, ElapsedTimer> timers = new HashMap<>();
    /**
     * Stays null when no application context was available at construction; shutdown and
     * flushBuffer return early in that case.
     */
    public LogBuffer buffer;

    public String appId;
    public String appVersion;
    public String channel;
    public String deviceId;
    public String userAgent;

    public ArrayMap<String, Boolean> trackedActivities = new ArrayMap<>();

    public DataTracker() {
        appId = DataPrefs.getInstance().getAppId();
        appVersion = DeviceInfo.getVersionName();
        channel = DeviceInfo.getChannel();
        deviceId = DeviceInfo.getDeviceUuid();
        userAgent = DeviceInfo.getUserAgent();

        // Creating the buffer, and with it the 60-second flush timer, depends on AppContext
        // already holding a context when the singleton is first requested.
        Context mContext = AppContext.getInstance().getContext();
        if (mContext != null) {

            initBuffer(mContext);
        }
    }

    public static DataTracker getInstance() {
        if (instance == null) {
            synchronized (DataTracker.class) {
                if (instance == null) {
                    instance = new DataTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 记录 info 类日志到缓冲区及后续同步
     */
    public void info(JSONObject infoData) {
        try {
            // Passes no timer and no event name, because info-type entries need no name; the last
            // argument becomes sdk_method in the record.
            dispatch(null, LogType.INFO, null, infoData, "info");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录 infoLink 类日志到缓冲区及后续同步
     */
    public void infoLink(JSONObject linkData) {
        try {
            dispatch(null, LogType.INFOLINK, null, linkData, "infoLink");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录 infoUpdate 类日志到缓冲区及后续同步
     */
    public void infoUpdate(JSONObject updateData) {
        try {
            dispatch(null, LogType.INFOUPDATE, null, updateData, "infoUpdate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件数据 写入缓冲区及后续同步
     *
     * @param propertyJSON 事件属性值
     * @param eventName    事件名
     */
    public void trackEvent(String eventName, JSONObject propertyJSON) {
        try {
            // An empty or null eventName passes through here but makes EventTask.run throw, and
            // that exception is printed on the dispatcher's thread, not caught by this catch.
            dispatch(null, LogType.TRACK, eventName, propertyJSON, "track");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义事件数据 事件属性带记时 写入缓冲区及后续同步
     *
     * @param timerEvent   开始计时事件key
     * @param propertyJSON 事件属性值
     * @param eventName    事件名
     */
    public void trackTimed(String timerEvent, String eventName, JSONObject propertyJSON) {
        try {
            // If no timer was started under timerEvent, or an earlier call already consumed it,
            // the record is sent without $scan_time.
            dispatch(timerEvent, LogType.TRACK, eventName, propertyJSON, "track");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带计时属性记录事件， 启动计时
     *
     * @param eventName 事件key
     */
    public void startTimer(String eventName) {
        synchronized (timers) {
            // Replaces any running timer under the same key, so calling this twice restarts the
            // measurement.
            timers.put(eventName, new ElapsedTimer(TimeUnit.SECONDS));
        }
    }

    /**
     * 上报失败缓存数据
     */
    public void uploadCachedLogs() {
        // Sends only the failed-upload text kept in DataPrefs and leaves pending in-memory entries
        // alone.
        buffer.uploadCachedLogs();
    }

    /**
     * 释放定时器资源占用
     */
    public void shutdown() {
        if (buffer == null) return;
        buffer.shutdown();
    }

    /**
     * 立即上传缓冲区中的事件数据
     */
    public void flushBuffer(boolean reported) {
        if (buffer == null) return;
        // With reported false, the buffer also restarts its periodic timer, so the next automatic
        // flush comes a full interval later.
        buffer.flush(reported);
    }

    /**
     * Same as startTimer.
     */
    public void beginTiming(String event) {
        startTimer(event);
    }

    public final void initBuffer(Context context) {
        buffer = new LogBuffer(context);
    }

    /**
     * The factories below only construct event builders; the two UserProfileEvent factories differ
     * just in the LogType they pass.
     */
    public UserProfileEvent.Builder newInfoBuilder() {
        return new UserProfileEvent.Builder(LogType.INFO);
    }

    public UserIdEvent.Builder newEventBuilder() {
        return new UserIdEvent.Builder();
    }

    public UserProfileEvent.Builder newInfoUpdateBuilder() {
        return new UserProfileEvent.Builder(LogType.INFOUPDATE);
    }

    public ClickEvent.Builder newPropertyBuilder() {
        return new ClickEvent.Builder();
    }

    public CustomEvent.Builder newUserBuilder(String eventName) {
        return new CustomEvent.Builder(eventName);
    }

    public LoginEvent.Builder newProfileBuilder() {
        return new LoginEvent.Builder();
    }

    public LogoutEvent.Builder newItemBuilder() {
        return new LogoutEvent.Builder();
    }

    public OrderEvent.Builder newOrderBuilder() {
        return new OrderEvent.Builder();
    }

    public PayEvent.Builder newCouponBuilder() {
        return new PayEvent.Builder();
    }

    public RegistEvent.Builder newAccountBuilder() {
        return new RegistEvent.Builder();
    }

    public ScanEvent.Builder newBindingBuilder(String code) {
        return new ScanEvent.Builder(code);
    }

    public StartAppEvent.Builder newPurchaseBuilder() {
        return new StartAppEvent.Builder();
    }

    public void resetActivityTracking(Activity activity) {
        // Keyed by the activity's class name, so all instances of one activity class share a
        // single flag, which is reset here to false.
        trackedActivities.put(activity.getClass().getName(), false);
    }

    public ArrayMap<String, Boolean> getTrackedActivities() {
        // Returns the live map, not a copy.
        return trackedActivities;
    }

    public final void dispatch(String timerEventName, LogType
            logType, String eventName, JSONObject properties, String methodName) {
        ElapsedTimer timer = null;
        if (timerEventName != null) {
            // The get and the remove happen under one lock, so two dispatches with the same key
            // cannot both receive the timer.
            synchronized (timers) {
                timer = timers.get(timerEventName);
                timers.remove(timerEventName);
            }
        }

        // Building and buffering the record happen later on EventDispatcher, so this method
        // returns before the entry is in the buffer.
        EventDispatcher.getInstance().execute(new EventTask(logType, eventName, properties, methodName, timer));
    }

    /**
     * 写入到属性buffer中事件类，并触发数据上传
     */
    public class EventTask implements Runnable {
        /**
         * Already removed from timers by dispatch; null for untimed entries.
         */
        public final ElapsedTimer timer;

        public LogType logType;
        public String eventName;
        public JSONObject properties;
        public String sdkMethod;

        public EventTask(LogType logTyoe, String eventName, JSONObject properties, String sdkMethod, ElapsedTimer timer) {
            this.logType = logTyoe;
            this.eventName = eventName;
            this.properties = properties;
            this.sdkMethod = sdkMethod;
            this.timer = timer;
        }

        @Override
        public void run() {
            try {
                // Only track-type entries must name their event; the exception is caught below, so
                // such an entry is dropped.
                if (logType.isTrack() && TextUtils.isEmpty(eventName)) {
                    throw new InvalidParameterException("eventName:事件名不能为空");
                }
                if (properties == null) {
                    // An empty object is substituted so the common properties can still be added;
                    // a non-null object from the caller is changed in place.
                    properties = new JSONObject();
                }
                fillCommonProperties(properties, timer);//计时完成，属性或参数生成
                JSONObject dataJson = new JSONObject();
                JSONObject sdkJson = new JSONObject();

                // User id precedence: a non-empty $app_userid in the properties wins and is saved
                // for later entries; otherwise the stored app user id is used; otherwise the
                // device id.
                String userId = DataPrefs.getInstance().getAppUserId();
                if (TextUtils.isEmpty(userId)) {
                    userId = deviceId;
                }
                if (!TextUtils.isEmpty(properties.optString("$app_userid", ""))) {
                    userId = properties.optString("$app_userid", userId);
                    DataPrefs.getInstance().setAppUserId(userId);
                }

                sdkJson.put("sdk_id", "android");
                sdkJson.put("sdk_version", "1.0.7");
                sdkJson.put("sdk_method", sdkMethod);

                dataJson.put("sdk", sdkJson);
                dataJson.put("app_id", appId);
                dataJson.put("user_id", userId);
                dataJson.put("log_type", logType.getLogType());
                // Unix seconds as a string; for example, 12345678 ms becomes "12345".
                dataJson.put("log_time", String.valueOf(System.currentTimeMillis() / 1000));
                if (logType.isTrack()) {
                    dataJson.put("event_id", eventName);
                }
                // For types where isInfo_link() holds, the properties are not sent and the device
                // id goes out as original_id instead.
                if (logType.isInfo_link()) {
                    dataJson.put("original_id", deviceId);
                } else {
                    dataJson.put("attr", properties);
                }
                // Adding the tenth pending entry makes enqueue flush synchronously on this thread.
                buffer.enqueue(dataJson);
                String msg = "日志收集:" + eventName;
                dataJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final void fillCommonProperties(JSONObject properties, ElapsedTimer timer) throws Exception {
            if (timer != null) {
                // formatElapsed returns text, which is parsed here; only a positive elapsed time
                // is written, and it is stored as a string.
                Double time = Double.valueOf(timer.formatElapsed());
                if (time > 0) {
                    properties.put("$scan_time", String.valueOf(time));
                }
            }
            // These common device fields overwrite any keys of the same name that the caller
            // supplied.
            properties.put("$app_version", appVersion);
            properties.put("$useragent", userAgent);
            properties.put("$sys", "ANDROID");
            properties.put("$sys_version", android.os.Build.VERSION.RELEASE);
            properties.put("$network", DeviceInfo.getDeviceMac());
            properties.put("$equipment_brand", android.os.Build.BRAND);
            properties.put("$equipment_code", android.os.Build.PRODUCT);
            // A null or empty channel is sent as an empty string.
            properties.put("$channel", TextUtils.isEmpty(channel) ? "" : channel);
            properties.put("$phone_operator", DeviceInfo.getCarrierName());
        }
    }
}
