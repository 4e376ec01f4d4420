/*
 * Processes frames while a match is running. Each frame runs the map detector, then publishes its
 * crop rectangle, template result and page type to the shared InspectResult. On a type-two page it
 * finds the zone and kill-number areas inside the detector's inner bounds and classifies the kill
 * digit. Each reading is filtered through scoreKill, and only accepted readings set engine.index
 * and engine.mapLevel. Pages that are neither type two nor type zero/one go to checkGameEnd, which
 * moves the engine to Stop on an end or lobby screen once a type-two page has been seen.
 */
package com.oz.screencapture.detect.strategy.state;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Debug;
import android.text.TextUtils;

import com.garsario.data.config2.DataConfig;
import com.garsario.data.manager.GameDetectManager;
import com.oz.config.AppPrefs;
import com.oz.opencv.ZoneDetectorNative;
import com.oz.opencv.data.map.MapInfo;
import com.oz.opencv.detector.rect.PubgDetectRect;
import com.oz.perf.PerfMonitor;
import com.oz.timing.StatType;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.inspect.InspectResult;
import com.oz.screencapture.detect.strategy.base.DetectionStrategy;
import com.oz.screencapture.detect.strategy.base.PubgStrategy;
import com.oz.screencapture.detect.strategy.base.StateDetector;
import com.oz.screencapture.zone.MapZoneDetector;
import com.oz.screencapture.detect.engine.zone.queue.LimitedQueue;
import com.oz.screencapture.support.DigitChecker;
import com.oz.screencapture.support.StorageUtils;
import com.oz.vision.BloodClassifier;
import com.oz.vision.ClassifyResult;

import java.util.ArrayList;
import java.util.List;

import material.com.base.util.ImageUtils;

import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.DEBUG_LOG;
import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.DEBUG_TIMING;

public class GameRunningState extends StateDetector {
    boolean detectionEnabled;
    /**
     * -1 means no reading yet, so the first classified value is adopted as is.
     */
    int killCount = -1;
    /**
     * Counts calls toward the periodic mode switch; it restarts at 1 rather than 0.
     */
    int frameCounter = 1;

    boolean zoneFound = false;
    boolean firstZoneFound = false;
    boolean firstFrame = true;
    boolean zoneLocked = false;

    Rect zoneRect = new Rect();
    Rect killRect = new Rect();

    /**
     * 待确认的杀人数
     */
    LimitedQueue<String> pendingKills = new LimitedQueue<>(10);
    /**
     * 历史数据
     */
    List<String> countedKills = new ArrayList<>();
    /**
     * 上次识别的杀人数
     */
    int lastSeenKill = -1;

    boolean zoneReady = true;

    /**
     * The same list instance is handed to engine.featureData on every frame.
     */
    ArrayList<Object> extraResults = new ArrayList<Object>();

    int callCount = 0;
    Rect bottomRect = new Rect();

    /**
     * Read once at construction from a per-package flag that defaults to true.
     */
    boolean firstRingEnabled = AppPrefs.getKeepAliveFlag(
            String.format("%s.firstRing.2", ScreenCaptureFacade.getInstance().getCurrentPackage()), true);

    @Override
    protected void initStats() {
        stats = new PerfMonitor("Game-Running");
    }

    @Override
    public void onFrame(final long time, final Bitmap frame, final DetectionStrategy strategy) {
        super.onFrame(time, frame, strategy);
        final PubgStrategy pubgStrategy = (PubgStrategy) strategy;
        BloodClassifier killClassifier = pubgStrategy.matchClassifier;
        final InspectResult engine = strategy.engine;
        final MapZoneDetector detector = pubgStrategy.lobbyDetector;
        logBuilder.setLength(0);

        if (DEBUG_LOG) {
            logBuilder.append("Game Running >>>>> " + zoneFound);
            logBuilder.append("\n");
        }

        // Thread CPU time, reassigned around later stages; logFrame receives the last value
        // assigned.
        long startDetect = Debug.threadCpuTimeNanos();

        if (frameCounter % 50 == 0) {
            strategy.stateManager.mode = 1;
            frameCounter = 1;
        }

        frameCounter++;
        detectionEnabled = true;
        engine.landscape = false;
        MapInfo imageInfo = null;
        if (detectionEnabled) {
            imageInfo = detector.detect(frame);
            // Read right after detect so the crop rectangle matches this frame.
            engine.cropRect = ZoneDetectorNative.getWork();
            if (DEBUG_LOG) {
                long endDetect = Debug.threadCpuTimeNanos();
                stats.addSample(StatType.STAT_MAPSTAT_DETECTION, " overView", startDetect, endDetect);
                if (!TextUtils.isEmpty(imageInfo.getName())) {
                    logBuilder.append("  TIME:").append(imageInfo.getName()).append("\n");
                    logBuilder.append("  key:").append(imageInfo.getLabel()).append("\n");
                }
            }
        } else {
            detector.resetDetection();
        }

        PubgDetectRect pubgDetectRect = detector.getResult();
        strategy.stateManager.mode = 0;
        engine.templateData = pubgDetectRect;
        engine.featureData = extraResults;
        // Type two is the in-match page where the zone and kill areas are searched for.
        if (imageInfo != null && imageInfo.isTypeTwo()) {
            zoneFound = true;
            zoneReady = true;

            // Gives consumers an empty result rather than null before any text is recognized.
            if (null == engine.ocrText)
                engine.ocrText = new ClassifyResult("", "");

            // Emptied first so that the lock check and the classifier only act on rectangles found
            // in this frame.
            zoneRect.setEmpty();
            killRect.setEmpty();

            if (detectionEnabled) {
                // The zone and kill rectangles are relative to this crop, which is why the kill
                // digit is later cut from work and not from frame.
                final Bitmap work = ImageUtils.cropBitmap(frame, pubgDetectRect.innerBounds);
                startDetect = Debug.threadCpuTimeNanos();

                detector.detectKillNumZones(work, zoneRect, killRect, firstFrame);
                if (DEBUG_LOG) {
                    stats.addSample(StatType.STAT_KILLER_VOICE, "zone", startDetect, Debug.threadCpuTimeNanos());
                    logBuilder.append("\n");
                }

                // The lock is set the first time both rectangles are found together and is never
                // cleared here.
                if (!zoneRect.isEmpty() && !killRect.isEmpty() && !zoneLocked) {
                    zoneLocked = true;

                    if (!firstZoneFound) {
                        firstZoneFound = true;
                    }
                }

                if (GameDetectManager.getInstance().autoRecorderEnabled) {
                    if (null != killClassifier && !killRect.isEmpty()) {
                        firstFrame = false;
                        // The kill area is scaled to the 48x48 input the classifier is given.
                        Bitmap temp = ImageUtils.cropAndScale(work, killRect, 48, 48);

                        startDetect = Debug.threadCpuTimeNanos();
                        final int resultNum = killClassifier.classify(temp);
                        if (DEBUG_LOG)
                            stats.addSample(StatType.STAT_KILLER_VOICE, "num", startDetect, Debug.threadCpuTimeNanos());
                        // After the first reading, killCount follows later readings only when raw
                        // kill-number upload is enabled in the config.
                        if (killCount == -1) {
                            killCount = resultNum;
                        } else {
                            if (killCount != resultNum && DataConfig.getInstance().isRawKillNumUpload()) {
                                killCount = resultNum;
                            }
                        }
                        // Scoring uses the raw reading, not killCount, so the upload setting does
                        // not affect acceptance.
                        final int killInc = scoreKill(resultNum);

                        // These fields are updated for every classified frame, while index and
                        // mapLevel change only when scoreKill accepts the reading.
                        engine.roiRect = killRect;
                        engine.matchType = resultNum;

                        if (killInc > 0) {
                            engine.index = resultNum;
                            engine.mapLevel = killInc;
                        }

                        if (DEBUG_LOG) {
                            logBuilder.append("杀人数 :").append(String.format("%d", resultNum)).append("\n");
                        }
                    }
                }
            }
            // Cleared after any type-two frame, even one with no kill area, so detectKillNumZones
            // gets true only on the first such frame.
            firstFrame = false;
        } else if (imageInfo != null && imageInfo.isTypeZeroOrOne()) {
            // do nothing
        } else {
            // Reached when the page is neither type two nor zero/one, including when imageInfo is
            // null.
            checkGameEnd(logBuilder, frame, strategy, time);
        }

        engine.pageIndex = imageInfo.getType();
        logFrame(logBuilder, frame, strategy, startDetect);
    }

    void checkGameEnd(final StringBuilder logBuilder,
                      final Bitmap frame, final DetectionStrategy strategy, final long time) {
        // Until a type-two page has been seen, no end or lobby check runs, so the state cannot
        // drop to Stop before the match was observed.
        if (!zoneFound)
            return;

        final PubgStrategy pubgStrategy = (PubgStrategy) strategy;
        final MapZoneDetector lobbyDetector = pubgStrategy.lobbyDetector;
        long detectionStart;

        //入口 画面底部
        bottomRect.setEmpty();
        // For a 1920x1080 frame this gives the bottom-left quarter: left 0, top 810, right 480,
        // bottom 1080.
        bottomRect.left = 0;
        bottomRect.top = frame.getHeight() * 3 / 4;
        bottomRect.right = frame.getWidth() / 4;
        bottomRect.bottom = frame.getHeight();
        detectionStart = Debug.threadCpuTimeNanos();
        // The end-screen check runs first, and the lobby check only when it fails.
        boolean lobby = detectEnd(strategy, frame, logBuilder);
        if (DEBUG_LOG) {
            stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "end-bottom", detectionStart, Debug.threadCpuTimeNanos());
        }
        if (DEBUG_LOG) {
            logBuilder.append("结束:").append(lobby).append("\n");
        }
        //入口 大厅
        if (!lobby) {
            detectionStart = Debug.threadCpuTimeNanos();
            lobby = detectLobby(frame, strategy, logBuilder);
            if (DEBUG_LOG) {
                stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "end-lobby", detectionStart, Debug.threadCpuTimeNanos());
            }
            if (DEBUG_LOG) {
                logBuilder.append("大厅结果:").append(lobby).append("\n");
            }
        }

        // Either check succeeding is enough to leave the running state.
        if (lobby) {
            // 退回大厅
            strategy.engine.state = CaptureState.Stop;
        }

        // 保存图片
        if (DEBUG_TIMING && lobby) {
            StorageUtils.saveBitmap(strategy.debugDir
                    , String.format("End_%d_%d_full.JPEG", DetectionStrategy.frameCounter, time), frame);
        }
        callCount++;
        // Wraps the counter to zero before it can overflow.
        if (callCount >= Integer.MAX_VALUE - 10) {
            callCount = 0;
        }
    }

    /**
     * Scores a recognized kill count.
     *
     * @param killNum recognized kill count
     * @return the score, or -1 if the value is not accepted
     */
    public int scoreKill(final int killNum) {
        final String result = String.valueOf(killNum);
        // Readings must be positive, all digits, and not already accepted; anything else returns
        // -1 without touching the queues.
        if (killNum > 0 && DigitChecker.isDigits(result) && !countedKills.contains(result)) {
            final String last = pendingKills.peek();
            int level;

            // Distance from the last accepted value, used to require more confirmations for bigger
            // jumps.
            int jump = killNum - lastSeenKill;

            // The next consecutive count is accepted at once with the highest level, 100.
            if (killNum == lastSeenKill + 1) {
                level = 100;
            } else if (jump >= 3) {
                int count = pendingKills.count(result);
                if (count < jump) {
                    pendingKills.offer(result);
                    // Reject shit jump
                    return -1;
                } else {
                    level = 50;
                }
            } else {
                // A small non-consecutive change, including a drop, is accepted with level 80 only
                // if it equals pendingKills.peek(); otherwise the queue is restarted with this
                // reading.
                if (result.equals(last)) {
                    level = 80;
                } else {
                    pendingKills.clear();
                    pendingKills.offer(result);
                    return -1;
                }
            }

            // On acceptance the queue is emptied so that old candidates cannot confirm a later
            // jump.
            lastSeenKill = killNum;
            countedKills.add(result);
            pendingKills.clear();

            return level;
        }

        return -1;
    }
}
