package lib.common.app.core;

import android.app.Application;

/**
 * Stand-in for the maker's third-party SDK initialiser. The third-party SDKs (analytics, push,
 * share) are stand-ins in stubs/ that need no set-up, so it only keeps the application.
 */
public class AppInit {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
