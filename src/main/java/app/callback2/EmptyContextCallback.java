/*
 * ContextCallback whose attach and detach hooks do nothing, so a subclass can override just one of
 * them.
 */
package app.callback2;

import android.content.Context;

/**
 * ContextCallback的空实现
 */
public class EmptyContextCallback implements ContextCallback {

	@Override
	public void onAttach(final Context context) {
	}

	@Override
	public void onDetach(final Context context) {
	}
}
