/*
 * Keeps a fragment's view state in its own arguments bundle. State is captured when the view is
 * destroyed or instance state is saved. On view creation, that state is handed to
 * onRestoreViewState, or onViewReady is called if there is none.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.View;

import app.lifecycle.fragment.LifecycleFragment;

/**
 * 在onDestroyView()和onSaveInstanceState()中把页面状态保存到arguments；
 * onViewCreated()里面恢复
 */

public class SavedStateFragment extends LifecycleFragment {

    private static final String SAVED_STATE_BUNDLE_TAG = "internalSavedViewState";

    public Bundle savedViewState;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveViewState();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveViewState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady runs only when no saved bundle exists, and the bundle is never removed from
        // the arguments, so every later view creation restores it.
        if (!restoreViewState()) {
            onViewReady();
        }
    }

    public final void applySavedState() {
        if (savedViewState != null) {
            onRestoreViewState(savedViewState);
        }
    }

    public final boolean restoreViewState() {
        savedViewState = getArguments().getBundle(SAVED_STATE_BUNDLE_TAG);
        if (savedViewState != null) {
            applySavedState();
            return true;
        }
        return false;
    }

    public final Bundle captureViewState() {
        Bundle bundle = new Bundle();
        onSaveViewState(bundle);
        return bundle;
    }

    public final void saveViewState() {
        // When there is no view, nothing new is captured and the last captured bundle is written
        // again; if none was ever captured, the arguments stay untouched.
        if (getView() != null)
            savedViewState = captureViewState();
        if (savedViewState != null)
            getArguments().putBundle(SAVED_STATE_BUNDLE_TAG, savedViewState);
    }

    public SavedStateFragment() {
        // Makes sure arguments exist, since restoreViewState and saveViewState read them without a
        // null check.
        if (getArguments() == null)
            setArguments(new Bundle());
    }

    public void onViewReady() {

    }

    public void onRestoreViewState(Bundle savedInstanceState) {
    }

    public void onSaveViewState(Bundle savedInstanceState) {
    }
}
