package elrevan.plus.ui;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base for touch trackers. Subclasses set active when a gesture starts; reset() clears it and
 * releases the copied events.
 */
public abstract class GestureTracker {
	public boolean active;
	public MotionEvent prevEvent, downEvent;
	
	public GestureTracker(Context context) {
	}
	
	public abstract void onTouchDown(MotionEvent event);
	
	public abstract void onTouchMove(MotionEvent event);
	
	/**
	 * Routes the event to {@link #onTouchDown} until the gesture is active,
	 * then to {@link #onTouchMove}.
	 *
	 * @param ev The touch event.
	 * @return always true
	 */
	public boolean dispatchTouch(MotionEvent ev) {
		if (!active) {
			onTouchDown(ev);
		} else {
			onTouchMove(ev);
		}
		
		// The event is always reported as consumed.
		return true;
	}
	
	public void reset() {
		// Each copy is recycled once and then nulled, so repeated reset() calls never recycle the
		// same event twice.
		if (downEvent != null) {
			downEvent.recycle();
			downEvent = null;
		}
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}
		active = false;
	}
}
