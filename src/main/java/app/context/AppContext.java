/*
 * Holds a process-wide application Context that other classes read after init has run once.
 */
package app.context;

import android.content.Context;

public class AppContext {
    /**
     * Static, so every instance, including ones made with the public constructor, shares the value
     * set by init.
     */
    public static Context appContext;

    public static class Holder{
        public static AppContext instance = new AppContext();
        public static AppContext getInstance() {
            return instance;
        }
    }

    public AppContext(){

    }

    public static AppContext getInstance(){
        return Holder.getInstance();
    }

    public void init(Context context){
        // Stores the application context rather than the one passed in, so an Activity given here
        // is not held.
        appContext = context.getApplicationContext();
    }

    public Context getContext(){
        return appContext;
    }

}
