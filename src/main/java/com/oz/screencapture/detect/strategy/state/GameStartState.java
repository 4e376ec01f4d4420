/*
 * Detects the start of a match, reusing the idle baseline inherited from the new-game state. On a
 * first initialization it looks for the lobby with an OpenCV check; once found it resets
 * startTime, may log a one-time analytics event, clears first-init and sets First_Start. In
 * First_Start, lobby frames keep that state until five minutes have passed, while two non-lobby
 * frames or a detected start move it to Start. In other states each frame checks for the game
 * start and switches to Running when it is confirmed, counting first-game failures against
 * configured time limits.
 */
package com.oz.screencapture.detect.strategy.state;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;

import com.garsario.data.config2.DataConfig;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.oz.config.AppPrefs;
import com.oz.perf.PerfMonitor;
import com.oz.timing.StatType;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.inspect.InspectResult;
import com.oz.screencapture.detect.strategy.base.DetectionStrategy;
import com.oz.screencapture.detect.strategy.base.PubgStrategy;
import com.oz.screencapture.zone.MapZoneDetector;

import java.util.HashMap;

import material.com.base.app.BaseApplication;

import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.DEBUG_LOG;

/**
 * 游戏启动
 */
public class GameStartState extends GameNewState {
    /**
     * Neither retryCount nor lastStartTime is read by the code here.
     */
    int retryCount = 0;
    int firstGameFailed = 0;
    /**
     * -1 before the lobby is first found, 1 after it, and 2 once first-game failures have reached
     * the configured maximum.
     */
    int startStage = -1;
    int failCount = 0;
    long lastStartTime = 0;

    /**
     * Taken from the facade at construction; it turns false after the lobby is found.
     */
    boolean waitingForStart = ScreenCaptureFacade.getInstance().isFirstInit();

    @Override
    protected void initStats() {
        stats = new PerfMonitor("Game-Start");
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onFrame(final long time, final Bitmap frame, final DetectionStrategy strategy) {
        // Only resets the stats and does not call super.onFrame, unlike the other states.
        stats.reset();
        final long wait = System.currentTimeMillis() - startTime;
        final PubgStrategy pubgStrategy = (PubgStrategy) strategy;
        final MapZoneDetector lobbyDetector = pubgStrategy.lobbyDetector;
        final InspectResult engine = strategy.engine;
        logBuilder.setLength(0);
        if (DEBUG_LOG) {
            logBuilder.append("Game Start >>>>> ");
        }

        boolean lobby;

        long startDetect = Debug.threadCpuTimeNanos();
        if (waitingForStart) {
            //opencv level
            final int[] roi = new int[4];
            boolean found = detectLobbyOpencv(strategy, frame, logBuilder, roi);
            // The ROI array is published on every waiting frame, even when the lobby is not found.
            engine.extra = roi;
            if (found) {
                startTime = System.currentTimeMillis();
                waitingForStart = false;
                startStage = 1;
                HashMap<String, Object> map = new HashMap<>();
                map.put("pkg", strategy.tag);
                map.put("pkgVer", strategy.stateManager.tag);
                // The flag is cleared only after the event is logged, so later frames and objects
                // skip it from then on.
                if (AppPrefs.getKeepAliveFlag("openMap", true)) {
                    logLevelAchieved();
                }

                engine.state = CaptureState.First_Start;
                strategy.stateManager.clearFirstInit();
                logFrame(logBuilder, frame, strategy, startDetect);
                // Returns early so the First_Start branch does not also run on the frame that set
                // it.
                return;
            }
        }
        //first start flag
        if (engine.state == CaptureState.First_Start) {
            //check to lobby
            lobby = detectLobby(frame, strategy, logBuilder);
            if (DEBUG_LOG) {
                logBuilder.append("first start:" + failCount).append("\n");
                logBuilder.append("watting:").append(wait).append("\n");
                logBuilder.append("double lobby:").append(lobby).append("\n");
            }
            if (lobby) {
                //reset flag
                failCount = 0;
                if (System.currentTimeMillis() - startTime
                        > 5 * 60 * 1000) {
                    engine.state = CaptureState.Start;
                }
            } else {
                Debug.threadCpuTimeNanos();
                //check run game
                lobby = detectStart(frame, strategy, logBuilder);
                // A lobby frame resets failCount, so two non-lobby frames with no lobby between
                // them move the state to Start.
                failCount += 1;
                if (failCount >= 2 || lobby) {
                    engine.state = CaptureState.Start;
                }
            }
        } else {
            long gameStartDetect = Debug.threadCpuTimeNanos();
            boolean doubleConfirmed = detectStart(frame, strategy, logBuilder);
            Debug.threadCpuTimeNanos();
            if (DEBUG_LOG) {
                stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "pubg", gameStartDetect, Debug.threadCpuTimeNanos());
                logBuilder.append("detect game start:" + waitingForStart)
                        .append("\n");
                logBuilder.append("Double Result:").append(doubleConfirmed).append("\n");
                logBuilder.append("watting:").append(wait).append("\n");
                logBuilder.append("firstGameFailed:").append(firstGameFailed)
                        .append("\n");
            }
            if (startStage == 1 && !doubleConfirmed) {
                // Example: a wait time of 10000, max upload 3 and intervals of 5000 give a 25000
                // ms threshold. Past that, each unconfirmed frame increments firstGameFailed. On
                // the frame where it already equals 3, startStage becomes 2, which stops further
                // counting.
                if (wait > DataConfig.getInstance().getFirstStartWaitTime()
                        + (DataConfig.getInstance().getFirstStartMaxUpload() * DataConfig.getInstance().getFirstStartIntervals())) {
                    if (firstGameFailed >= DataConfig.getInstance().getFirstStartMaxUpload()) {
                        startStage = 2;
                    }
                    firstGameFailed++;
                }
            }

            // A confirmed start both requests the small map and moves the engine to Running.
            if (doubleConfirmed) {
                engine.needsSmallMap = true;
            }

            if (doubleConfirmed) {
                engine.state = CaptureState.Running;
            }
        }

        logFrame(logBuilder, frame, strategy, startDetect);
    }

    /**
     * Any Throwable from the Facebook SDK is caught and printed, so frame processing continues and
     * the openMap flag stays set for a later attempt.
     */
    private static void logLevelAchieved() {
        try {
            FacebookSdk.sdkInitialize(BaseApplication.getContext());
            AppEventsLogger logger = AppEventsLogger.newLogger(BaseApplication.getContext());
            Bundle bundle = new Bundle();
            bundle.putString("fb_level", "level");
            logger.logEvent("fb_mobile_level_achieved", bundle);
            AppPrefs.setKeepAliveFlag("openMap", false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
