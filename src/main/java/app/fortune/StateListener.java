/*
 * Callback interface receiving the new enabled flag when a state changes.
 */
package app.fortune;

public interface StateListener {
    void onStateChanged(boolean enabled);
}
