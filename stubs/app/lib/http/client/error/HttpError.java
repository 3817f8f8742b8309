package app.lib.http.client.error;

/**
 * Stands in for the maker's HTTP client library: why a request failed (HTTP status, or -1 when no
 * answer came).
 */
public class HttpError {

    public int code = -1;
    public String message;

    public HttpError() {
    }

    public HttpError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static void markNetworkError(HttpError error) {
        error.code = -1;
        error.message = "网络异常，请稍后重试";
    }
}
