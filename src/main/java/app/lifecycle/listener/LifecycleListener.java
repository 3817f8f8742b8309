/*
 * Callbacks for fragment lifecycle events, one for each event LifecycleDispatcher sends.
 */
package app.lifecycle.listener;

public interface LifecycleListener {
    void onAttach();

    void onResume();

    void onPause();

    void onStop();

    void onStart();

    void onDetach();

    void onDestroy();

}
