/*
 * Receives either the response body text or an exception from HttpClient.
 */
package com.garsario.data.repository.cloud.http;

public interface HttpCallback<T> {
    void onSuccess(T data);

    void onFailure(Exception e);
}
