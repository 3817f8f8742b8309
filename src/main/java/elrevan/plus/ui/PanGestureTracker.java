package elrevan.plus.ui;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Turns touch events into a pan delta: the shift of the pointer centroid since the last accepted
 * reference event.
 */
public class PanGestureTracker extends GestureTracker {
	public PanListener listener;

	public PointF delta = new PointF();
	public PointF previousCenter;
	public PointF currentCenter;

	// 构造
	public PanGestureTracker(Context context, PanListener listener) {
		super(context);
		this.listener = listener;
	}

	public float getDeltaX() {
		return delta.x;
	}

	public float getDeltaY() {
		return delta.y;
	}

	@Override
	public void onTouchDown(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The down event is copied as the first reference for deltas.
			reset();
			downEvent = MotionEvent.obtain(event);
			updateCentroids(event);
			break;

		case MotionEvent.ACTION_MOVE:
			// The first move only asks the listener whether to track. It yields no delta of its
			// own.
			active = listener.onPanStart(this);
			break;
		}
	}

	@Override
	public void onTouchMove(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			updateCentroids(event);

			// When the listener accepts, this event becomes the new reference and deltas become
			// step-by-step. Otherwise deltas keep adding up from the older reference.
			if (listener.onPanMove(this)) {
				downEvent.recycle();
				downEvent = MotionEvent.obtain(event);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onPanEnd(this);
			reset();
			break;
		}
	}

	/**
	 * Get the X/Y center of the gesture as the average of all pointer positions.
	 */
	public final PointF computeCentroid(MotionEvent event) {
		int pointerCount = event.getPointerCount();

		float x = 0;
		float y = 0;
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}

		// Two pointers at (0,0) and (100,50) give (50,25).
		return new PointF(x / pointerCount, y / pointerCount);
	}

	public void updateCentroids(MotionEvent event) {
		MotionEvent downEvent = this.downEvent;
		previousCenter = computeCentroid(downEvent);
		currentCenter = computeCentroid(event);

		// Not a typo - in a pan, the deltas are the difference in the centroids.
		boolean numPointersChanged = downEvent.getPointerCount() != event.getPointerCount();
		// A change in finger count gives a zero delta, so adding or lifting a finger does not
		// jump. For example, a reference at (100,200) and a move to (130,190) give (30,-10).
		delta.x = numPointersChanged ? 0 : currentCenter.x - previousCenter.x;
		delta.y = numPointersChanged ? 0 : currentCenter.y - previousCenter.y;
	}

	public static interface PanListener {
		/**
		 * 开始手势
		 * @param panGestureTracker PanGestureTracker
		 * @return boolean Whether the listener is interested in listening for the current
		 * gesture. If true, the listener will have its callbacks trigger until
		 * the pan ends. If false, the listener will ignore the rest of the
		 * gesture.
		 */
		boolean onPanStart(PanGestureTracker panGestureTracker);

		/**
		 * 在手势
		 * @param panGestureTracker PanGestureTracker
		 * @return true to take the current event as the new reference for the next delta.
		 */
		boolean onPanMove(PanGestureTracker panGestureTracker);

		void onPanEnd(PanGestureTracker panGestureTracker);
	}

	/**
	 * Accepts every pan and ignores its end. Subclasses only supply onPanMove.
	 */
	public static abstract class NoOpPanListener implements PanListener {
		@Override
		public boolean onPanStart(PanGestureTracker panGestureTracker) {
			return true;
		}

		@Override
		public void onPanEnd(PanGestureTracker panGestureTracker) {
		}
	}
}
