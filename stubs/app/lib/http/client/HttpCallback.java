package app.lib.http.client;

import app.lib.http.client.error.HttpError;

/**
 * Stands in for the maker's HTTP client library: a ResultCallback whose reports do nothing unless
 * overridden.
 */
public abstract class HttpCallback<T> implements ResultCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(HttpError error) {
    }
}
