package server;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The HTTP stand-ins' one setting: while the system property {@link StandInServer#SETTING} names a
 * server, every request to another host goes there instead (same path and query), with the host the
 * code asked for in {@link StandInServer#HOST_HEADER}. An OkHttp interceptor; add it to each client.
 */
public class Redirect implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(rewrite(chain.request()));
    }

    public static Request rewrite(Request request) {
        String base = System.getProperty(StandInServer.SETTING);
        if (base == null || base.isEmpty()) {
            return request;
        }
        HttpUrl target = HttpUrl.get(base);
        HttpUrl url = request.url();
        if (url.host().equals(target.host()) && url.port() == target.port()) {
            return request;
        }
        return request.newBuilder()
                .url(url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build())
                .header(StandInServer.HOST_HEADER, url.host())
                .build();
    }
}
