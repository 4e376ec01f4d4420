/*
 * Locates a region in each frame with a two-stage search and keeps it in the shared InspectResult.
 * While no location is stored, a fixed central crop is classified first. Unless its label marks
 * background, the OpenCV detector searches the full frame, and a box of positive size becomes the
 * stored location, which is then classified itself. Later frames skip the search and only classify
 * that region until a reset replaces the result. Labels containing "fortnite" are kept as ocrText,
 * and debug text and frame dumps depend on the static flags.
 */
package com.oz.screencapture.detect.strategy.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Debug;

import com.oz.opencv.detector.BaseDetector;
import com.oz.opencv.detector.FortniteDetector;
import com.oz.opencv.detector.rect.FortniteDetectRect;
import com.oz.screencapture.inspect.InspectResult;
import com.oz.screencapture.support.StorageUtils;
import com.oz.vision.ClassifyResult;
import com.oz.vision.ImageClassifier;
import com.util.log.Logger;

import java.io.File;

import material.com.base.util.BitmapUtils;

public class FortniteStrategy<D extends BaseDetector> extends DetectionStrategy<Object, Object, FortniteDetectRect> {

    public FortniteStrategy(final Context context, String tag) {
        super(context, tag);
        // The classifier is built after the superclass constructor, so initDetectors and
        // resetEngine ran without it; a failure here is only logged and construction still
        // completes.
        try {
            this.classifier = new ImageClassifier(context);
            this.classifier.packageName = tag;
            if (DEBUG_TIMING) {
                // The dump folder under the app cache is created only when timing debug is on, and
                // every save below checks the same flag.
                debugDir = new File(context.getCacheDir(), "debug_screen");
                if (!debugDir.exists()) {
                    debugDir.mkdirs();
                }
            }
        } catch (Exception e) {
            Logger.error("%s===%s", "FortniteOpencvTensorflowStrategy", "Failed to initialize an image classifier." + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void initDetectors() {
        // Called from the superclass constructor; the field has no initializer, so this assignment
        // survives the subclass field setup.
        opencvMatcher = new FortniteDetector();
    }

    public FortniteDetector opencvMatcher;

    /**
     * Computed from the first frame and reused afterwards, so later frames of another size get the
     * same rectangle.
     */
    Rect cachedRect;

    Rect getCropRect(Bitmap bitmap) {
        if (cachedRect != null) {
            return cachedRect;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Scales a box defined on a 3120x1440 frame to the actual size, multiplying before
            // dividing; on 1920x1080 this gives left 738, top 150, width 615, height 675, so
            // Rect(738, 150, 1353, 825).
            int left = width * 1200 / 3120;
            int top = height * 200 / 1440;
            int cropWidth = width * 1000 / 3120;
            int cropHeight = height * 900 / 1440;

            cachedRect = new Rect(left, top, left + cropWidth, top + cropHeight);
            return cachedRect;
        }
    }

    @Override
    public InspectResult detect(long millis, Bitmap bitmap) {
        StringBuilder sb = new StringBuilder();

        // Thread CPU time rather than wall clock, so waits are excluded; the logged values are
        // divided into seconds.
        long startTime = Debug.threadCpuTimeNanos();

        Rect rect = engine.location;

        // Without a stored location this frame is searched; with one, the else branch only
        // classifies the stored region.
        if (engine.location == null) {

            Bitmap cropped = BitmapUtils.cropAndResize(bitmap, getCropRect(bitmap), 96, 96);

            ClassifyResult result = classifier.classify(cropped);

            long tensorflowA = Debug.threadCpuTimeNanos() - startTime;
            if (DEBUG_LOG) {
                sb.append(result.label);
                sb.append("\n");
                sb.append("tensorflowA:").append(tensorflowA / 1e9).append("\n");
            }

            // A label containing " bg" marks the central crop as background, so the OpenCV pass is
            // skipped and that label is stored as ocrText instead.
            if (!result.label.contains(" bg")) {

                long startTimeOpencv = Debug.threadCpuTimeNanos();

                // The facade error code is handed to the detector once and then cleared, so it
                // affects only this call.
                FortniteDetectRect detection = opencvMatcher.detect(bitmap, stateManager.errorCode, context);
                stateManager.errorCode = 0;
                long opencv = Debug.threadCpuTimeNanos() - startTimeOpencv;

                if (DEBUG_LOG) {
                    sb.append("\nopencv:" ).append(opencv / 1e9).append("\n");
                    sb.append("\nopencv:" + detection).append("\n");
                }
                // A null result or a zero-size box leaves the location unset, so the search runs
                // again on the next frame.
                if (detection != null && detection.bounds.width() > 0 && detection.bounds.height() > 0) {

                    // From here engine.location is non-null, so following frames take the
                    // classify-only path.
                    engine.location = detection.bounds;
                    engine.anchorRect = detection.innerBounds;
                    engine.resultType = detection.method;
                    rect = engine.location;
                    // The detected box, not the fixed crop, is classified, so the label describes
                    // the located region.
                    cropped = BitmapUtils.cropAndResize(bitmap, detection.bounds, 96, 96);

                    startTime = Debug.threadCpuTimeNanos();

                    result = classifier.classify(cropped);

                    long tensorflowB = Debug.threadCpuTimeNanos() - startTime;

                    if (DEBUG_LOG) {
                        sb.append(result.label);
                        sb.append("\n");
                        sb.append("tensorflowB:").append(tensorflowB / 1e9).append("\n");
                        sb
                                .append(" method:").append(engine.resultType).append("\n")
                                .append(" x:y[").append(engine.location.left).append(":").append(engine.location.top).append("]\n")
                                .append(" w:h[").append(engine.location.width()).append(":").append(engine.location.height()).append("]\n")
                                .append(" zero[").append(stateManager.captureStatus.tag).append("]\n");
                    }

                    if (result.label.contains("fortnite")) {
                        engine.ocrText = result;
                    }
                    // The "whole" label only changes which debug images are saved; otherwise every
                    // twentieth frame is dumped.
                    boolean wholeScreen = isWholeScreen(result);

                    if (DEBUG_TIMING) {
                        if (wholeScreen) {
                            // Saves the full frame plus the located region, with the classify
                            // result in the region file's name.
                            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());

                            StorageUtils.saveBitmap(debugDir, String.format("ADetected_%d_%d_full.JPEG", frameCounter, millis), bitmap);
                            StorageUtils.saveBitmap(debugDir, String.format("ADetected_dz_%s_%d.JPEG", result.toString(), millis), bitmap1);

                        } else if (frameCounter % 20 == 0) {
                            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                            StorageUtils.saveBitmap(debugDir, String.format("tetect_%d_%d_full.JPEG", frameCounter, millis), bitmap);
                            StorageUtils.saveBitmap(debugDir, String.format("t_dz_%s_%d.JPEG", result.toString(), millis), bitmap1);
                        }
                    }
                } else {
                    if (DEBUG_TIMING) {
                        if (frameCounter % 20 == 0) {
                            StorageUtils.saveBitmap(debugDir, String.format("NODetect_%d_%d_full.JPEG", frameCounter, millis), bitmap);
                        }
                    }
                }
            } else {
                engine.ocrText = result;

                if (DEBUG_TIMING)
                    if (frameCounter % 20 == 0) {
                        StorageUtils.saveBitmap(debugDir, String.format("NODetect_%d_%d_full.JPEG", frameCounter, millis), bitmap);
                    }
            }


        } else {
            // rect was read from engine.location above, so it is non-null on this path.
            long tensorflowA;

            Bitmap cropped = BitmapUtils.cropAndResize(bitmap, rect, 96, 96);

            startTime = Debug.threadCpuTimeNanos();
            ClassifyResult result = classifier.classify(cropped);

            tensorflowA = Debug.threadCpuTimeNanos() - startTime;

            if (DEBUG_LOG) {
                sb.append(result.label);
                sb.append("\n");
                sb.append("tensorflowB:").append(tensorflowA / 1e9).append("\n");
                sb
                        .append(" method:").append(engine.resultType).append("\n")
                        .append(" x:y[").append(engine.location.left).append(":").append(engine.location.top).append("]\n")
                        .append(" w:h[").append(engine.location.width()).append(":").append(engine.location.height()).append("]\n")
                        .append(" zero[").append(stateManager.captureStatus.tag).append("]\n");
            }

            if (result.label.contains("fortnite")) {
                engine.ocrText = result;
            }
            boolean wholeScreen = isWholeScreen(result);
            if (DEBUG_TIMING) {
                if (wholeScreen) {
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());

                    StorageUtils.saveBitmap(debugDir, String.format("ADetected_%d_%d_full.JPEG", frameCounter, millis), bitmap);
                    StorageUtils.saveBitmap(debugDir, String.format("ADetected_dz_%s_%d.JPEG", result.toString(), millis), bitmap1);
                } else if (frameCounter % 20 == 0) {
                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                    StorageUtils.saveBitmap(debugDir, String.format("tetect_%d_%d_full.JPEG", frameCounter, millis), bitmap);
                    StorageUtils.saveBitmap(debugDir, String.format("t_dz_%s_%d.JPEG", result.toString(), millis), bitmap1);
                }
            }
        }

        // Without log debugging the builder is dropped and the facade keeps its previous info.
        if (DEBUG_LOG)
            stateManager.captureInfo = sb;
        frameCounter++;
        // The static counter wraps to zero before reaching Integer.MAX_VALUE, so it never
        // overflows to a negative value.
        if (frameCounter >= Integer.MAX_VALUE - 1) {
            frameCounter = 0;
        }


        return engine;
    }


    /**
     * Case-sensitive substring test on the label.
     */
    public boolean isWholeScreen(ClassifyResult result) {
        return result.label.contains("whole");
    }
}
