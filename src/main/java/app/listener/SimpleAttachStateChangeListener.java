/*
 * Implements both View.OnAttachStateChangeListener callbacks as no-ops, so a subclass overrides
 * only attach or detach.
 */
package app.listener;

import android.view.View;

/**
 * Empty attach-state callbacks; subclasses override only what they need.
 */
public class SimpleAttachStateChangeListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
