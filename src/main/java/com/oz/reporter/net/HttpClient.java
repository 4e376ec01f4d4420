/*
 * Sends requests through one shared OkHttp client that has 30-second connect, read and write
 * timeouts and the HostRedirect interceptor, and turns each asynchronous result into a Callback
 * call.
 */
package com.oz.reporter.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import material.com.base.net.HostRedirect;

public class HttpClient {
    private static OkHttpClient client;
    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30,TimeUnit.SECONDS);
        builder.writeTimeout(30,TimeUnit.SECONDS);
        builder.addInterceptor(HostRedirect.INSTANCE);
        client = builder.build();
    }
    private static void enqueue(Request request, final Callback callback){
         // enqueue returns at once, and the callbacks run later on OkHttp's dispatcher thread, not
         // on the caller's.
         client.newCall(request).enqueue(new okhttp3.Callback() {
             @Override
             public void onFailure(Call call, final IOException e) {
                 if (callback != null){

                     callback.onFailure(e);
                 }
             }

             @Override
             public void onResponse(Call call, final Response response) throws IOException {
                 if (callback != null) {
                     // Only 2xx responses count as success; any other status reaches onFailure as
                     // a ReporterException with the code and body text, so a 500 arrives with code
                     // 500.
                     if (response.isSuccessful()){
                         callback.onSuccess(response.body().string());
                     }else if (callback != null){
                         callback.onFailure(new ReporterException(response.code(),response.body().string()));
                     }
                 }
             }
         });
    }


    public static void postJson(String url, String json, final Callback callback) throws IOException {
        // Always builds with isForceCache false, so no response is ever served from cache.
        enqueue(RequestBuilder.buildRequest(url,json,false),callback);
    }


}
