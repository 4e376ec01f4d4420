/*
 * Process-wide singleton that ties screen capture together. It holds the MediaProjection from the
 * user's consent, the screen size and the quality settings, and builds VideoConfig values whose
 * resolution comes from a quality level, an optional full-screen preference and the screen's
 * aspect ratio. As an Observable it notifies listeners with the new CaptureState on each state
 * change and with the package String when the current game changes, so observers must check the
 * argument's type. State changes and kill counts become HighlightEntity and KeypointEntity
 * messages posted to the AutoRecorderClient's handler, with what codes 2 on Running, 3 on Stop and
 * 4 for a keypoint. Both recorder clients are created lazily on first use, and each registers an
 * observer that mirrors its state object into the client's tag for the debug status report.
 */
package com.oz.screencapture.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.data.config.AbTestConfig;
import com.oz.config.AppPrefs;
import com.oz.permission.device.WindowUtils;
import com.oz.screencapture.CaptureOptions;
import com.oz.screencapture.inspect.Inspector;
import com.oz.screencapture.ipc.AutoRecorderClient;
import com.oz.screencapture.ipc.CaptureClient;
import com.oz.screencapture.ipc.MonitorServiceClient;
import com.oz.screencapture.ipc.RecorderClient;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.facade.model.SmallPreviewLocate;
import com.oz.screencapture.recorder.audio.AudioEncodeConfig;
import com.oz.screencapture.recorder.audio.VideoConfig;
import com.oz.screencapture.recorder.auto.AutoRecorderState;
import com.oz.screencapture.recorder.auto.repository.db.entity.HighlightEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.KeypointEntity;
import com.oz.screencapture.recorder.state.RecorderState;
import com.oz.screencapture.support.PerformanceScorer;
import com.oz.screencapture.support.StorageUtils;
import material.com.floating_window.util.PreferenceUtils;

import java.io.File;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

public final class ScreenCaptureFacade extends Observable implements AutoRecorderClient.MergeCallback {

    //资源相关
    public String tag;
    /**
     * Must be set before buildVideoConfig or getResolutionString run, since they read the quality
     * preference through it; the constructor leaves it null.
     */
    public Context context;
    public volatile MediaProjection mediaProjection; //< 资源
    /**
     * Screen size used by computeEncodeSize and by the "WxH" resolution entry; while either side
     * is 0, computeEncodeSize returns its input unchanged.
     */
    public volatile int width;  //当前屏幕宽度
    public volatile int height; //当前屏幕高度
    public volatile int displayDensity;
    /**
     * Index into CaptureOptions.Choices.resolutions, set as a side effect of buildVideoConfig,
     * buildDefaultVideoConfig, getResolutionString and updateQualityByBattery; the most recent
     * call wins.
     */
    public volatile int qualityLevel = -1;
    /**
     * Last score read by updateQualityByBattery; -1 until that method first runs.
     */
    public volatile int usagePercent = -1;
    /** 1 while a running game's periodic frame is being detected, else 0. */
    public volatile int mode;

    public Inspector inspector;

    /**
     * Every change to these states is copied into the matching client's tag by captureObserver or
     * autoObserver, but only once that client has been created.
     */
    public volatile RecorderState recordMonitor = new RecorderState();
    public volatile AutoRecorderState autoRecorder = new AutoRecorderState();

    private volatile RecorderClient captureMonitor;
    private volatile AutoRecorderClient recordController;
    /**
     * Last state passed to setState; it starts null, so any first non-null state counts as a
     * change.
     */
    private CaptureState state;


    //刷新帧率
    private int killCount = 0;
    /**
     * Starts empty and never returns to empty, because setCurrentPackage ignores empty input.
     */
    private String currentPackage = "";
    /**
     * Cached copy of the per-package preference, reloaded only when the package changes.
     */
    private volatile boolean firstInit = true;
    private String gameTitle = "";
    private SmallPreviewLocate previewLocate;

    public boolean micEnabled;
    public boolean cameraEnabled;

    //录屏信息
    public HighlightEntity captureRecord;

    /**
     * Also serves as the lock that both lazy client getters synchronize on.
     */
    private final Observer captureObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (o instanceof RecorderState) {
                getCaptureMonitor().tag = o;
            }
        }
    };

    private final Observer autoObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            if (o instanceof AutoRecorderState) {
                getRecordController().tag = o;
            }
        }
    };

    public static final ScreenCaptureFacade getInstance() {
        return FacadeHolder.instance;
    }

    public volatile int errorCode = 0;
    public boolean enabled = false;
    public CaptureClient captureStatus = new CaptureClient();
    public MonitorServiceClient serviceBinder = new MonitorServiceClient();
    public AtomicReference<Bitmap> latestFrame = new AtomicReference<>();
    /**
     * Consent intent kept by startProjection; stopProjection leaves it set.
     */
    public volatile Intent projectionIntent = null;
    public volatile Object captureInfo;
    public volatile Object statusInfo;
    public volatile long lastTimestamp = 0L;
    /**
     * The constructor replaces this initial value with 0, so isReady is true until status is
     * assigned elsewhere.
     */
    public volatile int status = -1314;
    //显示debug文字
    boolean debugInfo = false;

    HandlerThread handlerThread;

    /**
     * Built on handlerThread's looper in the constructor and handed to RecorderClient.
     */
    Handler handler;

    public boolean isMonitorConnected() {
        // Reads the singleton's binder, which is this instance's own serviceBinder because the
        // constructor is private.
        return !getInstance().serviceBinder.stopped;
    }

    /**
     * Takes the user's screen-capture consent: the projection that the capture and the recorders read.
     */
    public void startProjection(Context context, Intent consent) {
        this.projectionIntent = consent;
        MediaProjectionManager mpm = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // getMediaProjection is always asked with RESULT_OK, so the caller must pass only the data
        // intent from a granted consent request.
        this.mediaProjection = mpm.getMediaProjection(Activity.RESULT_OK, consent);
    }

    /**
     * 取消封装对象
     */
    public void stopProjection() {
        if (this.mediaProjection != null) {
            this.mediaProjection.stop();
            // Clearing the field after stop makes a repeated call do nothing.
            this.mediaProjection = null;
        }
    }


    public void setState(CaptureState state) {
        // Repeating the current state is ignored: no record, no message and no notification.
        if (state != this.state) {
            this.state = state;
            if (this.state == CaptureState.New) {
                // New starts a fresh log buffer, which later Running, Stop and kill counts append
                // to.
                this.autoRecorder.log = new StringBuffer("GN:");
                this.autoRecorder.setSource(CaptureState.New, null); //-- 新录屏
            }
            // Each Running creates a fresh record (with its own id), stamped with the current package
            // and title.
            // The score is the state code, 20.
            if (this.state == CaptureState.Running) {
                this.captureRecord = new HighlightEntity();
                this.captureRecord.setStartDate(new Date());
                this.captureRecord.setPkg(this.currentPackage);
                this.captureRecord.setSubPkg(gameTitle);
                this.captureRecord.setGameState(state.getCode());
                // Message code 2 hands the new record to the auto-recorder client's handler; the
                // facade keeps its own reference so Stop can finish the same object.
                Message message = getRecordController().getHandler().obtainMessage();
                message.what = 2;
                message.obj = this.captureRecord;
                message.sendToTarget();

                this.autoRecorder.log.append("GRun:");
                this.autoRecorder.setSource(CaptureState.Running, null);
            } else if(this.state == CaptureState.Stop){
                // Stop reads captureRecord, so it needs a Running earlier in this process; it
                // stamps the end date and state code 100 on that same object before sending it as
                // code 3.
                this.captureRecord.setEndDate(new Date());
                this.captureRecord.setGameState(state.getCode());

                Message message = getRecordController().getHandler().obtainMessage();
                message.what = 3;
                message.obj = this.captureRecord;
                message.sendToTarget();

                this.autoRecorder.log.append("GStop:");
            }
            // Observers receive the CaptureState itself, including for First_Start and Start,
            // which only notify.
            setChanged();
            notifyObservers(this.state);
        }
    }

    /**
     * 录屏过程中，更新击杀数
     */
    public void updateKillCount(long timestamp, int killCount) {
        // Acts only when the count changes; a repeated value makes no keypoint.
        if(this.killCount != killCount){
            this.killCount = killCount;
            // Keypoints are stored only while Running, typed 100 with the count as value.
            if(this.state == CaptureState.Running){
                // Example: a count going from 2 to 3 while Running posts a keypoint with value 3
                // and the given timestamp as message code 4, and appends ":3" to the log. Outside
                // Running the count is still stored, so repeating that value later makes no
                // keypoint.
                KeypointEntity keypointEntity = new KeypointEntity();
                keypointEntity.setDate(new Date(timestamp));
                keypointEntity.setValue(this.killCount);
                keypointEntity.setType(100);

                Message message = getRecordController().getHandler().obtainMessage();
                message.what = 4;
                message.obj = keypointEntity;
                message.sendToTarget();

                this.autoRecorder.log.append(":");
                this.autoRecorder.log.append(killCount);
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public boolean isReady() {
        // Status 0 or 2 counts as ready; buildVideoConfig and getResolutionString swap the
        // resolution pair when this is true.
        return status == 0 || status == 2;
    }

    public String getStatusMessage() {
        return WindowUtils.rotationToName(status);
    }

    public String getStatusReport() {
        // debugInfo is fixed at construction; the debug form also creates both recorder clients if
        // they don't exist yet.
        if (debugInfo) {
            return String.format("monitor:%s\n----------------\n" +
                            " capture:%s" +
                            "----------------\n" +
                            "  %s" +
                            "----------------\n" +
                            "  %s" +
                            "----------------\n" +
                            "  %s",
                    serviceBinder.tag, captureStatus.tag,
                    captureInfo, getCaptureMonitor().tag, getRecordController().tag);
        } else {
            return String.format(" %s", statusInfo);
        }
    }

    /**
     * 当前游戏的set/get
     */
    public String getCurrentPackage() {
        return currentPackage;
    }

    public void setCurrentPackage(String currentPackage) {
        // Null or empty names and the current name are ignored, so observers hear only of a real
        // change.
        if (!TextUtils.isEmpty(currentPackage)) {
            if (!currentPackage.equals(this.currentPackage)) {
                this.currentPackage = currentPackage;
                AppPrefs.setGameValue("key_capture_last_game", currentPackage);
                // The flag is per package, keyed "<package>.firstinit", and reads as true until
                // clearFirstInit writes false.
                firstInit = AppPrefs.getKeepAliveFlag(String.format("%s.firstinit", currentPackage), true);
                Log.e("BLOCK","first enter::"+ firstInit + "  " + currentPackage);
                setChanged();
                // Observers get the package String here, not a CaptureState.
                notifyObservers(this.currentPackage);
            }
        }
    }

    public boolean isFirstInit(){
        return this.firstInit;
    }

    /**
     * 清空一次
     */
    public void clearFirstInit() {
        // Only the stored preference changes; isFirstInit keeps returning its cached value until
        // the package changes again.
        AppPrefs.setKeepAliveFlag(String.format("%s.firstinit", this.currentPackage), false);
    }

    @Override
    public String toString() {
        return "ScreenCaptureFacade{" +
                ", currentPkg='" + currentPackage + '\'' +
                '}';
    }

    /**
     * 录屏相关
     */
    public RecorderClient getCaptureMonitor() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and only the
        // thread that creates the client adds the observer, so it is registered once.
        if (this.captureMonitor == null) {
            synchronized (this.captureObserver) {
                if (this.captureMonitor == null) {
                    // The client gets the facade's background handler, which exists because
                    // getInstance always runs the constructor first.
                    this.captureMonitor = new RecorderClient(this.handler);
                    this.recordMonitor.addObserver(this.captureObserver);
                }
            }
        }
        return this.captureMonitor;
    }

    public AutoRecorderClient getRecordController() {
        if (this.recordController == null) {
            synchronized (this.captureObserver) {
                if (this.recordController == null) {
                    // The facade passes itself as the MergeCallback, so onMergeComplete receives
                    // the merged file.
                    this.recordController = new AutoRecorderClient(this);
                    this.autoRecorder.addObserver(this.autoObserver);
                }
            }
        }
        return this.recordController;
    }


    @Override
    public void onMergeComplete(File file) {
        // Marks the auto-recorder's source as stopped, carrying the merged file.
        this.autoRecorder.setSource(CaptureState.Stop, file);
    }

    public AudioEncodeConfig getAudioConfig(){
        return null;
    }

    /**
     * build需要录制的信息
     *
     * @return VideoConfig
     */
    public VideoConfig buildVideoConfig() {
        //分辨率的收集
        int quality = PreferenceUtils.getInt(context, "video_quality", 101);
        // A preference of 100 gives level 4, 101 (the default) gives 3, 102 gives 2 and -1 gives
        // 0; any other value keeps the level from the previous call.
        switch (quality) {
            case 100:
                qualityLevel = 4;
                break;
            case 101:
                qualityLevel = 3;
                break;
            case 102:
                qualityLevel = 2;
                break;
        }
        if (quality == -1) {
            qualityLevel = 0;
        }
        int[] choiceResolution = getResolutionForQuality(qualityLevel);
        // When isReady is true the pair is swapped, so an entry of AxB becomes B wide and A high.
        boolean landscape = !isReady();
        int width = choiceResolution[landscape ? 0 : 1];
        int height = choiceResolution[landscape ? 1 : 0];
        // The height is then refit to the screen's aspect ratio and both sides are rounded up to
        // even values.
        int[] frameSize = computeEncodeSize(width, height);
        width = frameSize[0];
        height = frameSize[1];

        // Fixed choices: third frame rate, first key frame interval, eleventh bit rate.
        // "video/avc" is H.264.
        int frameRate = CaptureOptions.Choices.frameRates[2];
        int keyFrameInterval = CaptureOptions.Choices.keyFrameIntervals[0];
        int bitRate = CaptureOptions.Choices.bitRates[10];
        return new VideoConfig(width, height, bitRate, frameRate, keyFrameInterval, null, "video/avc", null);
    }

    /**
     * build需要录制的信息
     *
     * @return VideoConfig
     */
    public VideoConfig buildDefaultVideoConfig() {
        AbTestConfig.getInstance().getTagForCampaign("resolution");
        // Quality is fixed at 100, so level 4 is always chosen, and unlike buildVideoConfig the
        // pair is never swapped.
        int quality = 100;
        switch (quality) {
            case 100:
                qualityLevel = 4;
                break;
            case 101:
                qualityLevel = 3;
                break;
            case 102:
                qualityLevel = 2;
                break;
        }
        int[] choiceResolution = getResolutionForQuality(qualityLevel);
        int width = choiceResolution[0];
        int height = choiceResolution[1];
        int[] frameSize = computeEncodeSize(width, height);

        width = frameSize[0];
        height = frameSize[1];

        // Uses the first frame rate, where buildVideoConfig uses the third.
        int frameRate = CaptureOptions.Choices.frameRates[0];
        int keyFrameInterval = CaptureOptions.Choices.keyFrameIntervals[0];
        int bitRate = CaptureOptions.Choices.bitRates[10];
        return new VideoConfig(width, height, bitRate, frameRate, keyFrameInterval, null, "video/avc", null);
    }

    public String getResolutionString() {
        int quality = PreferenceUtils.getInt(context, "video_quality", 101);
        // Same level mapping and swap as buildVideoConfig, but without the -1 case or the aspect
        // refit, returned as "width-height".
        switch (quality) {
            case 100:
                qualityLevel = 4;
                break;
            case 101:
                qualityLevel = 3;
                break;
            case 102:
                qualityLevel = 2;
                break;
        }
        int[] choiceResolution = getResolutionForQuality(qualityLevel);
        boolean landscape = !isReady();
        int width = choiceResolution[landscape ? 0 : 1];
        int height = choiceResolution[landscape ? 1 : 0];
        return String.format("%s-%s", width, height);
    }

    /**
     * 更新画面的清晰度
     */
    public int updateQualityByBattery(){
        // Score bands: up to 60 gives level 1, 61–70 gives 2, 71–80 gives 3, 81–90 gives 4 and
        // above 90 gives 0; for example 75 gives 3. The raw score is kept in usagePercent.
        int battery = PerformanceScorer.getScore();
        usagePercent = battery;
        if(battery <= 60) {
            qualityLevel = 1;
            return 1;
        }else if(battery > 60 && battery <= 70){
            qualityLevel = 2;
            return 2;
        }else if(battery > 70 && battery <= 80){
            qualityLevel = 3;
            return 3;
        }else if(battery > 80 && battery <= 90){
            qualityLevel = 4;
            return 4;
        }
        qualityLevel = 0;
        return 0;
    }

    private int[] getResolutionForQuality(int qualityLevel) {
        int res = qualityLevel;
        // The full-screen preference overrides the level with entry 0.
        Boolean fullScreen = AppPrefs.getKeepAliveFlag("recorder_full_screen", false);
        if (fullScreen) res = 0;
        String resStr = CaptureOptions.Choices.resolutions[res];
        // A "WxH" entry means the current screen size, each side rounded down to a multiple of 16;
        // for example 1080x2340 gives 1072x2336.
        if (resStr.contains("WxH")) { //按模块16对齐
            return new int[]{(width / 16) * 16, (height / 16) * 16};
        }
        // Other entries must be two integers joined by "x": any other shape throws
        // IllegalArgumentException, and non-numeric parts make parseInt throw
        // NumberFormatException.
        String[] res_str = resStr.split("x");
        if (res_str.length != 2)
            throw new IllegalArgumentException();
        return new int[]{Integer.parseInt(res_str[0]), Integer.parseInt(res_str[1])};
    }

    public long updateElapsedTime() {
        // The value is free storage in megabytes; it is copied as a float into both state objects
        // and also returned.
        long currentElapsedTime = StorageUtils.getAvailableSpaceMb();
        float availableSpace = this.recordMonitor.availableSpace = currentElapsedTime;
        this.autoRecorder.availableSpace = availableSpace;
        return currentElapsedTime;
    }

    /**
     * 按屏幕宽高比调整编码尺寸，方向不一致时交换屏幕宽高，结果取偶数
     */
    private int[] computeEncodeSize(int videoWidth, int videoHeight) {
        int fw = this.width;
        int fh = this.height;
        // With an unknown screen size, meaning either side is 0 or less, the requested size is
        // returned as is.
        if (fh > 0 && fw > 0) {
            boolean flip = false;
            // When the video and screen orientations differ, the screen sides are swapped so the
            // ratio is taken in the video's orientation.
            if (((float) videoWidth / videoHeight < 1) && ((float) fw / fh > 1)) {
                flip = true;
            } else if (((float) videoWidth / videoHeight > 1) && ((float) fw / fh < 1)) {
                flip = true;
            }
            if (flip) {
                fw = height;
                fh = width;
            }
            float screenWidth = fw;
            // The height is rescaled to the screen ratio and the width comes back as about
            // videoWidth: 1280x720 on a 1080x1920 screen flips to 1920x1080, scaledHeight is
            // 1280*1080/1920 = 720, and the result is 1280x720.
            float scaledHeight = videoWidth * fh / screenWidth;
            int encodeWidth = (int) (screenWidth * scaledHeight / fh);
            int encodeHeight = (int) scaledHeight;
            // Odd sides are bumped up by one so both are even; for example 591 becomes 592.
            return new int[]{encodeWidth % 2 != 0 ? encodeWidth + 1 : encodeWidth,
                    encodeHeight % 2 != 0 ? encodeHeight + 1 : encodeHeight};
        }
        return new int[]{videoWidth, videoHeight};
    }

    private ScreenCaptureFacade() {
        this.lastTimestamp = 0L;
        this.status = 0;

        // The thread is started before the handler is built on its looper, because getLooper needs
        // a running thread.
        handlerThread = new HandlerThread("catpur-facade");
        handlerThread.start();

        this.handler = new Handler(handlerThread.getLooper());

        // Read once here, so changing the preference later does not affect getStatusReport in this
        // process.
        this.debugInfo = AppPrefs.getKeepAliveFlag("MSG_DEBUG_INFO_SHOW_TIME_INFO", false);
    }

    public SmallPreviewLocate getPreviewLocate() {
        return this.previewLocate;
    }

    /**
     * Singleton instance
     */
    public static class FacadeHolder {
        /**
         * Holder idiom: the JVM initializes this class, and so builds the facade and its thread,
         * on the first getInstance call, exactly once even under concurrent calls.
         */
        private static final ScreenCaptureFacade instance = new ScreenCaptureFacade();
    }
}
