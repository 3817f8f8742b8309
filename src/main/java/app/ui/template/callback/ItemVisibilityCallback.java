/*
 * Callbacks that ask whether a position is first or last, plus child attach and detach events.
 */
package app.ui.template.callback;

import android.view.View;

public interface ItemVisibilityCallback {
  boolean isFirstPosition(int position);
  boolean isLastPosition(int position);

  interface ChildAttachListener {
    void onChildAttached(View view);
    void onChildDetached(View view);
  }
}
