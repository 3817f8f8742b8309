package app.lib.http.client;

import app.lib.http.client.error.HttpError;

/**
 * Stands in for the maker's HTTP client library (app.lib.http.client): the result of one request.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(HttpError error);
}
