/*
 * Pair of hooks that receive a Context on attach and on detach.
 */
package app.callback2;

import android.content.Context;

/**
 * 
 * <h3>ContextCallback.java</h3>
 * <p>
 * 与Context关联的回调
 * </p>
 * */
public interface ContextCallback {
	void onAttach(final Context context);

	void onDetach(final Context context);
}
