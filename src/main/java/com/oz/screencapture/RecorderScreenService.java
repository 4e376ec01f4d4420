package com.oz.screencapture;

import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateUtils;

import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.recorder.audio.VideoConfig;
import com.oz.screencapture.recorder.encoder.BaseEncoder;
import com.oz.screencapture.recorder.encoder.EncoderCallback;
import com.oz.screencapture.recorder.encoder.SurfaceEncoder;
import com.oz.screencapture.recorder.state.RecorderState;
import com.oz.screencapture.support.StorageUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Manual screen recording into one MP4 file in the save folder, started and stopped from the
 * floating window through RecorderClient. The screen comes from the MediaProjection held by
 * ScreenCaptureFacade (the in-game permission flow hands the consent over with
 * "permission_capture_done" when none is held) and is encoded by SurfaceEncoder into a MediaMuxer,
 * as the auto-recorder does; progress is published on the facade's RecorderState.
 */
public class RecorderScreenService extends Service {

    private final ScreenCaptureFacade session = ScreenCaptureFacade.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceEncoder encoder;
    private MediaMuxer muxer;
    private int track = -1;
    private VirtualDisplay display;
    private long startMs;
    private long pausedMs;
    /** Microseconds spent paused, taken off the frames that follow. */
    private long pausedUs;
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

    /**
     * Muxes the encoded frames; codec config goes with the format, frames while paused are left
     * out, and what arrives after release is dropped.
     */
    private final BaseEncoder.OutputListener output = new BaseEncoder.OutputListener() {
        @Override
        public void onFormatChanged(BaseEncoder encoder, MediaFormat format) {
            synchronized (RecorderScreenService.this) {
                if (muxer != null) {
                    track = muxer.addTrack(format);
                    muxer.start();
                }
            }
        }

        @Override
        public void onOutputBuffer(BaseEncoder encoder, int index, MediaCodec.BufferInfo info) {
            synchronized (RecorderScreenService.this) {
                if (muxer == null) {
                    return;
                }
                if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                        && session.recordMonitor.state == 50010) {
                    ByteBuffer data = encoder.getOutputBuffer(index);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    info.presentationTimeUs -= pausedUs;
                    muxer.writeSampleData(track, data, info);
                }
                encoder.releaseOutputBuffer(index);
            }
        }

        @Override
        public void onError(EncoderCallback encoder, Exception e) {
            e.printStackTrace();
            handler.post(RecorderScreenService.this::stop);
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
            if (encoder != null && session.recordMonitor.state == 50010) {
                pausedMs = System.currentTimeMillis();
                // set without notice: observers take every notice while recording as time text
                session.recordMonitor.state = 50020;
            }
        }

        @Override
        public void resumeRecording() {
            if (encoder != null && session.recordMonitor.state == 50020) {
                startMs += System.currentTimeMillis() - pausedMs;
                pausedUs += (System.currentTimeMillis() - pausedMs) * 1000;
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
        if (encoder != null) {
            return 50010;
        }
        RecorderState state = session.recordMonitor;
        VideoConfig config = session.buildVideoConfig();
        File file = new File(StorageUtils.getSaveDir(this), name);
        try {
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            encoder = new SurfaceEncoder(config);
            encoder.setOutputListener(output);
            encoder.start();
            projection = session.mediaProjection;
            projection.registerCallback(projectionCallback, handler);
            display = projection.createVirtualDisplay("RecorderScreenService", config.width,
                    config.height, Math.max(session.displayDensity, 1), DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    encoder.getInputSurface(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            state.setState(5);
            return 5;
        }
        startMs = System.currentTimeMillis();
        pausedUs = 0;
        state.file = file;
        state.filePath = file.getAbsolutePath();
        state.elapsedTime = 0;
        state.setState(50010);
        handler.post(ticker);
        return 50010;
    }

    void stop() {
        if (encoder == null) {
            return;
        }
        release();
        session.recordMonitor.setState(50030);
    }

    private synchronized void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException e) {
                // the codec never started
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (RuntimeException e) {
                // stopped before any frame arrived: the file holds no video
                e.printStackTrace();
            }
            muxer.release();
            muxer = null;
            track = -1;
        }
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        // "permission_capture_done": the in-game permission flow's consent, taken when none is held
        Intent consent = intent == null ? null : intent.getParcelableExtra("capture_intent");
        if (consent != null && session.mediaProjection == null) {
            session.startProjection(this, consent);
        }
        return START_NOT_STICKY;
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
