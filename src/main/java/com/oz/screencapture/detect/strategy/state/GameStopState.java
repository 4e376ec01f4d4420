/*
 * Processes frames after a match has ended. Each frame runs lobby detection, and once the lobby is
 * seen it sets the engine state to New so the next game can be detected. Debug builds record the
 * CPU time of the lobby check and log its result, and logFrame receives that check's CPU start
 * time.
 */
package com.oz.screencapture.detect.strategy.state;

import android.graphics.Bitmap;
import android.os.Debug;

import com.oz.perf.PerfMonitor;
import com.oz.timing.StatType;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.detect.strategy.base.DetectionStrategy;
import com.oz.screencapture.detect.strategy.base.StateDetector;

import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.DEBUG_LOG;

/**
 * 游戏离开
 */
public class GameStopState extends StateDetector {

    /**
     * Fixed when the object is built. logFrame receives the per-frame CPU start time instead.
     */
    long enterTime = System.currentTimeMillis();

    @Override
    protected void initStats() {
        stats = new PerfMonitor("Game-Stop");
    }

    @Override
    public void onFrame(final long time, final Bitmap frame, final DetectionStrategy strategy) {
        super.onFrame(time, frame, strategy);
        logBuilder.setLength(0);

        long detectionStart = Debug.threadCpuTimeNanos();
        boolean lobby = detectLobby(frame, strategy, logBuilder);
        if (DEBUG_LOG) {
            stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "end-lobby", detectionStart, Debug.threadCpuTimeNanos());
        }
        if (DEBUG_LOG) {
            logBuilder.append("大厅结果:").append(lobby).append("\n");
        }

        // Frames without a lobby leave the state unchanged, so this check repeats on every frame
        // until detectLobby returns true.
        if (lobby) {
            //GO new state
            strategy.engine.state = CaptureState.New;
        }

        if (DEBUG_LOG) {
            logBuilder.append("Game Stop >>>>> ");
            logBuilder.append(lobby)
                    .append("\n");
        }

        logFrame(logBuilder, frame, strategy, detectionStart);
    }
}
