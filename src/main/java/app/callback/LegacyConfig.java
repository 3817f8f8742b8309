/*
 * Lazily creates one shared instance on first request; each setter returns that shared instance.
 */
package app.callback;

@Deprecated
public class LegacyConfig {

    public static LegacyConfig instance;

    public static LegacyConfig getInstance() {
        // Double-checked locking: the second null check inside the lock keeps two racing threads
        // from each creating an instance.
        if (instance == null) {
            synchronized (LegacyConfig.class) {
                if (instance == null) {
                    instance = new LegacyConfig();
                }
            }
        }
        return instance;
    }

    public LegacyConfig setPriority(int priority) {
        return instance;
    }

    public LegacyConfig setTimeout(int timeout) {
        return instance;
    }

    public LegacyConfig setRetryCount(int retryCount) {
        return instance;
    }
}
