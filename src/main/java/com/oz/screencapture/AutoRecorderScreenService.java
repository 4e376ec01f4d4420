/*
 * An Android service that runs automatic screen recording around one static ScreenRecorder.
 * Control arrives two ways: action intents from the static helpers, which send only when auto
 * recording is enabled, and the binder given to bound clients; both end in the synchronized start
 * and release methods. State is shared with the ScreenCaptureFacade singleton. Recording needs its
 * media projection, and the recorder listener writes progress into its autoRecorder and posts
 * messages to the record controller's handler. Capture-state notifications from the facade trigger
 * an attempt to restart recording.
 */
package com.oz.screencapture;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.garsario.data.manager.GameDetectManager;
import com.oz.config.AppPrefs;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.recorder.audio.AudioEncodeConfig;
import com.oz.screencapture.recorder.audio.VideoConfig;
import com.oz.screencapture.recorder.auto.ScreenRecorder;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;
import com.oz.screencapture.support.StorageUtils;

import material.com.base.app.BaseApplication;
import material.com.base.util.DisplayUtils;
import material.com.base.util.FileUtils;

import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(21)
public class AutoRecorderScreenService extends Service {

    private ScreenCaptureFacade session;
    /**
     * True from a recorder start until the next release. Pause, resume and the binder's start
     * result all check it.
     */
    private AtomicBoolean recording;

    /**
     * Static, so getRecorderState can read it without an instance. At most one recorder is kept,
     * shared by every service instance.
     */
    private static ScreenRecorder recorder;

    /**
     * Sends the given action to this service by an explicit component in the app's own package.
     * Nothing is sent while auto recording is disabled.
     */
    public static void sendServiceIntent(String action) {
        String packageName;
        if (GameDetectManager.getInstance().autoRecorderEnabled) {
            packageName = BaseApplication.getInstance().getPackageName();
            final ComponentName component = new ComponentName(packageName, AutoRecorderScreenService.class.getName());
            Intent intent = new Intent(action);
            intent.setComponent(component);
            BaseApplication.getInstance().startService(intent);
        }
    }

    /**
     * onStartCommand has no branch for this action, so this only starts the service, which runs
     * onCreate the first time.
     */
    public static void sendAutoRecorderIntent() {
        String packageName;
        if (GameDetectManager.getInstance().autoRecorderEnabled) {
            packageName = BaseApplication.getInstance().getPackageName();
            final ComponentName component = new ComponentName(packageName, AutoRecorderScreenService.class.getName());
            Intent intent = new Intent("com.oz.screencapture.autorecorder");
            intent.setComponent(component);
            BaseApplication.getInstance().startService(intent);
        }
    }

    /**
     * Handled by restoreRecordingState, which starts recording only from the statuses it accepts.
     */
    public static void sendAutoStartIntent() {
        String packageName;
        if (GameDetectManager.getInstance().autoRecorderEnabled) {
            packageName = BaseApplication.getInstance().getPackageName();
            final ComponentName component = new ComponentName(packageName, AutoRecorderScreenService.class.getName());
            Intent intent = new Intent("recorder_auto_start");
            intent.setComponent(component);
            BaseApplication.getInstance().startService(intent);
        }
    }

    public AutoRecorderScreenService() {
        this.session = ScreenCaptureFacade.getInstance();
        this.recording = new AtomicBoolean();
    }

    /**
     * Message 10012 binds the record controller to the application context. It is posted three
     * seconds after onCreate and removed in onDestroy so it cannot run after teardown.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10012:
                    AutoRecorderScreenService.this.session.getRecordController().bind(BaseApplication.getInstance());
                    break;
            }
        }
    };

    Handler messageHandler;

    /**
     * Capture-state changes recheck the status and may restart recording. Highlight events need no
     * action here.
     */
    private final Observer recorderObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (arg instanceof CaptureState) {
                AutoRecorderScreenService.this.restoreRecordingState();
            } else if (arg instanceof HighlightEntity) {
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        this.uiHandler.sendEmptyMessageDelayed(10012, 3000L);

        this.session.addObserver(this.recorderObserver);
        this.messageHandler = this.session.getRecordController().getHandler();
    }

    /**
     * Tracks whether clients are bound: onBind and onRebind clear it, and onUnbind sets it.
     */
    volatile boolean unbound = false;

    /**
     * Actions are compared case-insensitively, and start, pause and reset do nothing. A null
     * intent skips dispatch and only the superclass result is returned.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            String action = intent.getAction();
            if ("start".equalsIgnoreCase(action)) {
                // nothing to do
            } else if ("recorder_auto_stop".equalsIgnoreCase(action)) {
                releaseRecorder();
            } else if ("pause".equalsIgnoreCase(action)) {
                // nothing to do
            } else if ("recorder_auto_start".equalsIgnoreCase(action)) {
                restoreRecordingState();
            } else if ("stop".equalsIgnoreCase(action)) {
                // Unbinds the controller and releases the recorder before stopSelf, so the second
                // stop in onDestroy finds nothing recording.
                stopRecording();
                this.stopSelf();
            } else if ("reset".equalsIgnoreCase(action)) {
                // nothing to do
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts recording only when the controller reports -5001 or 50030; 50030 is also what
     * getRecorderState returns when no recorder exists. Any exception is printed and swallowed, so
     * an observer callback cannot crash the service.
     */
    private void restoreRecordingState() {
        try {
            int code = this.session.getRecordController().getStatus();
            if (code == -5001
                    || code == 50030) {
                this.session.getRecordController().startRecording(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbinds the controller first, then stops and clears the recorder and the current-file
     * preference.
     */
    public void stopRecording() {
        ScreenCaptureFacade.getInstance().getRecordController().unbind(BaseApplication.getInstance());
        releaseRecorder();
    }

    @Override
    public void onDestroy() {
        // Order matters here: cancel the pending bind message, stop recording, then drop the
        // remote callbacks and stop observing the facade.
        this.uiHandler.removeMessages(10012);
        this.stopRecording();

        super.onDestroy();

        this.callbacks.kill();
        this.session.deleteObserver(this.recorderObserver);
    }

    final RemoteCallbackList<IInterface> callbacks = new RemoteCallbackList<>();
    /**
     * Both status and start check the facade's media projection first. Without it they return -20
     * and set the controller's status text.
     */
    final IRecorderService.Stub binder = new IRecorderService.Stub() {
        @Override
        public int getStatus() {
            if (session.mediaProjection == null) {
                AutoRecorderScreenService.this.session.getRecordController().statusText = "No Permissiojn";
                return  -20;
            }
            AutoRecorderScreenService.this.session.getRecordController().statusText = "Recording::  " + (recording.get() ? "start" : "stop");
            // This is the recorder's own state code, or 50030 when no recorder exists.
            return AutoRecorderScreenService.getRecorderState();
        }

        @Override
        public int startRecording(String filePath) {
            if (session.mediaProjection == null) {
                AutoRecorderScreenService.this.session.getRecordController().statusText = " No Permission";
                return -20;
            }
            // Runs the synchronized start. The flag then separates success (50010) from failure
            // (5), for example when no recorder could be built.
            AutoRecorderScreenService.this.startRecording(filePath);

            if (recording.get()) {
                return 50010;
            } else {
                AutoRecorderScreenService.this.session.getRecordController().statusText = "Recording:: Error";
                return 5;
            }
        }

        @Override
        public void stopRecording() {
            AutoRecorderScreenService.this.releaseRecorder();
        }

        @Override
        public void pauseRecording() {
            AutoRecorderScreenService.this.pauseRecording();
        }

        @Override
        public void resumeRecording() {
            AutoRecorderScreenService.this.resumeRecording();
        }
    };

    void prepareRecorder(String filePath) {
        // Builds a recorder only when none is kept, using the facade's audio config and a default
        // video config sized to the current display. An existing recorder is reused as it is.
        if (recorder == null) {
            AudioEncodeConfig audioEncodeConfig = session.getAudioConfig();
            VideoConfig videoEncodeConfig = session.buildDefaultVideoConfig();
            videoEncodeConfig.setScreenHeight(DisplayUtils.getScreenHeight(this));
            videoEncodeConfig.setScreenWidth(DisplayUtils.getScreenWidth(this));
            recorder = createRecorder(session.mediaProjection, videoEncodeConfig, audioEncodeConfig);
        }
    }

    static int getRecorderState() {
        if (recorder != null) {
            return recorder.getState();
        }
        return 50030;
    }

    /**
     * A recorder that is still recording is stopped and dropped first, so a new one is built from
     * the current projection and screen size. The flag check keeps start from being called twice
     * on a recorder that is already running.
     */
    synchronized void startRecording(String filePath) {
        if (recorder != null && recorder.isRecording()) {
            recorder.stopRecording();
            recorder = null;
            recording.set(false);
        }
        prepareRecorder(filePath);
        if (recorder == null) {
            return;
        }
        if (!recording.get()) {
            recording.set(true);
            if (recorder != null) {
                recorder.start();
            }
        }
    }

    /**
     * Stops and clears the recorder only while the flag says recording. The current-file
     * preference is cleared and the flag reset every time, even when the preference write throws.
     */
    synchronized void releaseRecorder() {
        if (recording.get()) {
            if (recorder != null) {
                recorder.stopRecording();
            }
            recorder = null;
        }
        try {
            AppPrefs.setGameValue("recorder_current_file", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        recording.set(false);
    }

    /**
     * Pause and resume act only on a started recorder and do nothing otherwise.
     */
    void pauseRecording() {
        if (recording.get() && recorder != null) {
            recorder.pause();
        }

    }

    void resumeRecording() {
        if (recording.get() && recorder != null) {
            recorder.resume();
        }
    }

    /**
     * Wires the listener that reports recorder events to the facade and to the record controller's
     * handler. It uses message code 0 with file metadata, 1 with the closed file and 10 with a
     * frame timestamp.
     */
    private ScreenRecorder createRecorder(MediaProjection mediaProjection, VideoConfig video,
        AudioEncodeConfig audio) {
        ScreenRecorder r = new ScreenRecorder(video, audio, //
            session.displayDensity, mediaProjection);
        r.setListener(new ScreenRecorder.RecorderListener() {

            // Timestamp in microseconds of the first written frame; zero means no frame has been
            // seen yet.
            long startTimestamp = 0l;

            private void releaseRecorderSafely() {
                AutoRecorderScreenService.this.releaseRecorder();
            }

            @Override
            public void onError(Throwable error) {
                // The release is posted to the main looper rather than run inside this callback.
                uiHandler.post(() -> {
                    releaseRecorderSafely();
                });

                if(error != null) {
                    error.printStackTrace();
                }
            }

            @Override
            public void onMuxerStarted(File file, int videoTrack, int audioTrack, VideoConfig video,
                AudioEncodeConfig audio) {
                session.autoRecorder.filePath = file.getAbsolutePath();
                session.autoRecorder.file = file;

                RecorderFileEntity rfe = new RecorderFileEntity();
                rfe.setWidth(video.width);
                rfe.setHeight(video.height);
                rfe.setVideoTrackIndex(videoTrack);
                rfe.setAudioTrackIndex(audioTrack);
                rfe.setScreenWidth(video.screenWidth);
                rfe.setScreenHeight(video.screenHeight);

                if (audio != null) {
                    rfe.setHasAudio(1);
                }

                rfe.setLocalPath(file.getAbsolutePath());
                // Keeps the part after the last separator, so /sdcard/rec/a.mp4 becomes a.mp4. A
                // name with no separator is kept whole.
                String name = file.getPath();
                int slashIndex = name.lastIndexOf(File.separator);
                if(slashIndex != -1) {
                    name = name.substring(slashIndex + 1);
                }
                rfe.setFileName(name);
                Message m = session.getRecordController().getHandler().obtainMessage();
                m.what = 0;
                m.obj = rfe;

                m.sendToTarget();
            }

            @Override
            public void onFileClosed(File file) {
                Message m = session.getRecordController().getHandler().obtainMessage();
                m.what = 1;
                m.obj = file;
                m.sendToTarget();
            }

            @Override
            public void onStarted() {
                session.autoRecorder.setCode(5000);
            }

            @Override
            public void onPause() {
                session.autoRecorder.code = 50020;
            }

            @Override
            public void onResume() {
                session.autoRecorder.code = 50010;
            }

            // Duration is the microseconds since the first frame divided by 1000, giving
            // milliseconds. For example, a start of 1,000,000 and a write of 5,500,000 give 4500
            // ms, shown as 00:04.
            @Override
            public void onFrameWritten(long writeTimestampUs) {
                if(startTimestamp <= 0) {
                    startTimestamp = writeTimestampUs;
                }

                long duration = (writeTimestampUs - startTimestamp) / 1000;
                AutoRecorderScreenService.this.session.getRecordController().touch();
                session.autoRecorder.duration = duration;
                session.autoRecorder.code = 50010;

                session.autoRecorder.setStatus(DateUtils.formatElapsedTime(duration / 1000l));

                session.getRecordController().updateRecordingTime(writeTimestampUs);

                // Runs on every frame whose whole-second count is even: 4500 ms (4 s) qualifies
                // but 5500 ms does not. Within an even second it repeats for each frame.
                if (duration / 1000l % 2 == 0) {
                    Message m = session.getRecordController().getHandler().obtainMessage();
                    m.what = 10;
                    m.obj = writeTimestampUs;
                    m.sendToTarget();

                    long space;
                    if(StorageUtils.isSdCardMounted()) {
                        space = StorageUtils.getExternalSpace().getSizeMb();
                        session.autoRecorder.tip = String.format("External: %dM available -- %s", space, FileUtils.describe(session.autoRecorder.filePath));
                    } else {
                        space = StorageUtils.getDataSpace().getSizeMb();
                        session.autoRecorder.tip = String.format("Internal: %dM available -- %s", space, FileUtils.describe(session.autoRecorder.filePath));
                    }

                    // Progress holds the free space in megabytes, not elapsed time.
                    session.autoRecorder.progress = space;
                    // stop recording when less than 100 MB remain
                    if(space < 100L) {
                        session.autoRecorder.setCode(41);
                        releaseRecorder();
                    }
                }
            }
        });
        return r;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unbound = true;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        unbound = false;
        super.onRebind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        unbound = false;
        return binder;
    }

}
