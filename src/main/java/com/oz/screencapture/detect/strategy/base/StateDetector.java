/*
 * Base for the PUBG strategy's frame listeners, with shared checks for lobby, match start and
 * match end. Lobby and start try a detector call first, then fall back to classifying a fixed
 * screen strip. Each classifier result counts only for one exact label above a score threshold.
 * onFrame resets the per-frame stats and attaches them to the lobby detector, while logFrame
 * advances the shared static frame counter and publishes logs. Every method reaching lobbyDetector
 * or bloodClassifier casts the strategy to PubgStrategy.
 */
package com.oz.screencapture.detect.strategy.base;

import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.DEBUG_LOG;
import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.DEBUG_TIMING;
import static com.oz.screencapture.detect.strategy.base.DetectionStrategy.frameCounter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;

import com.oz.perf.PerfMonitor;
import com.oz.timing.StatType;
import com.oz.screencapture.zone.MapZoneDetector;
import com.oz.screencapture.support.StorageUtils;
import com.oz.vision.ClassifyResult;
import com.oz.vision.ImageClassifier;

import material.com.base.util.BitmapUtils;

public abstract class StateDetector implements FrameListener {


    public PerfMonitor stats;
    protected StringBuilder logBuilder = new StringBuilder();

    public StateDetector() {
        initStats();
    }

    protected void initStats() {
        this.stats = new PerfMonitor("");
    }

    @Override
    public void onFrame(long millis, Bitmap bitmap, DetectionStrategy detector) {
        // Clearing the monitor and handing it to the lobby detector collects that detector's
        // timings with this frame's samples.
        stats.reset();
        ((PubgStrategy) detector).lobbyDetector.setStatsListener(stats);
    }

    protected void logFrame(StringBuilder sb, Bitmap bitmap, DetectionStrategy detector, long millis) {
        if (DEBUG_TIMING) {
            // Samples every twentieth frame by the static counter that all strategies share.
            if (frameCounter % 20 == 0) {
                StorageUtils.saveBitmap(
                        detector.debugDir,
                        String.format("NODetect_%d_%d_full.JPEG", frameCounter, millis),
                        bitmap);
            }
        }
        // The static import writes DetectionStrategy.frameCounter itself, which wraps to zero
        // before Integer.MAX_VALUE.
        frameCounter++;
        if (frameCounter >= Integer.MAX_VALUE - 1) {
            frameCounter = 0;
        }

        if (DEBUG_LOG) {
            sb.append("index:");
            // The index shown is the counter after this frame's increment.
            sb.append(frameCounter);
            sb.append("\n");

            detector.stateManager.captureInfo = sb;
            detector.stateManager.statusInfo = stats.report();
        }

    }

    public boolean detectLobby(Bitmap bitmap, DetectionStrategy detector, StringBuilder sb) {
        long startTimeThread = Debug.threadCpuTimeNanos();
        int[] diffs = new int[4];
        // The classifier runs only when the OpenCV check did not report the lobby.
        boolean end = detectLobbyOpencv(detector, bitmap, sb, diffs);
        if (!end) {
            long startTimeThreadTF = Debug.threadCpuTimeNanos();
            ClassifyResult r = classifyLobbyCrop(detector, bitmap);
            if (r != null) {
                // Needs label "pubg room", ignoring case, with score above 0.984; a null result
                // keeps the OpenCV answer.
                end = "pubg room".equalsIgnoreCase(r.label) && r.score > 0.984;
            }
            if (DEBUG_LOG)
                stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "d-lobby2", startTimeThreadTF, Debug.threadCpuTimeNanos());
        }


        long threadEnd = (Debug.threadCpuTimeNanos() - startTimeThread);
        if (DEBUG_LOG) {
            // Thread CPU nanoseconds divided by one million give milliseconds.
            sb.append("double lobby time:").append((threadEnd / 1000000)).append("\n");
        }
        return end;
    }

    public boolean detectStart(Bitmap bitmap, DetectionStrategy detector, StringBuilder sb) {
        MapZoneDetector lobbyDetector = ((PubgStrategy) detector).lobbyDetector;
        long startTimeThread = Debug.threadCpuTimeNanos();
        boolean start = lobbyDetector.startPubgDetect(bitmap);
        if (!start) {
            ClassifyResult r = classifyBloodCrop(detector, bitmap);
            if (r != null) {
                // Reached only when startPubgDetect said no; needs label "blood" above 0.9.
                start = "blood".equalsIgnoreCase(r.label) && r.score > 0.9;
            }
        }
        long threadEnd = (Debug.threadCpuTimeNanos() - startTimeThread);
        if (DEBUG_LOG) {
            sb.append("double start time:").append((threadEnd / 1000000)).append("\n");
            stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "d-start", startTimeThread, Debug.threadCpuTimeNanos());
        }
        return start;
    }

    public boolean detectEnd(DetectionStrategy detector, Bitmap bitmap, StringBuilder sb) {
        long startTimeThread = Debug.threadCpuTimeNanos();
        boolean end = false;
        ClassifyResult r = classifyEndCrop(detector, bitmap);
        if (r != null) {
            // End relies on the classifier alone: label "pubg end", ignoring case, score above
            // 0.98.
            end = "pubg end".equalsIgnoreCase(r.label) && r.score > 0.98;
        }
        long threadEnd = (Debug.threadCpuTimeNanos() - startTimeThread);
        if (DEBUG_LOG) {
            sb.append("double end time:").append((threadEnd / 1000000)).append("\n");
            stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "d-end", startTimeThread, Debug.threadCpuTimeNanos());
        }
        return end;
    }

    private ClassifyResult classifyLobbyCrop(DetectionStrategy detector, Bitmap bitmap) {
        ImageClassifier classifier = detector.classifier;
        // Scales to a height of 720, keeping aspect, then takes the right quarter of the bottom
        // 100 rows; a 2400x1080 frame becomes 1600x720 with crop Rect(1200, 620, 1600, 720), then
        // 96x96.
        final float ratio = 720f / bitmap.getHeight();
        int scaledWidth = (int) (bitmap.getWidth() * ratio);
        int scaledHeight = 720;
        Bitmap scaled = BitmapUtils.resize(bitmap, scaledWidth, scaledHeight);

        int left = (int) ((float) scaled.getWidth() * 0.75f);
        int top = (int) ((float) scaled.getHeight() - 100);
        int right = scaled.getWidth();
        int bottom = scaled.getHeight();
        Bitmap bitmap1 = BitmapUtils.crop(scaled, new Rect(left, top,
                right,
                bottom));
        bitmap1 = BitmapUtils.resize(bitmap1, 96, 96);
        ClassifyResult result = classifier.classify(bitmap1);
        return result;
    }


    private ClassifyResult classifyBloodCrop(DetectionStrategy detector, Bitmap bitmap) {
        ImageClassifier classifier = ((PubgStrategy) detector).bloodClassifier;
        // The strip is centred horizontally, about 48% of the height wide and about 4% tall,
        // starting about 95% down; on 2560x1440 it starts near x 937, y 1366 and spans about 686
        // by 60.
        int left = (int) ((float) bitmap.getWidth() / 2f);
        int edge = (int) (bitmap.getHeight() * 0.47685185185185186);
        int cropHeight = (int) (bitmap.getHeight() * 0.041666666666666664);
        left -= edge / 2;
        int top = (int) (bitmap.getHeight() * 0.9490740740740741);
        int right = edge + left;
        int bottom = cropHeight + top;
        Bitmap bitmap1 = BitmapUtils.crop(bitmap, new Rect(left, top,
                right,
                bottom));
        bitmap1 = BitmapUtils.resize(bitmap1, 48, 16);
        long startTimeThread = Debug.threadCpuTimeNanos();
        ClassifyResult result = classifier.classify(bitmap1);
        long threadEnd = (Debug.threadCpuTimeNanos() - startTimeThread);
        // Time and result are logged under the BLOOD tag on every call, whatever DEBUG_LOG is.
        Log.d("BLOOD", " " + (threadEnd / 1000000));
        Log.d("BLOOD", result.toString());
        return result;

    }

    protected boolean detectLobbyOpencv(DetectionStrategy detector, Bitmap bitmap, StringBuilder sb, int[] diffs) {
        MapZoneDetector lobbyDetector = ((PubgStrategy) detector).lobbyDetector;
        long startTimeThread = Debug.threadCpuTimeNanos();
        // The caller's diffs array is passed straight through.
        boolean end = lobbyDetector.checkPubgOver(bitmap, diffs);
        long threadEnd = (Debug.threadCpuTimeNanos() - startTimeThread);
        if (DEBUG_LOG) {
            stats.addSample(StatType.STAT_GAMESTAT_DETECTION, "d-lobby1", startTimeThread, Debug.threadCpuTimeNanos());
            sb.append("lobby opencv t").append((threadEnd / 1000000)).append("\n");
            sb.append("End Result:").append(end).append("\n");
        }
        return end;
    }

    private ClassifyResult classifyEndCrop(DetectionStrategy detector, Bitmap bitmap) {
        ImageClassifier classifier = detector.classifier;
        final float ratio = 720f / bitmap.getHeight();
        int scaledWidth = (int) (bitmap.getWidth() * ratio);
        int scaledHeight = 720;
        Bitmap scaled = BitmapUtils.resize(bitmap, scaledWidth, scaledHeight);

        // Takes the left quarter of the same bottom band: on a 1600x720 scaled frame Rect(0, 620,
        // 400, 720), resized to 96x96.
        int left = 0;
        int top = (int) ((float) scaled.getHeight() - 100);
        int right = (int) ((float) scaled.getWidth() / 4f);
        int bottom = scaled.getHeight();
        Bitmap bitmap1 = BitmapUtils.crop(scaled, new Rect(left, top,
                right,
                bottom));
        bitmap1 = BitmapUtils.resize(bitmap1, 96, 96);
        ClassifyResult result = classifier.classify(bitmap1);
        return result;
    }
}
