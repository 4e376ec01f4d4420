/*
 * Holds a freshly started session in the New state until at least one second has passed since the
 * object was built. After that, if all detection is enabled, it moves the shared engine to Start
 * and generates a game id. The id is stored on the record monitor and in the shared config map
 * under "bf_gid". Each frame clears the log buffer first and passes it to logFrame at the end.
 */
package com.oz.screencapture.detect.strategy.state;

import android.graphics.Bitmap;

import com.garsario.data.manager.GameDetectManager;
import com.oz.perf.PerfMonitor;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.inspect.InspectResult;
import com.oz.screencapture.detect.strategy.base.DetectionStrategy;
import com.oz.screencapture.detect.strategy.base.StateDetector;

import material.com.base.util.AppState;

import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.DEBUG_LOG;

public class GameNewState extends StateDetector {

    /**
     * Set once at construction and read by onFrame as the idle baseline; the subclass
     * GameStartState resets it when it first sees the lobby.
     */
    protected long startTime = System.currentTimeMillis();

    @Override
    protected void initStats() {
        stats = new PerfMonitor("Game-New");
    }

    @Override
    public void onFrame(final long time, final Bitmap frame, final DetectionStrategy strategy) {
        super.onFrame(time, frame, strategy);
        logBuilder.setLength(0);

        final InspectResult engine = strategy.engine;
        final long idleTime = System.currentTimeMillis() - startTime;
        if (DEBUG_LOG) {
            logBuilder.append("Game New >>>>> ");
            logBuilder.append("t").append(idleTime).append("\n");
        }

        final int delay = 1000;
        // With delay 1000, a frame at 999 ms stays New; from 1000 ms on the transition is tried on
        // every frame while this state stays active.
        if (idleTime >= delay) {
            // When detection is disabled the state is left unchanged, so later frames retry after
            // the delay.
            if (GameDetectManager.getInstance().allDetectEnabled) {
                engine.state = CaptureState.Start;
                strategy.stateManager.recordMonitor.tag = AppState.generateGameId();
                GameDetectManager.getInstance().configMap.put("bf_gid", strategy.stateManager.recordMonitor.tag);
            }
        }
        logFrame(logBuilder, frame, strategy, idleTime);
    }
}
