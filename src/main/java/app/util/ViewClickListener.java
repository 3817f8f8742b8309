package app.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets one click through per half second, so a double tap does not start the
 * same work twice.
 */
public abstract class ViewClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
