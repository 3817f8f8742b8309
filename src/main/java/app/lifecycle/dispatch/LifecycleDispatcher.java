/*
 * Sends each lifecycle event to every registered LifecycleListener in list order, with one
 * dispatch method per event.
 */
package app.lifecycle.dispatch;

import java.util.concurrent.CopyOnWriteArrayList;

import app.lifecycle.listener.LifecycleListener;

public class LifecycleDispatcher {

    /**
     * Listeners are registered by adding them to this list directly. Each dispatch iterates a
     * snapshot, so adding or removing a listener mid-dispatch takes effect from the next dispatch
     * and never raises ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public void dispatchStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void dispatchStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void dispatchAttach() {
        for (LifecycleListener listener : listeners) {
            listener.onAttach();
        }
    }

    public void dispatchResume() {
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    public void dispatchPause() {
        for (LifecycleListener listener : listeners) {
            listener.onPause();
        }
    }

    public void dispatchDetach() {
        for (LifecycleListener listener : listeners) {
            listener.onDetach();
        }
    }

    public void dispatchDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

}
