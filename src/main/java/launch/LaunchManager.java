/*
 * Keeps one process-wide manager that asks LaunchDataLoader for launch entries and later shows the
 * entry for a type. Callers load first and then call launchByType, which reads what the loader
 * holds, records the store and opens the page or the dialog. init cancels pending loads for an
 * activity and clears the store.
 */
package launch;

import android.app.Activity;
import android.content.Intent;

import com.velviria.core.share.ui.LaunchActivity;

import app.launch.LaunchData;
import app.launch.LaunchDataLoader;
import app.launch.dialog.GuideDialog;
import pushsdk.core.base.message.handler.LaunchDbStore;

/**
 * Launch images: loads the entries of a guide type from the launch server (LaunchDataLoader) and
 * shows the current one, type 1 as the timed launch page, type 2 as the guide dialog. Taps on them
 * go to the store handed to launchByType.
 */
public class LaunchManager {

    private static LaunchManager instance;

    private final LaunchDataLoader loader = new LaunchDataLoader();

    private LaunchDbStore store;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LaunchManager getInstance() {
        if (instance == null) {
            instance = new LaunchManager();
        }
        return instance;
    }

    public LaunchDbStore getStore() {
        return store;
    }

    /**
     * Back to the start state when the page that loaded the launch goes away: requests still
     * running are dropped, and so is that page's store.
     */
    public void init(Activity activity) {
        loader.cancelLoads(activity);
        store = null;
    }

    public void loadLaunch(Activity activity, int type) {
        loadLaunchWithCallback(activity, type, null);
    }

    public void loadLaunchWithCallback(Activity activity, int type, LaunchCallback callback) {
        loader.loadData(activity, type, false, false, callback);
    }

    public void launchByType(Activity activity, int type, LaunchDbStore store) {
        // The store is recorded before the data check, so it changes even when nothing is shown.
        this.store = store;
        LaunchData data = loader.getLaunchData(activity, type);
        // Nothing is shown when the loader has no entry for this type.
        if (data == null) {
            return;
        }
        // Types other than 1 and 2 show nothing. The intent extras carry the entry's image,
        // action, action content and display time.
        if (type == 1) {
            Intent intent = new Intent(activity, LaunchActivity.class);
            intent.putExtra("img_url", data.imageUrl);
            intent.putExtra("action", data.action);
            intent.putExtra("actioncontent", data.actionContent);
            intent.putExtra("show_time", data.showTime);
            activity.startActivity(intent);
        } else if (type == 2) {
            new GuideDialog(activity, data).show();
        }
    }

    public interface LaunchCallback {
        void onShow();
    }
}
