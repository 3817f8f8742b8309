package pay.http;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for the maker's V3 pay SDK: the HTTP client of the pay requests, which can cancel the
 * requests of one tag (a screen).
 */
public class RequestClient {
    private static final RequestClient INSTANCE = new RequestClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(new server.Redirect()).build();

    public static RequestClient getInstance() {
        return INSTANCE;
    }

    public Call newCall(Request request) {
        return client.newCall(request);
    }

    public void cancelTag(Object tag) {
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
