/*
 * Wraps one shared OkHttpClient, built once in a static block, and exposes an asynchronous JSON
 * POST. Requests come from RequestBuilder and are enqueued. OkHttp outcomes are mapped onto
 * HttpCallback, with non-2xx responses reported as a GameMeApiException carrying the status code
 * and the body text.
 */
package com.garsario.data.repository.cloud.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.garsario.data.repository.cloud.GameMeApiException;

import material.com.base.app.BaseApplication;
import material.com.base.net.HostRedirect;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    private static OkHttpClient client;

    static {
        // Loading this class requires BaseApplication to be initialised, because the cache
        // directory comes from its instance. Every request passes through the HostRedirect
        // interceptor.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.addInterceptor(HostRedirect.INSTANCE);
        // 10 * 1024 * 1024 bytes gives a 10 MiB response cache, though post() always forces the
        // network.
        builder.cache(new Cache(BaseApplication.getInstance().getCacheDir(), 10 * 1024 * 1024));
        client = builder.build();
    }

    private static void enqueue(Request request, final HttpCallback httpCallback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (httpCallback != null) {
                    httpCallback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (httpCallback != null) {
                    if (response.isSuccessful()) {
                        // This runs on OkHttp's worker thread, and reading the body into a string
                        // consumes and closes it.
                        httpCallback.onSuccess(response.body().string());
                    } else {
                        if (httpCallback != null) {
                            httpCallback.onFailure(new GameMeApiException(response.code(), response.body().string()));
                        }
                    }
                }
            }
        });
    }

    public static void post(String url, String jsonBody, HttpCallback httpCallback) {
        // Always bypasses the cache, and an empty jsonBody makes RequestBuilder produce a GET
        // instead of a POST.
        enqueue(RequestBuilder.buildRequest(url, jsonBody, false), httpCallback);
    }
}
