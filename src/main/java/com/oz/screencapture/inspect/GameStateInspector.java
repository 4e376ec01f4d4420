/*
 * Runs detection on each captured frame for a PUBG-style game and reacts to the detected
 * CaptureState. It posts floating-window changes to the handler, passes frames to a
 * KillRectUploader and, when asked to, sends a small-map image to a minimap service. A nested
 * Observer listens to the auto-recorder and, under a lock, reports game start and end, hides and
 * releases the recording preview, and on stop loads the recorded file with its length in seconds.
 * inspect sets the inherited state to 2 while it works and back to 1 before returning, and keeps
 * the latest result in callback. Instances come only from GameStateBuilder.
 */
package com.oz.screencapture.inspect;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garsario.data.config2.DataConfig;
import com.oz.config.AppPrefs;
import com.oz.libaws.MinimapUploader;
import com.oz.libaws.minimap.MinimapClient;
import com.oz.libaws.minimap.MinimapResp;
import com.oz.libscreenlocation.ScreenLocator;
import com.oz.libscreenlocation.model.Bounds;
import com.oz.opencv.detector.rect.PubgDetectRect;
import com.oz.report.ReportFacade;
import com.oz.report.identity.UserIdHelper;
import com.oz.screencapture.detect.strategy.base.PubgStrategy;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.recorder.auto.AutoRecorderState;
import com.oz.screencapture.support.StorageUtils;
import com.oz.screencapture.upload.KillRectUploader;
import material.com.base.app.BaseApplication;
import material.com.base.util.DensityUtil;
import material.com.base.util.DisplayUtils;
import material.com.floating_window.util.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class GameStateInspector extends BaseInspector<ArrayList<Object>, Object, PubgDetectRect> {
    private String logTag = GameStateInspector.class.getSimpleName();
    private long lastSeenTime = 0;
    private int lastStatusCode = -1;
    private int lastWidth = -1;
    File uploadDir;
    private int lastLayer = -1;
    private boolean pending = false;
    private int retryCount = -1;
    private boolean captureRequested = false;
    /**
     * Guards the observer's reads and writes of currentState.
     */
    private Object lock = new Object();
    /**
     * Last recorder state the observer acted on. Each branch runs only when the notified state
     * differs, so repeated notifications of the same state do nothing.
     */
    CaptureState currentState = CaptureState.New;
    Observer stateObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            synchronized (lock) {
                // Notifications from any Observable other than an AutoRecorderState are dropped.
                if (o == null || (!(o instanceof AutoRecorderState))) {
                    return;
                }
                AutoRecorderState state = (AutoRecorderState) o;
                if (CaptureState.New == state.source) {
                    if (currentState != CaptureState.New) {
                        currentState = state.source;
                        // Floating-window work is posted to the handler rather than done inside
                        // the synchronized block.
                        handler.post(()->resetPreview());
                        currentState = state.source;
                    }
                } else if (CaptureState.Running == state.source) {
                    if (currentState != CaptureState.Running) {
                        ReportFacade.report("gameStart");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                floatingWindow.hideAutoRecordPreview();
                                floatingWindow.releaseAutoRecordPreview();
                            }
                        });
                        currentState = state.source;
                    }
                } else if (CaptureState.Stop == state.source) {
                    if (currentState != CaptureState.Stop) {
                        ReportFacade.report("gameEnd");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int duration = 0;
                                try {
                                    // The recorder duration is divided by 1000 to get whole
                                    // seconds, e.g. 95500 becomes 95. If the lookup throws, the
                                    // reported duration stays 0.
                                    duration = (int) (ScreenCaptureFacade.getInstance().autoRecorder.duration / 1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The seconds value is reported as a string under the "gameKill"
                                // key.
                                ReportFacade.reportValue("gameKill", String.valueOf(duration));
                                ScreenCaptureFacade.getInstance().getPreviewLocate();
                                floatingWindow.setRecordSeconds(duration);
                                floatingWindow.loadRecordFile(arg);

                            }
                        });
                        currentState = state.source;
                    }
                }
            }
        }

        private void resetPreview() {
            floatingWindow.hideAutoRecordPreview();
            floatingWindow.releaseAutoRecordPreview();
        }
    };
    /**
     * Loaded from the per-package preference, so the small-map animation shows once across runs.
     * Field initializers run after super(builder) returns, so they read whatever the base
     * constructor left in context, pkg and handler.
     */
    private volatile boolean openMapAnimShown = PreferenceUtils.getBoolean(context,
            "has_show_openmap_anim_" + pkg);
    KillRectUploader killRectUploader = new KillRectUploader(context, handler);
    /**
     * Last state seen by inspect, used to act only once on entering Running or Stop.
     */
    private CaptureState lastState;
    /**
     * Wall-clock time at which Running was last entered.
     */
    private long lastStateTime;

    /**
     * Registers the observer on the facade's auto-recorder, so recorder notifications begin as
     * soon as the object is built.
     */
    private GameStateInspector(GameStateBuilder builder) {
        super(builder);
        facade.autoRecorder.addObserver(stateObserver);
        // uploadDir has no initializer, so this branch always runs and creates the cache subfolder
        // "upload_cloud_pic" if it is missing.
        if (uploadDir == null) {
            uploadDir = new File(BaseApplication.getInstance().getCacheDir(), "upload_cloud_pic");
            if (!uploadDir.exists()) {
                uploadDir.mkdirs();
            }
        }
    }

    /**
     * Both ratios ignore nightMode and scale the width against 1440, e.g. a width of 1080 gives
     * 0.75.
     */
    @Override
    protected float toDensityRatio(boolean nightMode, int width) {
        return (float) width / (float) 1440;
    }

    @Override
    protected float toDensityRatioAlt(boolean nightMode, int width) {
        return (float) width / (float) 1440;
    }

    @Override
    public boolean isAdvancedMode() {
        return false;
    }

    @Override
    public boolean isSupplyMode() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void hideWindow() {
        super.hideWindow();
    }

    /**
     * Passes the frame time and the current result's index to the facade's kill counter. It does
     * nothing until a result exists.
     */
    private void recordFrame(long startTime, final Bitmap bitmap) {
        if (callback != null) {
            facade.updateKillCount(startTime, callback.index);
        }
    }

    @Override
    public InspectResult<ArrayList<Object>, Object, PubgDetectRect> inspect(long startTime, final Bitmap bitmap) {
        // Marks the inspector as busy with a frame. It is reset to 1 just before the method
        // returns.
        state.set(2);
        // The delegate must be a PubgStrategy, or this cast throws ClassCastException. The
        // detected result is also kept as callback.
        InspectResult result = ((PubgStrategy) delegate).detect(startTime, bitmap);

        callback = (InspectResult<ArrayList<Object>, Object, PubgDetectRect>) result;
        // On the first start for this package, extra is read as an int array of left, top and
        // width. The anchor x is left + width - 50dp, e.g. 100 + 400 - 150 = 350 at a density of
        // 3.
        if (callback.state == CaptureState.First_Start) {
            if (!PreferenceUtils.getBooleanWithDefault(context, "has_show_startgame_anim" + pkg, false)) {
                final int[] bounds = (int[]) callback.extra;
                if (bounds != null && bounds[2] > 0) {
                    // pendingMode is set to 1 only when usable bounds were found.
                    pendingMode = 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (ScreenLocator.getInstance().isAvailable()) {
                                Bounds from = new Bounds(
                                        bounds[0] + bounds[2] - DensityUtil.dp2px(context, 50), -1
                                );
                                Bounds to = ScreenLocator.getInstance().convertBounds(from);
                                floatingWindow.onSettingChanged(to.getLeft());
                            }
                        }
                    });
                    // The flag is saved only inside the bounds check, so a frame without a
                    // positive width leaves it unset and a later First_Start frame tries again.
                    PreferenceUtils.saveBoolean(context, "has_show_startgame_anim" + pkg, true);
                }
            }
        } else if (callback.state == CaptureState.Start) {
            // nothing happen
        } else if (callback.state == CaptureState.Running) {
            if (captureRequested) {
                captureRequested = false;
            }
            // Each Running frame feeds the kill counter.
            recordFrame(startTime, bitmap);
            // When a small map is present (hasSmallMap == 1) and the animation has not been shown,
            // its gaps to the screen edges are measured. For example, screen width 2400 and rect
            // right 2300 give rightGap 100.
            if (callback.templateData != null &&
                    callback.templateData.smallMapRect != null && callback.templateData.hasSmallMap == 1 && !openMapAnimShown) {
                final int rightGap = DisplayUtils.getScreenWidth(context) - callback.templateData.smallMapRect.right;
                final int topGap = callback.templateData.smallMapRect.top;
                final int height = callback.templateData.smallMapRect.height();
                // Set before posting, so later frames do not post the animation again before the
                // preference is saved.
                openMapAnimShown = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        floatingWindow.onCraftChanged(topGap, height, rightGap);
                    }
                });
                PreferenceUtils.saveBoolean(context, "has_show_openmap_anim_" + pkg, true);
            }

            // When hasSmallMap is -1 and the window allows it, the window is dismissed and shown
            // again.
            if (callback.templateData != null && callback.templateData.hasSmallMap == -1) {
                if (floatingWindow.canDismiss()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            floatingWindow.onDismiss();
                            floatingWindow.onShow();
                        }
                    });
                }
            }
            // lastStateTime marks only the moment Running is entered, not every Running frame.
            if (lastState != callback.state) {
                lastStateTime = System.currentTimeMillis();
                lastState = callback.state;
            }
            AppPrefs.setKeepAliveFlag("app_start_game", true);
            // Each Running frame, with its bitmap, goes to the kill-rect uploader.
            killRectUploader.onKillRectCaptured(callback, bitmap);
        } else if (callback.state == CaptureState.Stop) {
            // The first Stop frame sets progress back to -2, its constructor default, and resets
            // the uploader.
            if (lastState != callback.state) {
                callback.progress = -2;
                lastState = callback.state;
                killRectUploader.reset();
            }
            // captureRequested stays true until the next Running frame clears it. Until then every
            // frame calls reportEnd below.
            if (callback.needsCapture) {
                captureRequested = true;
            }
        }
        if (captureRequested) {
            killRectUploader.reportEnd(this, callback, bitmap);
        }
        // Runs only when the detector asks for the small map and the remote config switch is on.
        // The request flag is cleared first, so one request sends one image.
        if (callback.needsSmallMap && DataConfig.getInstance().isMainPubgSmallmapPosSvcSwitch()) {
            callback.needsSmallMap = false;
            String cropPath = StorageUtils.buildCaptureFilePath(context, "smallmap_svc");
            // The frame is saved into uploadDir with quality 80.
            String fullPath = StorageUtils.saveBitmap(uploadDir, cropPath, 80, bitmap);
            // A null saved path becomes "", which does not exist, so nothing is sent.
            File inputFile = new File(fullPath == null ? "" : fullPath);
            if (inputFile.exists()) {
                String s3Key = "main_pubg_smallmap_pos_svc";
                inputFile.length();
                MinimapClient client = new MinimapClient();
                // Makes one request under the fixed key, built from the current package, the
                // facade tag and the user id.
                client.requestOnce(
                        s3Key,
                        fullPath,
                        MinimapUploader.buildRequest(facade.getCurrentPackage(), facade.tag, UserIdHelper.getUserId(context)),
                        new MinimapClient.Callback() {
                            @Override
                            public void onResult(MinimapResp result) {
                            }
                        }
                );

            }

        }

        String mapName;
        int index;
        // This block works on the delegate's result, which callback has held since the detect
        // call.
        if (result != null && result.ocrText != null
                && result.location != null) {
            mapName = result.mapName;
            // The map name switches the package unless savedSlot is 1. savedSlot is updated only
            // afterwards, so this check uses the slot from an earlier frame.
            if (savedSlot != 1 && !TextUtils.isEmpty(mapName)) {
                switchPkg(mapName);
            }

            index = result.retries;
            // The slot is 1 when the OCR label lacks " bg" and 0 when it contains it.
            final int tempOffset = !result.ocrText.label.contains(" bg") ? 1 : 0;

            if (tempOffset != savedSlot) {
                savedSlot = tempOffset;
            }
            callback = result;
        } else if (result != null && result.location == null) {
            if (handler != null) {
                if (savedPage == -1) {
                    savedPage = 1;
                }
            }
        } else {
            // Reached for a null result, or a result with a location but no OCR text.
            hideWindow();
        }

        state.set(1);
        return callback;
    }


    /**
     * The inspector's constructor is private, so this builder is the only way to create one.
     */
    public static class GameStateBuilder extends BaseInspectorBuilder {
        public GameStateBuilder(Context context) {
            super(context);
        }

        @Override
        public BaseInspector build() {
            return buildGameState();
        }

        public GameStateInspector buildGameState() {
            return new GameStateInspector(this);
        }
    }

}
