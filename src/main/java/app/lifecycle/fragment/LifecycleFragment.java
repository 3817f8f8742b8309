/*
 * Fragment that passes its own lifecycle callbacks to a LifecycleDispatcher, calling the
 * superclass first and then dispatching the matching event.
 */
package app.lifecycle.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.lifecycle.dispatch.LifecycleDispatcher;

public class LifecycleFragment extends Fragment {

    public LifecycleDispatcher dispatcher;

    /**
     * The framework recreates fragments through this no-argument constructor, which supplies a
     * fresh dispatcher with no listeners, so a dispatcher passed to the other constructor does not
     * survive recreation.
     */
    public LifecycleFragment() {
        this(new LifecycleDispatcher());
    }

    public LifecycleFragment(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A null dispatcher can only come from the one-argument constructor or a later write to
        // the field; each callback then skips dispatching.
        if (dispatcher != null) {
            dispatcher.dispatchAttach();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dispatcher != null) {
            dispatcher.dispatchDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (dispatcher != null) {
            dispatcher.dispatchDetach();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dispatcher != null) {
            dispatcher.dispatchPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dispatcher != null) {
            dispatcher.dispatchResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (dispatcher != null) {
            dispatcher.dispatchStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dispatcher != null) {
            dispatcher.dispatchStop();
        }
    }

}
