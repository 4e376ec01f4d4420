package com.oz.screencapture;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateUtils;

import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.recorder.audio.VideoConfig;
import com.oz.screencapture.recorder.state.RecorderState;
import com.oz.screencapture.support.StorageUtils;

import java.io.File;

/**
 * Manual screen recording into one MP4 file in the save folder, started and stopped from the
 * floating window through RecorderClient. The screen comes from the MediaProjection held by
 * ScreenCaptureFacade; progress is published on the facade's RecorderState.
 */
public class RecorderScreenService extends Service {

    private final ScreenCaptureFacade session = ScreenCaptureFacade.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private VirtualDisplay display;
    private long startMs;
    private long pausedMs;
    private MediaProjection projection;

    /** The user or the system ended the screen grant: the recording ends with it. */
    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            stop();
        }
    };

    /**
     * Publishes the elapsed recording time once a second while recording, as "mm:ss" text: the
     * floating window shows each text its RecorderState observer hears while recording.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            RecorderState state = session.recordMonitor;
            if (state.state == 50010) {
                state.elapsedTime = System.currentTimeMillis() - startMs;
                state.setName(DateUtils.formatElapsedTime(state.elapsedTime / 1000));
                handler.postDelayed(this, 1000);
            }
        }
    };

    final IRecorderService.Stub binder = new IRecorderService.Stub() {
        @Override
        public int getStatus() {
            if (session.mediaProjection == null) {
                return -20;
            }
            return session.recordMonitor.state;
        }

        @Override
        public int startRecording(String name) {
            if (session.mediaProjection == null) {
                return -20;
            }
            if (StorageUtils.getAvailableSpaceMb() < 100) {
                session.recordMonitor.setState(41);
                return 41;
            }
            return start(name);
        }

        @Override
        public void pauseRecording() {
            if (mediaRecorder != null && session.recordMonitor.state == 50010) {
                mediaRecorder.pause();
                pausedMs = System.currentTimeMillis();
                // set without notice: observers take every notice while recording as time text
                session.recordMonitor.state = 50020;
            }
        }

        @Override
        public void resumeRecording() {
            if (mediaRecorder != null && session.recordMonitor.state == 50020) {
                mediaRecorder.resume();
                startMs += System.currentTimeMillis() - pausedMs;
                session.recordMonitor.state = 50010;
                handler.post(ticker);
            }
        }

        @Override
        public void stopRecording() {
            stop();
        }
    };

    /**
     * Records at the facade's configured size. Returns 50010 once recording, or 5 when the
     * recorder could not start (the state then reads 5 too).
     */
    int start(String name) {
        if (mediaRecorder != null) {
            return 50010;
        }
        RecorderState state = session.recordMonitor;
        VideoConfig config = session.buildVideoConfig();
        File file = new File(StorageUtils.getSaveDir(this), name);
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(config.width, config.height);
            recorder.setVideoFrameRate(config.framerate);
            recorder.setVideoEncodingBitRate(config.bitrate);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            projection = session.mediaProjection;
            projection.registerCallback(projectionCallback, handler);
            display = projection.createVirtualDisplay("RecorderScreenService", config.width,
                    config.height, Math.max(session.displayDensity, 1), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    recorder.getSurface(), null, null);
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            release();
            state.setState(5);
            return 5;
        }
        mediaRecorder = recorder;
        startMs = System.currentTimeMillis();
        state.file = file;
        state.filePath = file.getAbsolutePath();
        state.elapsedTime = 0;
        state.setState(50010);
        handler.post(ticker);
        return 50010;
    }

    void stop() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame arrived: the file holds no video
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
        release();
        session.recordMonitor.setState(50030);
    }

    private void release() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (projection != null) {
            projection.unregisterCallback(projectionCallback);
            projection = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the quality preference behind buildVideoConfig is read through the facade's context
        if (session.context == null) {
            session.context = getApplicationContext();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
