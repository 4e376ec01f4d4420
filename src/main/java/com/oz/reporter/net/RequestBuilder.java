/*
 * Builds the OkHttp request for a JSON post and picks cache-only or network-only behaviour from a
 * flag.
 */
package com.oz.reporter.net;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class RequestBuilder {
    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static Request buildRequest(String url, String json, boolean isForceCache){
        String link = url;
        Request.Builder builder = new Request.Builder();
        builder.url(link);
        // A null or empty json attaches no body, so the request stays a GET, the builder's
        // default.
        if (!TextUtils.isEmpty(json)){
            RequestBody body = RequestBody.create(jsonMediaType,json);
            builder.post(body);
        }
        if (isForceCache){
            builder.cacheControl(CacheControl.FORCE_CACHE);
        }else {
            // FORCE_NETWORK skips the response cache and always goes to the server.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return builder.build();
    }
}
