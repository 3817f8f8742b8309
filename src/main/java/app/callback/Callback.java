/*
 * Abstract receiver of either a result of type T or a failure.
 */
package app.callback;

public abstract class Callback<T> {

    public abstract void onComplete(T t);

    public abstract void onFailure(Throwable t);
}
