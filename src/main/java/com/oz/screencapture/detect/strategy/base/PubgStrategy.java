/*
 * Tracks PUBG match phases by choosing a frame listener for each capture state. The constructor
 * loads the lobby zone detector, the classifiers and an uploader, which handlers reach through
 * this object. handlerFor caches one listener per state and creates one only when none is cached.
 * resetEngine carries progress and offset into the fresh result while capture is enabled.
 */
package com.oz.screencapture.detect.strategy.base;

import android.content.Context;
import android.graphics.Point;

import com.garsario.data.manager.GameDetectManager;
import com.oz.libaws.UploaderFactory;
import com.oz.libaws.upload.UploadHandler;
import com.oz.opencv.detector.rect.PubgDetectRect;
import com.oz.screencapture.facade.ScreenCaptureFacade;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.screencapture.detect.strategy.state.GameNewState;
import com.oz.screencapture.detect.strategy.state.GameRunningState;
import com.oz.screencapture.detect.strategy.state.GameStartState;
import com.oz.screencapture.detect.strategy.state.GameStopState;
import com.oz.screencapture.zone.MapZoneDetector;
import com.oz.vision.BloodClassifier;
import com.oz.vision.ImageClassifier;
import com.util.log.Logger;

import java.io.File;
import java.util.ArrayList;

import material.com.base.util.AppState;

public class PubgStrategy extends DetectionStrategy<ArrayList<Object>, Object, PubgDetectRect> {

	public PubgStrategy(final Context context, String tag) {
		super(context, tag);
		try {
			lobbyDetector = new MapZoneDetector(this.context);
			// Input sizes 96x96 and 48x16 match the sizes StateDetector resizes its crops to.
			this.classifier = new ImageClassifier(context, 4, 96, 96);
            this.classifier.packageName = tag;
			bloodClassifier = new ImageClassifier(context, 5, 48, 16);
            bloodClassifier.packageName = tag;
			matchClassifier = new BloodClassifier(context);

			this.awsClient = UploaderFactory.create(context, 1);

			debugDir = new File(context.getCacheDir(), "debug_screen");
			if (!debugDir.exists()) {
				debugDir.mkdirs();
			}
		} catch (Exception e) {
			Logger.warn("%s===%s", "PubgOpencvTensorflowStrategy", "Failed to initialize an image classifier." + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public MapZoneDetector lobbyDetector;
	public ImageClassifier bloodClassifier;
	public BloodClassifier matchClassifier;
	public UploadHandler awsClient;

	@Override
	public void initDetectors() {
	}

    @Override
    public FrameListener handlerFor(CaptureState state) {
        // Work happens only on a state change or when no handler is active; otherwise the current
        // handler is returned.
        if (state != getState() || currentState == null) {
            // Entering Stop drops every cached handler, so the next match gets new ones.
            if (state == CaptureState.Stop) {
                stateHandlers.clear();
            }
            setState(state);
			
			FrameListener handler = stateHandlers.get(getState());
			if (handler != null) {
				currentState = handler;
				return handler;
			}
			switch (getState()) {
				case First_Start:
				case Start:
                    lastStartTime = System.currentTimeMillis();
                    ScreenCaptureFacade.getInstance().autoRecorder.tag = ScreenCaptureFacade.getInstance().recordMonitor.tag = AppState.getGameId();
                    GameDetectManager.getInstance().configMap.put("bf_gid", ScreenCaptureFacade.getInstance().recordMonitor.tag);
                    currentState = new GameStartState();
					// Both start states share one instance; Start, Running, Stop, Start creates a
					// new GameStartState on the first and last steps.
					stateHandlers.put(CaptureState.First_Start, currentState);
					stateHandlers.put(CaptureState.Start, currentState);
					break;
				case New:
					currentState = new GameNewState();
					break;
				case Running:
					if (lobbyDetector != null)
						lobbyDetector.resetDetection();
					currentState = new GameRunningState();
					break;
				case Stop:
					currentState = new GameStopState();
					break;
			}
		}
		// Also stores handlers newly created for New, Running and Stop.
		stateHandlers.put(getState(), currentState);
		return currentState;
	}

	private long lastStartTime = 0;

	@Override
	public void resetEngine() {
        // engine is still null during construction, so the plain reset runs; super.resetEngine
        // also empties the handler cache.
        if (stateManager.enabled && engine != null) {
            float offsetF = engine.progress;
            Point p = engine.offset;
            super.resetEngine();
            engine.progress = offsetF;
            engine.offset = p;
        } else {
            super.resetEngine();
        }
	}
}
