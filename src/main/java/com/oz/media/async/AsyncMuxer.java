/*
 * Runs MediaMuxerUtils.mergeVideoAndAudio on a TaskExecutor thread and reports the outcome on the
 * main thread through one of two callbacks. Result codes are -1 when the video file is missing, -2
 * when the audio file is missing, -3 when the merge returns false or throws, and 1 with the output
 * path on success.
 */
package com.oz.media.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsario.data.util.ScreenRecordUtils;
import com.oz.media.muxer.MediaMuxerUtils;

import java.io.File;

import material.com.base.util.TaskExecutor;

public final class AsyncMuxer {

    public Context context;
    /**
     * Bound to the main looper, so each callback runs on the main thread whichever thread calls
     * mergeAsync.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncMuxer(Context ctx) {
        this.context = ctx;
    }


    /**
     * Returns at once. Either callback may be null, because each one is checked at delivery; a
     * null callback means that outcome is simply not reported.
     */
    public void mergeAsync(String videoPath, String audioPath, MergeCallback onSuccess, MergeCallback onFailed) {
        TaskExecutor.execute(() -> {
            doMerge(videoPath, onFailed, audioPath, onSuccess);
        });
    }

    private void doMerge(String videoPath, MergeCallback onFailed, String audioPath, MergeCallback onSuccess) {

        // Both files are checked before the output path is built, so a missing input never creates
        // a muxer output.
        if (!new File(videoPath).exists()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFailed != null) {
                        onFailed.onResult(-1, null);
                    }
                }
            });

            return;

        }

        if (!new File(audioPath).exists()) {

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFailed != null) {
                        onFailed.onResult(-2, null);
                    }
                }
            });


            return;
        }

        try {
            // lastIndexOf returns -1 when there is no slash, and +1 then keeps the whole string.
            // For example, "/sdcard/a.mp4" and "/x/b.aac" give the name "muxer_a.mp4_b.aac".
            String videoRelFile = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            String audioRelFile = audioPath.substring(audioPath.lastIndexOf("/") + 1);
            String outName = String.format("muxer_%s_%s", videoRelFile, audioRelFile);
           String outPath = ScreenRecordUtils.buildVideoPath(context.getApplicationContext(), outName);
            // The merge is synchronous and runs on the worker thread; only its result is posted to
            // the main thread.
            boolean merged = MediaMuxerUtils.mergeVideoAndAudio(videoPath, audioPath, outPath);
            if (merged) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onSuccess != null) {
                            onSuccess.onResult(1, outPath);
                        }

                    }
                });

            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onFailed != null) {
                            onFailed.onResult(-3, null);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // An exception yields the same -3 as a false result, so callers cannot tell these two
            // cases apart.
            ex.printStackTrace();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFailed != null) {
                        onFailed.onResult(-3, null);
                    }
                }
            });
        }

    }

    /**
     * code is one of 1, -1, -2 or -3; ext is the output path on success and null otherwise.
     */
    public interface MergeCallback {
        void onResult(int code, String ext);
    }
}
