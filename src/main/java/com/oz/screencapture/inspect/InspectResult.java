/*
 * Holds the mutable per-frame output of a detection strategy, read and changed by the inspectors.
 * The type parameters set the feature data and template rectangle types. The constructor sets the
 * state to New, matchType and lastCode to -1, progress to -2 and retries to 0, and clears the
 * capture, update, landscape and small-map flags.
 */
package com.oz.screencapture.inspect;

import android.graphics.Point;
import android.graphics.Rect;

import com.oz.opencv.detector.rect.DetectRect;
import com.oz.screencapture.facade.model.CaptureState;
import com.oz.vision.ClassifyResult;

public class InspectResult<TFS, TFB, TD extends DetectRect> {

    public int index;
    public int mapLevel;
    public int status;
    public int pageIndex;
    /**
     * -2 is the default. GameStateInspector sets it back to -2 when Stop is first entered.
     */
    public float progress;

    public Point offset;
    public Rect location;
    public Rect anchorRect;
    public Rect roiRect;
    public Rect cropRect;
    public String mapName;
    public ClassifyResult ocrText;
    public Object extra;
    public TD templateData;
    public TFS featureData;
    public int maybeMap;

    public int resultType;
    public int matchType;
    public int retries;
    public CaptureState state;
    public int slot;
    public boolean needsCapture;
    public boolean hasUpdate;
    public boolean landscape;
    public int lastCode;
    public boolean needsSmallMap;

    /**
     * Set once in the constructor and never changed.
     */
    public final String tag;

    public InspectResult(String tag) {
        this.tag = tag;
        this.state = CaptureState.New;
        this.needsCapture = false;
        this.matchType = -1;
        this.hasUpdate = false;
        this.lastCode = -1;
        this.landscape = false;
        this.needsSmallMap = false;
        this.retries = 0;
        this.progress = -2;
    }

    /**
     * Only the OCR result, location, status and maybeMap are printed.
     */
    @Override
    public String toString() {
        return "InspectResult{" +
                "result=" + ocrText +
                "location=" + location +
                ", status=" + status +
                ", maybeMap=" + maybeMap +
                '}';
    }

}
