/*
 * Records the screen, and microphone audio when an audio config is given, from a MediaProjection
 * into a sequence of MP4 files. start() runs startCapture on a private HandlerThread, which starts
 * the encoders and points a virtual display at the video encoder's input surface. Encoded buffers
 * arrive through muxVideo and muxAudio and are queued until startMuxerIfReady has both formats,
 * opens a file and replays them. A new file is opened on a key frame once the current one is more
 * than 10 seconds old. Pause and resume take effect on video key frames, and the paused time is
 * added to the timestamp offsets. Stop requests, errors and end of stream all go through the
 * MSG_STOP case, which closes the file and releases everything.
 */
package com.oz.screencapture.recorder.auto;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.garsario.data.manager.GameDetectManager;
import com.oz.screencapture.recorder.AudioRecorder;
import com.oz.screencapture.recorder.audio.AudioEncodeConfig;
import com.oz.screencapture.recorder.audio.VideoConfig;
import com.oz.screencapture.recorder.encoder.BaseEncoder;
import com.oz.screencapture.recorder.encoder.EncoderCallback;
import com.oz.screencapture.recorder.encoder.SurfaceEncoder;
import com.oz.screencapture.recorder.pair.MutablePair;
import com.oz.screencapture.support.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import material.com.base.app.BaseApplication;

public class ScreenRecorder {

    public interface RecorderListener {
        void onStarted();

        void onFrameWritten(long presentationTimeUs);

        void onFileClosed(File outputFile);

        void onMuxerStarted(File outputFile
                , int videoTrack, int audioTrack, VideoConfig videoConfig, AudioEncodeConfig audioConfig);

        void onError(Throwable e);

        void onPause();

        void onResume();
    }

    // parameters for the encoder
    private VideoConfig videoConfig;                  // Video configuration
    private AudioEncodeConfig audioConfig;
    private int width;                          // dimensions for the screen
    private int height;
    private int dpi;                            // dpi for the screen

    private MediaFormat videoFormat = null;
    private MediaFormat audioFormat = null;

    private MediaProjection projection;
    private SurfaceEncoder screenEncoder;
    private AudioRecorder micRecorder;
    private VirtualDisplay virtualDisplay;
    /**
     * Set only after the tracks are added and muxer.start() succeeds, and cleared before a file is
     * closed. Samples that arrive while it is false are queued instead of written.
     */
    private volatile boolean muxerStarted = false;

    /**
     * Muxer track indices, where -1 means no track. After an end-of-stream sample is written, the
     * track index is set back to -1.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    /**
     * Once set, startCapture, pause and finishPause all return early, so capture cannot restart on
     * this instance.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean paused = new AtomicBoolean(false);

    // pause/resume progress of the streams; pausing and resuming wait for a video key frame
    private static final int STATE_PAUSE_REQUESTED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_RESUME_REQUESTED = -1;
    private static final int STATE_RESUMED = -2;
    /**
     * Holds 0 or one of the STATE_ constants. muxAudio reads videoState rather than audioState, so
     * the video key frame decides when both streams pause and resume.
     */
    public AtomicInteger videoState = new AtomicInteger(0);
    public AtomicInteger audioState = new AtomicInteger(0);
    /**
     * Holds 5000 after construction, 50010 while recording, 50020 while paused and 50030 once a
     * stop is requested.
     */
    public AtomicInteger recorderState = new AtomicInteger(-5001);
    private MediaMuxer muxer;

    private RecorderHandler recordHandler;
    private HandlerThread handlerThread;
    private File outputFile;
    private String saveDir;

    private RecorderListener listener;

    /**
     * These offsets are subtracted from encoder presentation times. A value of 0 means the next
     * sample sets the offset, which makes that sample start at 0.
     */
    private long videoOffsetUs;
    private long audioOffsetUs;


    private MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // Stopping the projection stops the recording. The callback is registered on
            // recordHandler, so it runs on the recorder thread.
            stopRecording();
        }
    };

    /**
     * The index lists and info lists are filled and polled in pairs, so the same position in each
     * describes one encoder output buffer.
     */
    private LinkedList<Integer> pendingVideoIndices = new LinkedList<Integer>();
    private LinkedList<Integer> pendingAudioIndices = new LinkedList<Integer>();
    private LinkedList<MediaCodec.BufferInfo> pendingAudioInfos = new LinkedList<MediaCodec.BufferInfo>();
    private LinkedList<MediaCodec.BufferInfo> pendingVideoInfos = new LinkedList<MediaCodec.BufferInfo>();

    /**
     * Each pair holds the presentation time where a pause began (first) and the latest time seen
     * while paused or waiting to resume (second).
     */
    private LinkedList<MutablePair<Long, Long>> videoPauseSpans = new LinkedList<>();
    private LinkedList<MutablePair<Long, Long>> audioPauseSpans = new LinkedList<>();
    /**
     * first is the wall-clock time when the current file was created and is used for the 10-second
     * rotation. second is the time the last video sample was written.
     */
    volatile MutablePair<Long, Long> videoClock = new MutablePair<>();
    MutablePair<Long, Long> videoPauseSpan;
    MutablePair<Long, Long> audioPauseSpan;

    public ScreenRecorder(VideoConfig videoConfig, AudioEncodeConfig audioConfig, int density
            , MediaProjection mediaProjection) {
        this.videoConfig = videoConfig;
        this.audioConfig = audioConfig;
        width = videoConfig.width;
        height = videoConfig.height;
        dpi = density;
        projection = mediaProjection;
        screenEncoder = new SurfaceEncoder(videoConfig);
        micRecorder = audioConfig == null ? null : new AudioRecorder(audioConfig);

        recorderState.set(5000);
    }

    public final void stopRecording() {
        stopRequested.set(true);
        recorderState.set(50030);
        // If capture never started, there is nothing on the handler thread to finish, so resources
        // are released right away. Otherwise arg1 is 0, so the stop handler writes end-of-stream
        // samples first.
        if (!running.get()) {
            releaseResources();
        } else {
            postStop(false);
        }
    }

    public void start() {
        // A second call does nothing while the thread exists.
        if (handlerThread != null) return;
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        recordHandler = new RecorderHandler(handlerThread.getLooper());
        // The capture itself starts on the handler thread, but the state is set to 50010 here,
        // before that work has run.
        recordHandler.sendEmptyMessage(MSG_START);

        recorderState.set(50010);
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", BaseApplication.getInstance().getPackageName());
        map.put("gid", GameDetectManager.getInstance().configMap.get("bf_gid"));
        map.put("start_ts", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * must ensure pause has done.
     */
    public void resume() {
        // The field is read once, so the null check and the send use the same handler.
        RecorderHandler handler = recordHandler;
        if (!paused.get() || handler == null) {
            return;
        }
        // The pause spans are folded into the offsets before onResume is posted, so the first
        // frames written after resuming are already shifted.
        finishPause();
        handler.sendEmptyMessage(MSG_RESUMED);
        recorderState.set(50010);
    }

    /**
     * must ensure start has done.
     */
    public void pause() {
        if (!running.get() || stopRequested.get()) {
            return;
        }
        if (paused.get()) {
            return;
        }
        // This only requests the pause. muxVideo keeps writing until the next key frame, then
        // drops frames from that point on. Each pause gets fresh span pairs.
        paused.set(true);
        videoState.set(STATE_PAUSE_REQUESTED);
        audioState.set(STATE_PAUSE_REQUESTED);
        videoPauseSpan = new MutablePair<>();
        audioPauseSpan = new MutablePair<>();
        recordHandler.sendEmptyMessage(MSG_PAUSED);
        recorderState.set(50020);
    }

    private void finishPause() {
        if (!running.get() || stopRequested.get()) {
            return;
        }
        if (!paused.get()) {
            return;
        }
        // For example, a span from 4_000_000 to 6_500_000 µs adds 2_500_000 to videoOffsetUs, so
        // later frames close the gap. A span is only listed if a key frame arrived while pausing,
        // so otherwise nothing is added.
        long vSpan = 0;
        for (MutablePair<Long, Long> vPause : videoPauseSpans) {
            vSpan += vPause.second - vPause.first;
        }
        videoOffsetUs += vSpan;
        videoPauseSpans.clear();
        long aSpan = 0;
        for (MutablePair<Long, Long> aPause : audioPauseSpans) {
            aSpan += aPause.second - aPause.first;
        }
        audioOffsetUs += aSpan;
        audioPauseSpans.clear();
        recorderState.set(50010);
        paused.set(false);
        // After this, muxVideo drops non-key frames until a key frame arrives, and muxAudio drops
        // audio until video reaches STATE_RESUMED.
        videoState.set(STATE_RESUME_REQUESTED);
        audioState.set(STATE_RESUME_REQUESTED);
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    private void sendEndOfStream() {
        // A zero-length buffer flagged as end of stream. writeSample does not skip it because of
        // the EOS flag, so the muxer receives it on each open track.
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        ByteBuffer dummy = ByteBuffer.allocate(0);
        bufferInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        if (videoTrack != -1) {
            writeSample(videoTrack, bufferInfo, dummy);
        }
        if (audioTrack != -1) {
            writeSample(audioTrack, bufferInfo, dummy);
        }
        videoTrack = -1;
        audioTrack = -1;

    }

    private void closeMuxer() {
        // Cleared first so that startMuxerIfReady, called right after during rotation, can open
        // the next file. The formats are kept, so that file can start at once.
        muxerStarted = false;
        sendEndOfStream();
        stopMuxer();
        audioTrack = -1;
        videoTrack = -1;
        if (listener != null) {
            listener.onFileClosed(outputFile);
        }
    }

    private File createOutputFile() {
        // Resetting the offsets makes the first sample of each new file start at timestamp 0.
        resetTimes();
        try {
            // The name is "Auto-" plus a timestamp and the configured size, for example ending in
            // "-1280x720.mp4".
            String fileName = "Auto-"
                    + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date())
                    + "-" + videoConfig.width + "x" + videoConfig.height + ".mp4";
            saveDir = StorageUtils.getAutoDir(BaseApplication.getInstance());
            File st = new File(saveDir, fileName);
            muxer = new MediaMuxer(st.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // This is the start of the file's age, checked on each video key frame.
            videoClock.setFirst(System.currentTimeMillis());
            return st;
        } catch (Exception e) {
            // On failure an error message is posted and null is returned, so startMuxerIfReady
            // adds no tracks.
            e.printStackTrace();
            if (recordHandler != null) {
                Message.obtain(recordHandler, MSG_ERROR, e).sendToTarget();
            }
        }
        return null;
    }

    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_PAUSED = 10;
    private static final int MSG_RESUMED = 11;

    private class RecorderHandler extends Handler {
        RecorderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // If startCapture throws, there is no break, so control falls into the stop case with
            // the exception as msg.obj. For a plain stop or end of stream, msg.obj is null, and
            // onError receives null.
            switch (msg.what) {
                case MSG_START:
                    try {
                        startCapture();
                        if (listener != null) {
                            listener.onStarted();
                        }
                        break;
                    } catch (Exception e) {
                        msg.obj = e;
                        // alright, just let it go to stop
                    }
                case MSG_ERROR:
                case MSG_STOP:
                    clearQueues();
                    // arg1 is 1 only from postStop(true), when a stream has already written its
                    // end-of-stream sample. Errors and stopRecording leave it at 0.
                    if (msg.arg1 != 1) {
                        sendEndOfStream();
                    }
                    // The open file is complete once its muxer stops; it is reported like a file
                    // closed on rotation, so the last segment is saved too.
                    stopMuxer();
                    // outputFile is cleared after the report, so a later stop does not report the
                    // same file twice.
                    if (listener != null && outputFile != null) {
                        listener.onFileClosed(outputFile);
                        outputFile = null;
                    }
                    if (listener != null) {
                        listener.onError((Throwable) msg.obj);
                    }
                    releaseResources();
                    break;
                case MSG_PAUSED:
                    if (listener != null) {
                        listener.onPause();
                    }
                    break;
                case MSG_RESUMED:
                    if (listener != null) {
                        listener.onResume();
                    }
                    break;
            }
        }
    }

    private void startCapture() {
        // Also blocks a start after stopRecording, because stopRequested is never reset.
        if (running.get() || stopRequested.get()) {
            return; // already running
        }
        if (projection == null) {
            return;
        }
        running.set(true);
        // The encoders start after running is set, so their early callbacks are not dropped by the
        // running check in muxVideo and muxAudio.
        projection.registerCallback(projectionCallback, recordHandler);
        try {
            startScreenEncoder();
            startMicRecorder();
        } catch (Exception e) {
            // Wrapping checked exceptions lets the MSG_START case catch them and fall through into
            // the stop path.
            throw new RuntimeException(e);
        }
        Surface surface = screenEncoder.getInputSurface();
        // A density of zero or less falls back to 300.
        if (dpi <= 0) {
            dpi = 300;//高清
        }
        // The virtual display renders into the video encoder's input surface, which is what feeds
        // muxVideo.
        virtualDisplay = projection.createVirtualDisplay(TAG + "-display", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, surface, null, null);
        if (virtualDisplay == null) {
            throw new NullPointerException("mVirtualDisplay must not null");
        }
    }

    private void muxVideo(int index, MediaCodec.BufferInfo buffer) {
        if (!running.get()) {
            Log.w(TAG, "muxVideo: Already stopped!");
            return;
        }
        if (paused.get()) {
            // The flags must equal KEY_FRAME exactly. The key frame that completes the pause is
            // still written below, along with any frames before it, so the file ends on that key
            // frame.
            if (videoState.get() == STATE_PAUSE_REQUESTED) {
                if (buffer.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                    Log.w(TAG, "muxVideo: try paused: key frame");
                    videoState.set(STATE_PAUSED);
                    if (videoPauseSpan.first == null) {
                        videoPauseSpan.first = buffer.presentationTimeUs;
                        videoPauseSpans.add(videoPauseSpan);
                    }
                }
                Log.w(TAG, "muxVideo: try paused!");
            } else if (videoState.get() == STATE_PAUSED) {
                Log.w(TAG, "muxVideo: Already paused!");
                // Dropped frames extend the pause span and return their buffer to the encoder.
                videoPauseSpan.second = buffer.presentationTimeUs;
                screenEncoder.releaseOutputBuffer(index);
                return;
            } else {
                return;
            }
        } else {
            // The frame that ends the wait must have flags equal to KEY_FRAME. Every frame before
            // it is dropped but still extends the pause span.
            if (videoState.get() == STATE_RESUME_REQUESTED) {
                videoPauseSpan.second = buffer.presentationTimeUs;
                if (buffer.flags != MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                    Log.w(TAG, "muxVideo: try resume!");
                    screenEncoder.releaseOutputBuffer(index);
                    return;
                } else {
                    Log.w(TAG, "muxVideo: try resume:  key frame");
                    videoState.set(STATE_RESUMED);
                }
            }
        }
        // The muxer has not been started yet, so the buffer is kept unreleased and replayed by
        // startMuxerIfReady.
        if (!muxerStarted || videoTrack == -1) {
            pendingVideoIndices.add(index);
            pendingVideoInfos.add(buffer);
            return;
        }
        ByteBuffer vOutBuffer = null;
        try {
            vOutBuffer = screenEncoder.getOutputBuffer(index);
            writeSample(videoTrack, buffer, vOutBuffer);
            screenEncoder.releaseOutputBuffer(index);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("print", "muxVideo--getOutputBuffer error : " + e.getMessage());
        }
        videoClock.setSecond( System.currentTimeMillis());
        // End of stream has already been written to the file, so the stop uses arg1 1 to avoid
        // writing it again.
        if ((buffer.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            videoTrack = -1;
            postStop(true);
        } else if ((buffer.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
            // start a new file on the next key frame once the current one is older than 10 seconds
            if (System.currentTimeMillis() - videoClock.first > 10 * 1000) {
                closeMuxer();
                startMuxerIfReady();
            }
        }
    }

    private void muxAudio(int index, MediaCodec.BufferInfo buffer) {
        if (!running.get()) {
            Log.w(TAG, "muxAudio: Already stopped!");
            return;
        }
        // audio follows the video state so both streams pause and resume on the same key frame
        if (paused.get()) {
            // Audio is dropped only once video has actually paused. While video is still waiting
            // for its key frame, audio keeps being written.
            if (videoState.get() == STATE_PAUSED) {
                Log.w(TAG, "muxAudio: Already paused!");
                if (audioPauseSpan.first == null) {
                    audioPauseSpan.first = buffer.presentationTimeUs;
                    audioPauseSpans.add(audioPauseSpan);
                }
                audioPauseSpan.second = buffer.presentationTimeUs;
                micRecorder.releaseOutputBuffer(index);
                return;
            }
        } else {
            if (videoState.get() == STATE_RESUME_REQUESTED) {
                Log.w(TAG, "muxAudio: try resume!");
                // Audio during the resume wait is dropped, so no audio lands before the key frame
                // that restarts the video.
                audioPauseSpan.second = buffer.presentationTimeUs;
                micRecorder.releaseOutputBuffer(index);
                return;
            }
        }
        // Audio is queued until the muxer has started, the same way video is.
        if (!muxerStarted || audioTrack == -1) {
            pendingAudioIndices.add(index);
            pendingAudioInfos.add(buffer);
            return;
        }
        ByteBuffer aOutBuffer = micRecorder.getOutputBuffer(index);
        writeSample(audioTrack, buffer, aOutBuffer);
        micRecorder.releaseOutputBuffer(index);
        // Same end-of-stream handling as video, so whichever stream ends first triggers the stop.
        if ((buffer.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            audioTrack = -1;
            postStop(true);
        }
    }

    private void writeSample(final int track, MediaCodec.BufferInfo buffer
            , ByteBuffer outByteBuffer) {
        // Codec-config data reaches the muxer through the MediaFormat passed to addTrack, so these
        // buffers are treated as empty and not written.
        if ((buffer.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            buffer.size = 0;
        }
        boolean eos = (buffer.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

        // An empty buffer without EOS is skipped entirely, and no timestamp adjustment is applied.
        if (buffer.size == 0 && !eos) {
            outByteBuffer = null;
        } else {
            // Checking for 0 also keeps the synthetic EOS sample from sendEndOfStream out of the
            // offset logic.
            if (buffer.presentationTimeUs != 0L) { // maybe 0 if eos
                if (track == videoTrack) {
                    adjustVideoTimestamp(buffer);
                } else if (track == audioTrack) {
                    adjustAudioTimestamp(buffer);
                }
            }
            // Listeners get the adjusted video time, so it is relative to the start of the current
            // file.
            if (!eos && listener != null) {
                if (track == videoTrack) {
                    listener.onFrameWritten(buffer.presentationTimeUs);
                }
            }
        }
        if (outByteBuffer != null) {
            // The buffer window is limited to the encoder-reported range.
            outByteBuffer.position(buffer.offset);
            outByteBuffer.limit(buffer.offset + buffer.size);
            try {
                muxer.writeSampleData(track, outByteBuffer, buffer);
            } catch (Throwable e) {
                // Muxer write failures are only printed, so recording continues.
                e.printStackTrace();
            }
        }
    }

    private void resetTimes() {
        videoOffsetUs = 0L;
        audioOffsetUs = 0L;
    }

    private void adjustAudioTimestamp(MediaCodec.BufferInfo buffer) {
        // Same scheme as adjustVideoTimestamp, applied with the audio offset.
        if (audioOffsetUs == 0L) {
            audioOffsetUs = buffer.presentationTimeUs;
            buffer.presentationTimeUs = 0L;
        } else {
            buffer.presentationTimeUs -= audioOffsetUs;
        }
    }

    private void adjustVideoTimestamp(MediaCodec.BufferInfo buffer) {
        // For example, a first pts of 5_000_000 sets the offset to 5_000_000 and is written as 0,
        // and a next pts of 5_033_000 is written as 33_000. After finishPause adds a 2_500_000
        // pause, a frame at 10_000_000 is written as 2_500_000.
        if (videoOffsetUs == 0L) {
            videoOffsetUs = buffer.presentationTimeUs;
            buffer.presentationTimeUs = 0L;
        } else {
            buffer.presentationTimeUs -= videoOffsetUs;
        }
    }

    private void setVideoFormat(MediaFormat format) {
        // A format is accepted only before its track exists, because the tracks are fixed once the
        // muxer starts.
        if (videoTrack >= 0 || muxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }
        videoFormat = format;
    }

    private void setAudioFormat(MediaFormat format) {
        if (audioTrack >= 0 || muxerStarted) {
            throw new IllegalStateException("output format already changed!");
        }
        audioFormat = format;
    }

    private void startMuxerIfReady() {
        // Waits for the video format, and also the audio format when a microphone recorder exists.
        if (muxerStarted || videoFormat == null || (micRecorder != null && audioFormat == null)) {
            return;
        }
        outputFile = createOutputFile();
        if (outputFile == null) {
            return;
        }
        videoTrack = muxer.addTrack(videoFormat);
        // With no microphone, audioTrack stays -1, and writeSample never matches it.
        audioTrack = micRecorder == null ? -1 : muxer.addTrack(audioFormat);
        muxer.start();
        muxerStarted = true;

        if (listener != null) {
            listener.onMuxerStarted(outputFile, videoTrack, audioTrack, videoConfig, audioConfig);
        }

        // Pending samples exist only before the first file starts. Rotation needs no replay.
        if (pendingVideoIndices.isEmpty() && pendingAudioIndices.isEmpty()) {
            return;
        }
        // Replays queued video samples through muxVideo in arrival order.
        for (; ; ) {
            MediaCodec.BufferInfo vBufferInfo = pendingVideoInfos.poll();
            if (vBufferInfo == null) {
                break;
            }
            // Indices are polled in step with the infos, so this value is present whenever
            // vBufferInfo was.
            int vIndex = pendingVideoIndices.poll();
            muxVideo(vIndex, vBufferInfo);
        }
        if (micRecorder == null) {
            return;
        }
        // All queued audio is replayed after all queued video.
        for (; ; ) {
            MediaCodec.BufferInfo aBufferInfo = pendingAudioInfos.poll();
            if (aBufferInfo == null) {
                break;
            }
            int aIndex = pendingAudioIndices.poll();
            muxAudio(aIndex, aBufferInfo);
        }
    }

    private static final String TAG = "ScreenRecorder";

    private void startScreenEncoder() throws IOException {
        BaseEncoder.OutputListener videoOutputListener = new BaseEncoder.OutputListener() {
            boolean failed = false;

            @Override
            public void onOutputBuffer(BaseEncoder encoder, int index, MediaCodec.BufferInfo bufferInfo) {
                // Errors from muxing are turned into MSG_ERROR messages, so the handler thread
                // runs the shutdown.
                try {
                    muxVideo(index, bufferInfo);
                } catch (Exception e) {
                    Log.e("ScreenRecorder", "Muxer encountered an error! ", e);
                    if (recordHandler != null) {
                        Message.obtain(recordHandler, MSG_ERROR, e).sendToTarget();
                    }
                }
            }

            @Override
            public void onError(EncoderCallback encoder, Exception e) {
                failed = true;
                if (recordHandler != null) {
                    Message.obtain(recordHandler, MSG_ERROR, e).sendToTarget();
                }
            }

            @Override
            public void onFormatChanged(BaseEncoder encoder, MediaFormat newFormat) {
                // Throws IllegalStateException if the video track was already added.
                setVideoFormat(newFormat);
                startMuxerIfReady();

                Log.e("print", "onOutputFormatChanged : format : " + newFormat.toString());
            }
        };
        screenEncoder.setOutputListener(videoOutputListener);
        screenEncoder.start();
    }

    private void startMicRecorder() {
        // Without a microphone recorder, startMuxerIfReady needs only the video format.
        if (micRecorder == null) {
            return;
        }
        BaseEncoder.OutputListener audioOutputListener = new BaseEncoder.OutputListener() {
            boolean failed = false;

            @Override
            public void onOutputBuffer(BaseEncoder encoder, int index, MediaCodec.BufferInfo bufferInfo) {
                try {
                    muxAudio(index, bufferInfo);
                } catch (Exception e) {
                    Log.e("ScreenRecorder", "Muxer encountered an error! ", e);
                    if (recordHandler != null) {
                        Message.obtain(recordHandler, MSG_ERROR, e).sendToTarget();
                    }
                }
            }

            @Override
            public void onFormatChanged(BaseEncoder encoder, MediaFormat format) {
                setAudioFormat(format);
                startMuxerIfReady();
            }

            @Override
            public void onError(EncoderCallback encoder, Exception e) {
                failed = true;
                Log.e("ScreenRecorder", "MicRecorder ran into an error! ", e);
                if (recordHandler != null) {
                    Message.obtain(recordHandler, MSG_ERROR, e).sendToTarget();
                }
            }
        };
        micRecorder.setOutputListener(audioOutputListener);
        micRecorder.start();
    }

    private boolean isApi24OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private void postStop(boolean endOfStream) {
        // sendMessageAtFrontOfQueue makes the stop run before any start or pause messages still
        // queued.
        Message msg = Message.obtain(recordHandler, MSG_STOP, endOfStream ? 1 : 0, 0 /** Unused **/);
        recordHandler.sendMessageAtFrontOfQueue(msg);
    }

    private void clearQueues() {
        // running is cleared first, so encoder callbacks that still arrive return early from
        // muxVideo and muxAudio.
        running.set(false);
        pendingAudioInfos.clear();
        pendingAudioIndices.clear();
        pendingVideoInfos.clear();
        pendingVideoIndices.clear();
        try {
            // Encoder stop errors are ignored so that the muxer and the other resources are still
            // released.
            if (screenEncoder != null) screenEncoder.stop();
        } catch (Throwable ignored) {
        }
        try {
            if (micRecorder != null) micRecorder.stop();
        } catch (Throwable ignored) {
        }
    }

    private void releaseResources() {
        if (projection != null) {
            try {
                // Unregister failures are ignored so that the rest of the cleanup runs.
                projection.unregisterCallback(projectionCallback);
            } catch (Exception e) {
            }
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        audioFormat = null;
        videoFormat = null;
        audioTrack = -1;
        videoTrack = -1;
        muxerStarted = false;
        if (handlerThread != null) {
            try {
                // quitSafely lets messages that are already due finish before the looper exits.
                handlerThread.quitSafely();
                handlerThread =null;
            } catch (Exception e) {
                e.printStackTrace();
                handlerThread=null;
            }
        }
        if (screenEncoder != null) {
            screenEncoder.release();
            screenEncoder = null;
        }
        if (micRecorder != null) {
            micRecorder.release();
            micRecorder = null;
        }
        // Calling this more than once is harmless, since stopMuxer does nothing once muxer is
        // null.
        stopMuxer();
        recordHandler=null;
    }

    private void stopMuxer() {
        if (muxer != null) {
            try {
                // release runs in finally even when stop throws, and clearing muxer afterwards
                // makes repeat calls no-ops.
                muxer.stop();
            } catch (Exception e) {
                Log.e(TAG, "stopMuxer: stop failed", e);
            } finally {
                muxer.release();
            }
            muxer = null;
        }
    }

    @Override
    protected void finalize() {
        // projection is only assigned in the constructor, so this runs releaseResources on
        // collection whenever a projection was given. Every resource there is null-checked first.
        if (projection != null) {
            Log.e("ScreenRecorder", "release() not called!");
            releaseResources();
        }
    }

    public int getState() {
        return recorderState.get();
    }

    public boolean isRecording() {
        // Returns true in every state except 50030, including 5000 before start and 50020 while
        // paused.
        return getState() != 50030;
    }
}
