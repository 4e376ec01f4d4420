/*
 * Downloads files by URL into the app's external cache directory on a thread pool, merging
 * concurrent requests for the same URL into one network call whose result reaches every waiting
 * callback. getInstance builds the singleton once, with an OkHttp client that has a 100 MB disk
 * cache, an interceptor that forces responses to be cached for ten minutes, and HostRedirect as an
 * application interceptor. loadFile keeps waiting requests in a map keyed by URL. The worker
 * writes the body to disk and then posts the callbacks through BaseApplication.execute; the map
 * entry is removed once they have run, so a later request for the same URL starts a new download.
 */
package com.garsario.data.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import material.com.base.app.BaseApplication;
import material.com.base.net.HostRedirect;
import material.com.base.util.FileUtils;
import material.com.base.util.UrlUtils;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloadCache {

    /**
     * volatile lets other threads read instance outside the lock only after the lock holder has
     * fully built and published it.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile FileDownloadCache instance = null;
    private OkHttpClient httpClient;
    private ExecutorService executor;
    /**
     * Maps each URL to the requests waiting for it; while a URL has an entry, a download for it is
     * in progress.
     */
    private ConcurrentHashMap<String, List<PendingRequest>> pendingRequests = new ConcurrentHashMap<>();
    /**
     * The application context is kept instead of the caller's context, so the singleton does not
     * hold on to an activity.
     */
    private Context appContext;

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument. Object creation throws NullPointerException if the external cache
     * directory is unavailable.
     */
    public static FileDownloadCache getInstance(Context context) {

        if (instance == null) {
            synchronized (FileDownloadCache.class) {
                if (instance == null) {

                    FileDownloadCache downloadCache = new FileDownloadCache();
                    downloadCache.executor = Executors.newCachedThreadPool();
                    downloadCache.appContext = context.getApplicationContext();

                    // 100 MB disk cache
                    int size = 100 * 1024 * 1024;
                    // The HTTP cache lives in a "cache" subfolder of the external cache directory.
                    File file = new File(Objects.requireNonNull(context.getExternalCacheDir()).toString(), "cache");
                    Cache cache = new Cache(file, size);
                    // HostRedirect runs as an application interceptor, before the cache is
                    // consulted. The header rewrite runs as a network interceptor, so the cache
                    // stores the rewritten headers. Connection failures are retried, and connects
                    // time out after 60 seconds.
                    downloadCache.httpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(60L, TimeUnit.SECONDS).addNetworkInterceptor(new CacheControlInterceptor()).addInterceptor(HostRedirect.INSTANCE).cache(cache).build();
                    instance = downloadCache;

                }
            }
        }

        return instance;
    }

    public void loadFile(final String url, final String dir, LoadCallback callback) {

        PendingRequest request = new PendingRequest();
        request.callback = callback;
        request.url = url;

        // A list that already exists means a download is running: the new request joins it and no
        // second task is submitted.
        if (pendingRequests.get(url) != null) {
            pendingRequests.get(url).add(request);
        } else {
            List<PendingRequest> pendingList = new ArrayList<>();
            pendingList.add(request);
            pendingRequests.put(url, pendingList);

            // The call is made with the blocking execute(), so it runs on the pool thread, never
            // on the caller's thread.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Request httpRequest = new Request.Builder().url(url).build();
                        Response response = httpClient.newCall(httpRequest).execute();
                        final String path;
                        try {
                            // An error status (e.g. 404) is a failure, not a file to keep.
                            if (!response.isSuccessful()) {
                                throw new IOException("HTTP " + response.code() + " for " + url);
                            }
                            InputStream is = response.body().byteStream();
                            path = Objects.requireNonNull(appContext.getExternalCacheDir()).getPath() + dir + UrlUtils.fileNameOf(url);
                            FileUtils.copyStream(is, new File(path));
                        } finally {
                            // The response is closed on both the success and the error path,
                            // before any callback runs.
                            response.close();
                        }

                        // Every request queued for this URL receives the same local path. The
                        // entry is removed afterwards, in finally, so the next loadFile starts a
                        // new download, which may be answered from the HTTP cache.
                        BaseApplication.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // If one callback throws, the rest in the list are skipped,
                                    // but the entry is still removed.
                                    for (PendingRequest pendingRequest : pendingRequests.get(url)) {
                                        pendingRequest.callback.onSuccess(pendingRequest.url, path);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    pendingRequests.remove(url);
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Any failure, whether the network call, a non-success status, a missing
                        // cache directory or the file copy, ends here, and each waiting callback
                        // receives the fixed reason "Fail".
                        e.printStackTrace();

                        BaseApplication.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (PendingRequest pendingRequest : pendingRequests.get(url)) {
                                        pendingRequest.callback.onFailure("Fail");
                                    }
                                } finally {
                                    pendingRequests.remove(url);
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * As a network interceptor, it sees only responses that came from the server, not replies
     * served from the cache.
     */
    private static class CacheControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originResponse = chain.proceed(chain.request());

            // Replace the server's caching headers so responses are cached for 10 minutes
            return originResponse.newBuilder().removeHeader("pragma").removeHeader("Cache-Control").header("Cache-Control", "max-age=600")
                    .build();

        }
    }


    /**
     * onSuccess receives the requested URL and the path of the written file; onFailure receives
     * only a short reason string.
     */
    public interface LoadCallback {
        void onSuccess(String url, String localPath);

        void onFailure(String reason);
    }

    /**
     * Pairs a caller's callback with its URL while the request waits in pendingRequests.
     */
    private class PendingRequest {
        String url;
        LoadCallback callback;
    }
}
