/*
 * Lets callers schedule a Runnable to run after a delay in milliseconds.
 */
package app.ui.base;

public interface DelayedRunner {
    void postDelayed(Runnable r, long delayMillis);
}
