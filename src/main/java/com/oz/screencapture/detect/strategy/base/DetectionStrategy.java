/*
 * Keeps the detection state shared by each game's strategies. The constructor fills the detectors
 * through a subclass hook, creates a fresh InspectResult and mirrors its capture state into the
 * ScreenCaptureFacade singleton. detect asks handlerFor for a listener matching the result's
 * current state, lets it update the result, and returns that same result object. The debug flags
 * and the frame counter are static, so every strategy and handler reads and advances the same
 * values.
 */
package com.oz.screencapture.detect.strategy.base;

import android.content.Context;
import android.graphics.Bitmap;

import com.oz.opencv.detector.rect.DetectRect;
import com.oz.screencapture.GameGuardService;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.inspect.InspectResult;
import com.oz.vision.ImageClassifier;

import java.io.File;
import java.util.EnumMap;

// Base of the per-game detection strategies: each frame is passed to the handler of the current capture state.
public abstract class DetectionStrategy<TFS, TFB, TD extends DetectRect> {

    public final Context context;
    public static boolean DEBUG_LOG = GameGuardService.debugLogEnabled;
    public static boolean DEBUG_TIMING = GameGuardService.debugTimingEnabled;
    public ScreenCaptureFacade stateManager = ScreenCaptureFacade.getInstance();
    public String tag;
    public ImageClassifier classifier;
    public File debugDir;
    public static int frameCounter = 0;
    public volatile InspectResult<TFS, TFB, TD> engine;
    public FrameListener currentState;
    protected EnumMap<CaptureState, FrameListener> stateHandlers = new EnumMap<>(CaptureState.class);

    public CaptureState getState() {
        return this.state;
    }

    public void setState(CaptureState state) {
        this.state = state;
        stateManager.setState(this.state);
    }
    private CaptureState state;

    public DetectionStrategy(final Context context, String tag) {
        // The flags are static, so each new strategy refreshes them from the service for all
        // instances.
        DEBUG_LOG = GameGuardService.debugLogEnabled;
        DEBUG_TIMING = GameGuardService.debugTimingEnabled;
        this.context = context;
        this.tag = tag;
        // Runs before the subclass constructor body, and Java field initializers run after super()
        // returns, so a subclass field set here must not have an initializer.
        initDetectors();
        resetEngine();
        setState(engine.state);
    }

    public abstract void initDetectors();

    public InspectResult<TFS, TFB, TD> detect(long millis, Bitmap bitmap) {

        FrameListener handler = this.handlerFor(engine.state);

        if (handler != null) {
            handler.onFrame(millis, bitmap, this);
        }

        return engine;

    }

    public void resetEngine() {
        this.engine = new InspectResult<TFS, TFB, TD>(tag);
        stateHandlers.clear();
    }

    public FrameListener handlerFor(CaptureState state) {
        // Returning no listener makes detect on this base class return the result unchanged.
        return null;
    }
}
