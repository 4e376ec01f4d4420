package material.com.base.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one setting that points the code's hosts at another server: when the system property
 * {@code gamera.server} holds a base URL (e.g. {@code http://127.0.0.1:8765}), every request of a
 * client built with this interceptor goes there instead, the original host kept in X-Original-Host.
 */
public class HostRedirect implements Interceptor {
    public static final String SETTING = "gamera.server";
    public static final HostRedirect INSTANCE = new HostRedirect();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(SETTING);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return chain.proceed(request.newBuilder().url(url)
                .header("X-Original-Host", request.url().host()).build());
    }
}
