/*
 * Classifies each captured frame as showing a small map, a big map or neither by driving the
 * ZoneDetectorNative detector, and it keeps the found screen rectangles in one MapInfo across
 * frames. detect() is the per-frame entry point: it hands the frame to native code, clears the
 * per-frame flags, locates the usable zone once, then takes either a cheap template-match path or
 * a costly full search that also builds a template, and falls back to big-map detection. The
 * fields highCost, templateState and the failure counters carry this path choice from call to
 * call, while cached rectangles survive until resetDetection(). getResult() copies the latest
 * state into a reused PubgDetectRect.
 */
package com.oz.screencapture.zone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Debug;
import android.support.annotation.NonNull;
import android.util.Log;

import com.oz.opencv.LocateElement;
import com.oz.opencv.ZoneDetectorNative;
import com.oz.opencv.data.map.MapInfo;
import com.oz.opencv.data.map.ZoneStatus;
import com.oz.opencv.detector.rect.PubgDetectRect;
import com.oz.perf.PerfMonitor;
import com.oz.timing.StatType;

import java.util.ArrayList;

import material.com.base.utils.BitmapLoader;

public class MapZoneDetector {

    /**
     * The same MapInfo instance is returned by every detect() call, so a caller holding it sees
     * later frames overwrite it.
     */
    private MapInfo zoneState = new MapInfo();
    private ZoneStatus bigMapState = new ZoneStatus();
    private StringBuilder timingLog;
    private PubgDetectRect result = new PubgDetectRect();
    /**
     * When true, the next detect() takes the costly path. Only a successful makeTemplate clears
     * it, and repeated match or make failures set it again.
     */
    private boolean highCost = true;
    /**
     * -1 means no template, 0 means the last make attempt failed, and 1 means a template is ready
     * for matchTemplate on the cheap path.
     */
    private int templateState = -1;
    /**
     * Counts consecutive native make failures; the fourth in a row disables template making.
     */
    private int makeFailCount = 0;
    /**
     * Counts consecutive cheap-path match misses; the fourth in a row drops the template and
     * returns to the costly path.
     */
    private int matchFailCount = 0;
    /**
     * Set to false after repeated make failures and set back to true by the retryCount cycle in
     * detect().
     */
    private boolean canMakeTemplate = true;
    private int retryCount = 0;
    Context context;
    private StringBuilder statusLog;
    Bitmap dotBitmap;
    /**
     * Holds one of the codes below and is copied into zoneState's type by syncStatus.
     */
    int status = DEFAULT;

    private static final int DEFAULT = -1;
    private static final int BIG_MAP = 0;
    private static final int SMALL_MAP = 2;

    /**
     * Recorded on each detect() and used by isSmallMapOnLeft to find the frame's horizontal
     * midpoint.
     */
    int frameWidth = 0;
    int frameHeight = 0;

    PubgDetectRect fallbackResult = new PubgDetectRect();


    /**
     * Loads the bitmap assets once and hands them to native code, so the templates are in place
     * before any detect() call.
     */
    public MapZoneDetector(Context context) {
        this.context = context;
        Bitmap bottonBarMap = BitmapLoader.loadAsset(context, "botton_bar720.bmp");
        Bitmap crossMap = BitmapLoader.loadAsset(context, "cross720.bmp");
        Bitmap scaleMap = BitmapLoader.loadAsset(context, "set720.bmp");
        dotBitmap = BitmapLoader.loadAsset(context, "dot.bmp");
        Bitmap dotShotMap = BitmapLoader.loadAsset(context, "dot_shot.bmp");
        ZoneDetectorNative.loadTemplate(bottonBarMap, crossMap, dotShotMap);
        ZoneDetectorNative.loadSmallMapTemplate(scaleMap);
    }

    ArrayList<Object> objectList = new ArrayList<>();

    /**
     * Maps booleans to 1/-1 flags; isLarger becomes 1 whenever the type is anything other than
     * zero, including -1. It should be called after detect(), since it only reads state.
     */
    public PubgDetectRect getResult() {
        result.actorAngle = bigMapState.getCode();
        result.hasSmallMap = zoneState.isTypeTwo() ? 1 : -1;
        result.bounds = zoneState.getBigMapRect();
        result.innerBounds = zoneState.getZoneRect();
        result.smallMapRect = zoneState.getMapRect();//small_map_rect
        result.isLarger = !zoneState.isTypeZero() ? 1 : 0;
        result.bigMapFlag = bigMapState.isFlag() ? 1 : -1;
        return result;
    }

    /**
     * Clears only the per-frame classification; cached rectangles are kept, so zones found in
     * earlier frames are reused.
     */
    private void resetState() {
        result.bigMapFlag = -1;
        result.hasSmallMap = -1;
        result.isLarger = -1;
        zoneState.setType(-1);
        zoneState.setTimestamp(0L);
        bigMapState.setFlag(false);
        bigMapState.setCode(-1);
        status = -1;
    }

    /**
     * Drops every cached rectangle so the next detect() locates the zone, small map and big map
     * again.
     */
    public void resetDetection() {
        ZoneDetectorNative.reset();
        zoneState.setZoneRect(null);
        zoneState.setMapRect(null);
        zoneState.setBigMapRect(null);
    }

    /**
     * Runs only while no zone rectangle is cached. The native element is passed to
     * setAvailableZone even when it is null, and a zero-size result is not stored, so the next
     * frame tries again.
     */
    private void detectBlackEdges(Bitmap frame, StringBuilder log) {
        if (zoneState.getZoneRect() == null) {
            long back = Debug.threadCpuTimeNanos();
            LocateElement el = ZoneDetectorNative.blackBlank(frame);
            ZoneDetectorNative.setAvailableZone(el);
            if (el != null) {
                Rect r = new Rect();
                r.left = el.getLeft();
                r.top = el.getTop();
                // The width and height are turned into edges, for example left 10 with width 100
                // gives right 110.
                r.right = el.getLeft() + el.getWidth();
                r.bottom = el.getTop() + el.getHeight();
                if (r.width() > 0 && r.height() > 0) {
                    zoneState.setZoneRect(r);
                }
            }
            log.append(" black:");
            log.append((Debug.threadCpuTimeNanos() - back) / 1000000L);
        }
    }

    /**
     * Must run after each detection step, because the MapInfo type checks in detect() read
     * zoneState rather than the status field.
     */
    private int syncStatus() {
        int s = this.status;
        this.zoneState.setType(s);
        return s;
    }

    public boolean isSmallMapOnLeft() {
        if (zoneState.getMapRect() != null) {
            // Integer midpoint, for example frame width 1280 with map centre x 500 counts as left.
            // With no cached map rectangle it answers false.
            return zoneState.getMapRect().centerX() < frameWidth / 2;
        } else {
            return false;
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public MapInfo detect(Bitmap frame) {
        if (timingLog == null)
            timingLog = new StringBuilder();
        if (statusLog == null)
            statusLog = new StringBuilder();

        timingLog.setLength(0);
        statusLog.setLength(0);

        // Timings use this thread's CPU time, not wall-clock time, and are logged in milliseconds.
        long start = Debug.threadCpuTimeNanos();

        frameWidth = frame.getWidth();
        frameHeight = frame.getHeight();
        // The frame is registered and init runs before any other native call in this pass.
        ZoneDetectorNative.setFrame(frame);
        ZoneDetectorNative.init();

        timingLog.append("init:");
        timingLog.append((Debug.threadCpuTimeNanos() - start) / 1000000L);

        // Sets status back to DEFAULT so each frame starts unclassified; the syncStatus call below
        // pushes that into zoneState.
        resetState();

        syncStatus();

        detectBlackEdges(frame, timingLog);

        long before = Debug.threadCpuTimeNanos();
        // This is the cheap path, taken only after makeTemplate succeeded. A successful match
        // alone marks the frame as a small map.
        if (!highCost) {
            statusLog.append(" 快速");
            if (templateState == 1) {
                statusLog.append(" 有模板");
                boolean g = ZoneDetectorNative.matchTemplate();
                timingLog.append(" mat1:");
                timingLog.append((Debug.threadCpuTimeNanos() - before) / 1000000L);
                if (!g) {
                    matchFailCount++;
                    if (matchFailCount > 3) {
                        templateState = -1;
                        matchFailCount = 0;
                        highCost = true;

                    }
                    statusLog.append(" 匹配:NO");

                } else {
                    matchFailCount = 0;
                    statusLog.append(" 匹配:OK");
                    setStatus(SMALL_MAP);
                }
            } else {
                statusLog.append(" 无模板");
            }
            int ss = syncStatus();
            // There was no match or no template, so a full small-map check runs. A small map on
            // the right side settles the frame, while one on the left still lets the big-map check
            // run.
            if (ss == DEFAULT) {
                detectSmallMap(frame, timingLog, " Sr0:");
                int ss2 = syncStatus();
                if (MapInfo.isTypeTwoOf(ss2) && !isSmallMapOnLeft()) {
                    statusLog.append(" 小地图");
                } else {
                    detectBigMap(frame, timingLog, " Br0:");
                    ss2 = syncStatus();
                    if (MapInfo.isTypeZeroOrOneOf(ss2)) {
                        statusLog.append(" 大地图");
                    }
                }
            } else {
                // After a successful match, only the missing map rectangle is filled in; no
                // detection is repeated.
                if (MapInfo.isTypeTwoOf(ss)) {
                    if (zoneState.getMapRect() == null) {
                        logSmallMapPosition(timingLog, " Sr2:");
                    }
                }
            }
        } else {
            // This is the costly path. A small map triggers a template attempt, and the big-map
            // check runs when there is no small map or it sits on the left.
            statusLog.append(" 高耗能");
            detectSmallMap(frame, timingLog, " Sr3:");
            int smallMapStatus = syncStatus();
            if (MapInfo.isTypeTwoOf(smallMapStatus)) {
                statusLog.append(" 小地图： 制作模板");
                int templateResult = makeTemplate(timingLog);
                if (templateResult == -1) {
                    statusLog.append(" None");
                } else if (templateResult == 0) {
                    statusLog.append(" False");
                } else if (templateResult == 1) {
                    statusLog.append(" Yes");
                }
            }
            if (!MapInfo.isTypeTwoOf(smallMapStatus) || isSmallMapOnLeft()) {
                detectBigMap(frame, timingLog, " Br1:");
                int status = syncStatus();
                if (MapInfo.isTypeZeroOrOneOf(status)) {
                    statusLog.append(" 大地图");
                }
            }
            // The old value is compared before the increment, so template making is re-enabled on
            // every 102nd costly-path frame, whether or not it was disabled.
            if (retryCount++ > 100) {
                canMakeTemplate = true;
                retryCount = 0;
            }
            statusLog.append(" retry:" + retryCount);
        }

        // The timing text goes into the name and the status text into the label, both rebuilt from
        // empty on each call.
        int state = syncStatus();
        timingLog.append(" TT:");
        timingLog.append((Debug.threadCpuTimeNanos() - start) / 1000000L);
        timingLog.append(" S:");
        timingLog.append(state);
        zoneState.setName(timingLog.toString());
        zoneState.setLabel(statusLog.toString());

        Log.d("SmallMap :", String.valueOf(ZoneDetectorNative.getCurrentStatus()));

        return zoneState;
    }

    /**
     * Returns -1 when making is disabled, 0 when native code returns 0, and otherwise 1. Any
     * nonzero native value counts as success.
     */
    int makeTemplate(StringBuilder timingLog) {
        if (!canMakeTemplate) return -1;
        long start1 = Debug.threadCpuTimeNanos();
        int im = ZoneDetectorNative.makeTemplate();
        timingLog.append(" mkt:");
        timingLog.append((Debug.threadCpuTimeNanos() - start1) / 1000000L);
        timingLog.append(" =result=");
        timingLog.append((Debug.threadCpuTimeNanos() - start1) / 1000000L);
        if (im == 0) {
            makeFailCount++;
            if (makeFailCount > 3) {
                highCost = true;
                makeFailCount = 0;
                canMakeTemplate = false;
            }
            templateState = 0;
            return 0;
        }
        // Success switches the next frame to the cheap path and clears earlier make failures.
        highCost = false;
        makeFailCount = 0;
        templateState = 1;
        return 1;
    }

    /**
     * The map rectangle is cached from the native [x, y, w, h] array only when none is cached. If
     * the native status is not already the small-map type, the cached rectangle is checked with
     * hasSmallMap; with no rectangle the result is false.
     */
    private boolean detectSmallMap(Bitmap frame, StringBuilder timingLog, String key) {
        long tmr = Debug.threadCpuTimeNanos();
        int[] smp = ZoneDetectorNative.getSmallMapPosition();
        if (!(zoneState.getMapRect() != null)) {
            if (smp != null && smp.length == 4) {
                Rect r = new Rect();
                r.left = smp[0];
                r.top = smp[1];
                r.right = smp[0] + smp[2];
                r.bottom = smp[1] + smp[3];
                if (r.width() > 0 && r.height() > 0) {
                    zoneState.setMapRect(r);
                }
            }
        }
        if (statsListener != null) {
            statsListener.addSample(StatType.STAT_SMALLMAP, key + "-small-1", tmr, Debug.threadCpuTimeNanos());
        }
        boolean result;
        if (MapInfo.isTypeTwoOf(ZoneDetectorNative.getCurrentStatus())) {
            setStatus(SMALL_MAP);
            result = true;
        } else {
            if (zoneState.getMapRect() != null) {
                result = ZoneDetectorNative.hasSmallMap(frame, zoneState.getMapRect().left, zoneState.getMapRect().top, zoneState.getMapRect().right, zoneState.getMapRect().bottom);
                if (result) {
                    setStatus(SMALL_MAP);
                }
                if (statsListener != null) {
                    statsListener.addSample(StatType.STAT_SMALLMAP, key + "-small-2", tmr, Debug.threadCpuTimeNanos());
                }
            } else {
                result = false;
            }
        }
        timingLog.append(key);
        timingLog.append((Debug.threadCpuTimeNanos() - tmr) / 1000000L);
        return result;
    }

    /**
     * Does the same rectangle caching as detectSmallMap but without any detection or stats, for
     * the cheap path after a successful match.
     */
    private void logSmallMapPosition(StringBuilder timingLog, String key) {
        long tmr = Debug.threadCpuTimeNanos();
        int[] smp = ZoneDetectorNative.getSmallMapPosition();
        if (!(zoneState.getMapRect() != null)) {
            if (smp != null && smp.length == 4) {
                Rect r = new Rect();
                r.left = smp[0];
                r.top = smp[1];
                r.right = smp[0] + smp[2];
                r.bottom = smp[1] + smp[3];
                if (r.width() > 0 && r.height() > 0) {
                    zoneState.setMapRect(r);
                }
            }
        }
        timingLog.append(key);
        timingLog.append((Debug.threadCpuTimeNanos() - tmr) / 1000000L);
    }

    private boolean detectBigMap(Bitmap frame, StringBuilder timingLog, String key) {
        long tmr = Debug.threadCpuTimeNanos();

        // hasBigMap2 is tried first, and hasBigMap runs only when it fails. Each attempt is timed
        // separately.
        boolean result = ZoneDetectorNative.hasBigMap2(frame);
        if (statsListener != null) {
            statsListener.addSample(StatType.STAT_BIGMAP, key + "-big-1", tmr, Debug.threadCpuTimeNanos());
        }
        if (!result) {
            long tm2 = Debug.threadCpuTimeNanos();
            result = ZoneDetectorNative.hasBigMap(frame);
            if (statsListener != null) {
                statsListener.addSample(StatType.STAT_BIGMAP, key + "-big-2", tm2, Debug.threadCpuTimeNanos());
            }
        }

        // The rectangle is computed once and needs the zone rectangle. For example, element (5, 8,
        // 100, 50) inside a zone at (20, 30) gives (25, 38, 125, 88).
        if (result && !(zoneState.getBigMapRect() != null)) {
            long tmr1 = Debug.threadCpuTimeNanos();
            LocateElement le = ZoneDetectorNative.getBigMapPosition2(result, false);
            if (le != null && zoneState.getZoneRect() != null) {
                Rect zoneRect = zoneState.getZoneRect();
                // position is relative to the usable zone, shift it into frame coordinates
                Rect r = new Rect();
                r.left = le.getLeft();
                r.top = le.getTop();
                r.right = le.getLeft() + le.getWidth() + zoneRect.left;
                r.bottom = le.getTop() + le.getHeight() + zoneRect.top;
                r.left += zoneRect.left;
                r.top += zoneRect.top;

                if (r.width() > 0 && r.height() > 0) {
                    zoneState.setBigMapRect(r);
                }
            }
            if (statsListener != null) {
                statsListener.addSample(StatType.STAT_BIGMAP, key + "-big-rect", tmr1, Debug.threadCpuTimeNanos());
            }

        }

        // A positive result sets status to BIG_MAP and raises the flag that getResult reports as
        // bigMapFlag.
        if (result) {
            setStatus(BIG_MAP);
            bigMapState.setFlag(true);
        }
        timingLog.append(key);
        timingLog.append((Debug.threadCpuTimeNanos() - tmr) / 1000000L);

        return result;
    }

    public boolean startPubgDetect(Bitmap frame) {
        // Pass-through to the native start check on this frame.
        boolean start_detectStatus = ZoneDetectorNative.startDetectPubg(frame);
        return start_detectStatus;
    }

    public boolean checkPubgOver(Bitmap frame, int[] twoPlayersHeadHpInfo) {
        // The int array is passed to native code unchanged; this class never reads it.
        boolean endDetectStatus = ZoneDetectorNative.overDetectPubg(frame, twoPlayersHeadHpInfo);
        return endDetectStatus;
    }

    private Rect firstRect;
    private Rect secondRect;

    // zones found once are reused until a reset is requested
    public void detectKillNumZones(Bitmap frame, @NonNull Rect firstZone, @NonNull Rect secondZone, boolean hit) {
        // A true hit discards the cached zones and forces a fresh native search.
        if (hit) {
            firstRect = null;
            secondRect = null;
        }
        // The outputs are emptied first, so a failed search leaves the caller with empty
        // rectangles.
        firstZone.setEmpty();
        secondZone.setEmpty();

        if (firstRect != null && secondRect != null) {
            firstZone.set(firstRect.left,firstRect.top,firstRect.right,firstRect.bottom);
            secondZone.set(secondRect.left,secondRect.top,secondRect.right,secondRect.bottom);
            return;
        }
        int[] x = ZoneDetectorNative.pubgKillNumZoneDetect(frame);
        // Expects two [x, y, w, h] groups. Both zones are cached together, and any other length
        // leaves the cache null so the next call searches again.
        if (x != null && x.length == 8) {
            firstRect = new Rect(x[0], x[1], x[0] + x[2], x[1] + x[3]);
            secondRect = new Rect(x[4], x[5], x[4] + x[6], x[5] + x[7]);
            firstZone.set(firstRect.left,firstRect.top,firstRect.right,firstRect.bottom);
            secondZone.set(secondRect.left,secondRect.top,secondRect.right,secondRect.bottom);
        }
    }

    /**
     * Optional; while it is null, the detect helpers skip every timing sample.
     */
    private PerfMonitor statsListener;

    public void setStatsListener(PerfMonitor listener) {
        this.statsListener = listener;
    }
}
