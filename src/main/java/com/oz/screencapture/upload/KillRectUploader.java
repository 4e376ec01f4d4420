package com.oz.screencapture.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.oz.libaws.UploaderFactory;
import com.oz.libaws.exception.UploadException;
import com.oz.libaws.model.UploadRequest;
import com.oz.libaws.model.UploadResult;
import com.oz.libaws.upload.UploadListener;
import com.oz.screencapture.inspect.GameStateInspector;
import com.oz.screencapture.inspect.InspectResult;
import com.oz.screencapture.support.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import material.com.base.util.ImageUtils;

/**
 * Keeps the kill-count crops of a game: each new reading of the kill zone is saved under the
 * cache folder kill_rect. When the end of the game is to be captured, the crops and the end frame
 * are uploaded once, keyed by game package; reset starts over for the next game.
 */
public class KillRectUploader {
    private static final String TAG = "KillRectUploader";
    private static final String KEY = "main_pubg_killnum";

    private final Context context;
    private final Handler handler;
    private final File dir;
    private final List<File> crops = new ArrayList<>();
    private int lastKill = -1;
    private boolean reported;

    public KillRectUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.dir = new File(context.getCacheDir(), "kill_rect");
    }

    /**
     * Saves the kill zone of the frame when its reading changed. The zone is given inside the
     * usable zone (cropRect) and is moved into frame coordinates.
     */
    public void onKillRectCaptured(InspectResult result, Bitmap frame) {
        if (result.roiRect == null || result.roiRect.isEmpty() || result.matchType < 0 || result.matchType == lastKill) {
            return;
        }
        lastKill = result.matchType;
        reported = false;
        Rect zone = new Rect(result.roiRect);
        if (result.cropRect != null) {
            zone.offset(result.cropRect.left, result.cropRect.top);
        }
        if (!zone.intersect(0, 0, frame.getWidth(), frame.getHeight())) {
            return;
        }
        String path = StorageUtils.saveBitmap(dir,
                String.format(Locale.US, "kill_%d_%d.jpg", lastKill, System.currentTimeMillis()),
                ImageUtils.cropBitmap(frame, zone));
        if (path != null) {
            crops.add(new File(path));
        }
    }

    public void reset() {
        lastKill = -1;
        reported = false;
        crops.clear();
    }

    /** Uploads the game's crops and its end frame, once per game. */
    public void reportEnd(GameStateInspector inspector, InspectResult result, Bitmap frame) {
        if (reported) {
            return;
        }
        reported = true;
        final List<File> files = new ArrayList<>(crops);
        crops.clear();
        String end = StorageUtils.saveBitmap(dir,
                String.format(Locale.US, "end_%d_%d.jpg", result.index, System.currentTimeMillis()), frame);
        if (end != null) {
            files.add(new File(end));
        }
        final String prefix = KEY + "/" + inspector.getPkg() + "/";
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (File f : files) {
                    if (f.exists()) {
                        UploaderFactory.create(context, 1).handle(
                                new UploadRequest.Builder(prefix + f.getName(), f.getAbsolutePath()).build(), listener);
                    }
                }
            }
        });
    }

    private final UploadListener listener = new UploadListener() {
        @Override
        public void onProgress(UploadRequest request, int progress) {
        }

        @Override
        public void onFailure(UploadRequest request, UploadException exception) {
            Log.w(TAG, "upload failed " + request.getKey(), exception);
        }

        @Override
        public void onSuccess(UploadRequest request, UploadResult result) {
            new File(request.getFilePath()).delete();
        }
    };
}
