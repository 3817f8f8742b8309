/*
 * Base class for state listeners; subclasses must supply onStateChanged.
 */
package app.fortune;

public abstract class BaseStateListener implements StateListener {
    @Override
    public abstract void onStateChanged(boolean enabled);
}
