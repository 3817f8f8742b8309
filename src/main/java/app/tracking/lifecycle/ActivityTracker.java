/*
 * Follows every activity's lifecycle through the DataTracker singleton. Its map of activity class
 * names to Boolean flags is shared. When an activity starts, a listed name is marked and timed.
 * When it is destroyed, any listed entry for it is reported as a $Scan event and removed, and then
 * the whole map is cleared. Activities that implement TrackedActivity additionally send an event
 * on creation, upload cached logs on start, and flush and shut the tracker down on destroy.
 */
package app.tracking.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.datalog.DataTracker;
import app.tracking.event.ScanEvent;

import java.util.Iterator;
import java.util.Map;

/**
 * 监听所有Activity的生命周期
 * 添加{@link TrackedActivity}接口后的Activity 上报更详细的信息
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public final boolean isTracked(Activity activity) {
        // 判断activity是否继承了TrackedActivity接口
        return activity instanceof TrackedActivity;
    }

    /**
     * 标记已启动的Activity并开始计时
     */
    public final void reportStart(Activity act) {
        // Only names already in the map are affected. An entry flips from false to true and starts
        // timing once, so a second start of the same class does not restart its timer.
        for (Map.Entry<String, Boolean> entry : DataTracker.getInstance().getTrackedActivities().entrySet()) {
            String className = act.getClass().getName();
            if (className.equals(entry.getKey())) {
                if (!entry.getValue()) {
                    entry.setValue(true);
                    DataTracker.getInstance().beginTiming(className);
                }
            }
        }
    }

    public final void reportEnd(Activity act) {
        Iterator<Map.Entry<String, Boolean>> iterator = DataTracker.getInstance().getTrackedActivities().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            String className = act.getClass().getName();
            // Any non-null flag matches, so an entry that was never started (false) is still
            // reported.
            if (className.equals(entry.getKey()) && entry.getValue() != null) {
                // The builder's scan target is the class name, so the timed event can be paired
                // with the beginTiming call made in reportStart.
                ScanEvent.Builder builder = DataTracker.getInstance().newBindingBuilder(className);
                builder.setUrl("");
                builder.setTitle(act.getTitle().toString());
                builder.build().send();
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // loop is still walking the map.
                iterator.remove();
            }
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle bundle) {
        if (isTracked(activity)) {

            // Each creation of a TrackedActivity builds and sends one event with no properties
            // added here.
            DataTracker.getInstance().newPurchaseBuilder().build().send();
        }
    }

    @Override public void onActivityStarted(Activity act) {
        reportStart(act);
        if (isTracked(act)) {
            DataTracker.getInstance().uploadCachedLogs();
        }
    }

    @Override public void onActivityResumed(Activity activity) {}

    @Override public void onActivityPaused(Activity activity) {}

    @Override public void onActivityStopped(Activity act) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override public void onActivityDestroyed(Activity activity) {
        reportEnd(activity);
        // This clears the entire map, not just this activity's entry, so entries for other
        // activities are dropped too.
        DataTracker.getInstance().getTrackedActivities().clear();
        if (isTracked(activity)) {
            // For tracked activities, the buffer is flushed first and shutdown is called
            // afterwards.
            DataTracker.getInstance().flushBuffer(false);
            DataTracker.getInstance().shutdown();
        }
    }

}
