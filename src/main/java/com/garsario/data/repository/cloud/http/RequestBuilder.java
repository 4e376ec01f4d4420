/*
 * Builds OkHttp requests: a non-empty body makes a JSON POST, otherwise a GET, and needCache
 * chooses cache-only or network-only control.
 */
package com.garsario.data.repository.cloud.http;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class RequestBuilder {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Request buildRequest(String url, String jsonData, boolean needCache) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (!TextUtils.isEmpty(jsonData)) {
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, jsonData));
        }
        if (needCache) {
            // With FORCE_CACHE, OkHttp never touches the network and answers 504 when nothing is
            // cached.
            builder.cacheControl(CacheControl.FORCE_CACHE);
        } else {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return builder.build();
    }
}
