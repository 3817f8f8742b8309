/*
 * Throttles clicks: onClick passes a click on to onViewClick only when at least INTERVAL ms have
 * gone by since the last accepted one.
 */
package app.util;

import android.view.View;

/**
 * A click listener that takes one click at a time: a second click within half a second of the
 * last one is dropped.
 */
public abstract class ViewClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClick starts at 0, so the first click passes. A dropped click does not move
        // lastClick, so clicks at 0, 300 and 600 ms fire at 0 and 600.
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            onViewClick(v);
        }
    }

    public abstract void onViewClick(View v);
}
