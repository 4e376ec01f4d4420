/*
 * Result hook for HttpClient posts: the response body on success, the exception on failure.
 */
package com.oz.reporter.net;

public interface Callback<T> {
    void onSuccess(T result);
    void onFailure(Exception error);
}
