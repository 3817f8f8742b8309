package app.lib.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.velviria.base.http.HttpRequest;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.lib.http.client.error.HttpError;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.Redirect;

/**
 * Stands in for the maker's HTTP client library: runs a com.velviria.base.http.HttpRequest (Volley
 * method numbers and retry policy) on OkHttp and reports on the main thread. Hosts go to the
 * stand-in server named by the setting ({@link Redirect}).
 */
public class HttpClient {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Redirect()).build();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public static HttpClient create(Context context) {
        return getInstance(context);
    }

    /** A null callback sends the request and drops its result (UserApi.logout). */
    public void sendRequest(HttpRequest request, final ResultCallback<String> callback, String tag) {
        run(request, tag, callback != null ? callback : new HttpCallback<String>() {}, body -> new String(body, "UTF-8"));
    }

    public void sendAsync(HttpRequest request, final ResultCallback<byte[]> callback, String tag) {
        run(request, tag, callback, body -> body);
    }

    public void execute(HttpRequest request, final ResultCallback<JSONObject> callback, Object tag) {
        run(request, tag, callback, body -> new JSONObject(new String(body, "UTF-8")));
    }

    /** Cancels the requests sent with this tag. */
    public void cancelRequests(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private interface Converter<T> {
        T convert(byte[] body) throws Exception;
    }

    private Request build(HttpRequest request, Object tag) {
        String method = METHODS[request.getMethod()];
        HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
        RequestBody body = null;
        if (method.equals("GET")) {
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        } else if (request.getContentType().startsWith("application/x-www-form-urlencoded")) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            body = RequestBody.create(new JSONObject(request.getParams()).toString(), MediaType.get(request.getContentType()));
        }
        Request.Builder builder = new Request.Builder().url(url.build()).method(method, body);
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    private <T> void run(final HttpRequest request, final Object tag, final ResultCallback<T> callback, final Converter<T> converter) {
        final RetryPolicy policy = request.getRetryPolicy();
        OkHttpClient timed = client.newBuilder().callTimeout(policy.getCurrentTimeout(), TimeUnit.MILLISECONDS).build();
        timed.newCall(build(request, tag)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    policy.retry(new VolleyError(e));
                } catch (VolleyError exhausted) {
                    HttpError error = new HttpError();
                    HttpError.markNetworkError(error);
                    main.post(() -> callback.onError(error));
                    return;
                }
                if (!call.isCanceled()) {
                    run(request, tag, callback, converter);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body = response.body().bytes();
                if (!response.isSuccessful()) {
                    HttpError error = new HttpError(response.code(), new String(body, "UTF-8"));
                    main.post(() -> callback.onError(error));
                    return;
                }
                try {
                    T result = converter.convert(body);
                    main.post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    HttpError error = new HttpError(response.code(), String.valueOf(e.getMessage()));
                    main.post(() -> callback.onError(error));
                }
            }
        });
    }
}
