/*
 * Sets up the shared context, stores the client app ID and registers an activity lifecycle
 * tracker. The order of these steps matters: AppContext must be set first, because DataPrefs
 * builds its SharedPreferences from it on first use.
 */
package app.context;

import android.app.Application;
import android.content.Context;

import app.info.DataPrefs;
import app.tracking.lifecycle.ActivityTracker;

public class SdkInitializer {

    public static class Holder{
        public static SdkInitializer instance = new SdkInitializer();
        public static SdkInitializer getInstance() {
            return instance;
        }
    }

    public SdkInitializer(){

    }

    public static SdkInitializer getInstance(){
        return Holder.getInstance();
    }

    public void init(Context context, String client_app_id){
        // Must run before the DataPrefs call below, whose constructor reads AppContext's context.
        AppContext.getInstance().init(context);
        DataPrefs.getInstance().setAppId(client_app_id);
        registerLifecycleCallbacks(context);
    }


    /**
     * Casts the application context to Application, which holds for a normal app context; each
     * call adds one more ActivityTracker.
     */
    public final void registerLifecycleCallbacks(Context context){
        ((Application)context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker());
    }

}
