/*
 * Wraps HttpClient posts for the dispatcher. Both methods call onStart on the caller's thread,
 * hand the post to an executor, and forward HttpClient's success or failure to ApiCallback.
 * postJson serves new events and postJsonNoDelay serves resends; the two differ only in executor
 * and log text.
 */
package com.oz.reporter.net;

import com.oz.reporter.executor.FixedThreadExecutor;
import com.oz.reporter.executor.ScheduledExecutor;
import com.oz.reporter.util.Logger;

import java.io.IOException;

public class ReporterApi {


    public static void postJson(final String url, final String json,
                                final ApiCallback callback) {
        Logger.logLong("ReporterApi","postJson-start-"+json);
        if (callback != null) {
            // onStart finishes before scheduling, so work it does, such as storing the event, is
            // complete before the network call can begin.
            callback.onStart();
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // The executor thread only enqueues the call; onSuccess and onError come later
                    // from OkHttp's thread.
                    HttpClient.postJson(url, json, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            Logger.logLong("ReporterApi",("success-" + result));
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                        @Override
                        public void onFailure(Exception error) {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    });
                } catch (IOException e) {
                    // An IOException thrown while starting the post goes to onError, the same as a
                    // network failure.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        };
        ScheduledExecutor.getInstance().execute(runnable);
    }


    public static void postJsonNoDelay(final String url, final String json,
                                       final ApiCallback callback) {
        Logger.logLong("ReporterApi","postJsonNoDelay-start"+json);
        if (callback != null) {
            callback.onStart();
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    HttpClient.postJson(url, json, new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            Logger.logLong("ReporterApi",("success-" + result));
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                        @Override
                        public void onFailure(Exception error) {
                            if (callback != null) {
                                callback.onError(error);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        };
        // Resend posts go through FixedThreadExecutor rather than ScheduledExecutor.
        FixedThreadExecutor.getInstance().execute(runnable);
    }


    /**
     * onStart fires on the caller's thread before the post is scheduled; onSuccess or onError
     * fires afterward on a network thread, and on success the result is the response body string.
     */
    public interface ApiCallback<T> {
        void onStart();

        void onSuccess(T result);

        void onError(Exception e);
    }

}
