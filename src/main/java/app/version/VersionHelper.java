/*
 * Registry from string keys to helper classes. create looks a class up, builds it through its
 * no-argument constructor and, when it is a BaseHelper, attaches the activity before returning it.
 * Registering a key again replaces the earlier class.
 */
package app.version;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the helper classes the plug-in registers under a key (PluginSetting.init) and makes one for
 * a screen on request.
 */
public class VersionHelper {

    private final Map<String, Class<?>> helpers = new HashMap<>();

    public void registerHelper(String key, Class<?> helperClass) {
        helpers.put(key, helperClass);
    }

    /**
     * A new instance of the class registered under key, attached to the activity; null when none is.
     */
    public Object create(Activity activity, String key) {
        Class<?> helperClass = helpers.get(key);
        if (helperClass == null) {
            return null;
        }
        try {
            Object helper = helperClass.newInstance();
            // Helpers of other classes are returned unattached.
            if (helper instanceof BaseHelper) {
                ((BaseHelper) helper).attach(activity);
            }
            return helper;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + helperClass.getName(), e);
        }
    }
}
