package com.oz.opencv;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * The frame analysis behind MapZoneDetector and the kill-count reader, in plain Java on Bitmap
 * pixels: template search, black-border search and frame similarity. The templates are drawn for
 * frames 720 pixels high and are scaled to the height of the frame searched. The state is static
 * and covers one frame at a time: setFrame and init start a frame, reset forgets what was learnt.
 */
public class ZoneDetectorNative {

    /** Mean colour difference (0..1) under which a template counts as found. */
    static final float MATCH_LIMIT = 0.1f;
    /** Mean colour difference (0..1) under which two bitmaps count as the same picture. */
    static final float SIMILAR_LIMIT = 0.03f;
    /** A channel at or under this value is black. */
    static final int BLACK = 24;
    /** All channels at or over this value make a pixel of text. */
    static final int BRIGHT = 200;
    /** Samples per template side. */
    static final int SAMPLES = 12;

    private static int[][] bottomBar, cross, dotShot, smallMapMark;
    private static int[] pixels;
    private static int width, height;
    private static float scale = 1f;
    private static Rect zone;
    private static int status = -1;
    private static boolean smallMapSearched;
    private static int[] smallMapPosition;
    private static Rect bigMapRect;
    private static int[] learnt;
    private static Rect learntRect;

    /** The lobby's bottom bar, the big map's close cross and the fire button. */
    public static void loadTemplate(Bitmap bottomBarMap, Bitmap crossMap, Bitmap dotShotMap) {
        bottomBar = read(bottomBarMap);
        cross = read(crossMap);
        dotShot = read(dotShotMap);
    }

    /** The mark at the small map's corner. */
    public static void loadSmallMapTemplate(Bitmap scaleMap) {
        smallMapMark = read(scaleMap);
    }

    public static void setFrame(Bitmap frame) {
        width = frame.getWidth();
        height = frame.getHeight();
        pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        scale = height / 720f;
    }

    /** Starts the analysis of the frame last set: nothing is found in it yet. */
    public static void init() {
        status = -1;
        smallMapSearched = false;
        smallMapPosition = null;
        bigMapRect = null;
    }

    /** Forgets the usable zone and the learnt small-map template. */
    public static void reset() {
        zone = null;
        learnt = null;
        learntRect = null;
        init();
    }

    public static int getCurrentStatus() {
        return status;
    }

    /** The frame without its black borders, or null if the frame is all black. */
    public static LocateElement blackBlank(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] px = new int[w * h];
        frame.getPixels(px, 0, w, 0, 0, w, h);
        int top = 0, bottom = h - 1, left = 0, right = w - 1;
        while (top <= bottom && blackLine(px, w, 0, top, 1, 0, w)) top++;
        if (top > bottom) return null;
        while (blackLine(px, w, 0, bottom, 1, 0, w)) bottom--;
        while (blackLine(px, w, left, top, 0, 1, bottom - top + 1)) left++;
        while (blackLine(px, w, right, top, 0, 1, bottom - top + 1)) right--;
        return new LocateElement(left, top, right - left + 1, bottom - top + 1);
    }

    public static void setAvailableZone(LocateElement el) {
        zone = el == null ? null
                : new Rect(el.getLeft(), el.getTop(), el.getLeft() + el.getWidth(), el.getTop() + el.getHeight());
    }

    /** The usable zone of the frame: the frame less its black borders, once they are known. */
    public static Rect getWork() {
        return new Rect(zone());
    }

    /** Searches the small-map mark in the top-right quarter: x, y, width, height, or null. */
    public static int[] getSmallMapPosition() {
        if (!smallMapSearched) {
            smallMapSearched = true;
            Rect z = zone();
            Rect r = find(smallMapMark, new Rect(z.centerX(), z.top, z.right, z.centerY()));
            if (r != null) {
                smallMapPosition = new int[]{r.left, r.top, r.width(), r.height()};
                status = 2;
            }
        }
        return smallMapPosition;
    }

    /** True if the small-map mark is at the given place of the frame. */
    public static boolean hasSmallMap(Bitmap frame, int left, int top, int right, int bottom) {
        boolean found = smallMapMark != null && right - left > 0 && bottom - top > 0
                && right <= width && bottom <= height
                && diff(smallMapMark, left, top, right - left, bottom - top, Float.MAX_VALUE) <= MATCH_LIMIT;
        if (found) status = 2;
        return found;
    }

    /** Learns the small map of this frame as a template for the fast path: 1 done, 0 no small map. */
    public static int makeTemplate() {
        int[] p = getSmallMapPosition();
        if (p == null) return 0;
        learntRect = new Rect(p[0], p[1], p[0] + p[2], p[1] + p[3]);
        learnt = crop(learntRect);
        return 1;
    }

    /** True if the learnt small map is at its place in this frame. */
    public static boolean matchTemplate() {
        if (learnt == null || learntRect.right > width || learntRect.bottom > height) return false;
        boolean found = meanDiff(learnt, crop(learntRect)) <= MATCH_LIMIT;
        if (found) status = 2;
        return found;
    }

    /** Searches the big map's close cross in the top-right quarter of the usable zone. */
    public static boolean hasBigMap2(Bitmap frame) {
        Rect z = zone();
        return bigMap(new Rect(z.centerX(), z.top, z.right, z.centerY()));
    }

    /** Searches the big map's close cross in the whole usable zone. */
    public static boolean hasBigMap(Bitmap frame) {
        return bigMap(zone());
    }

    /** Where the big map's cross was found, relative to the usable zone; null if not found. */
    public static LocateElement getBigMapPosition2(boolean found, boolean fromFrame) {
        if (!found || bigMapRect == null) return null;
        Rect z = fromFrame ? new Rect() : zone();
        return new LocateElement(bigMapRect.left - z.left, bigMapRect.top - z.top, bigMapRect.width(), bigMapRect.height());
    }

    /** A match is running when the fire button shows in the bottom-right quarter. */
    public static boolean startDetectPubg(Bitmap frame) {
        setFrame(frame);
        Rect z = zone();
        return find(dotShot, new Rect(z.centerX(), z.centerY(), z.right, z.bottom)) != null;
    }

    /**
     * The lobby shows its bottom bar in the bottom quarter; where it is goes into info as x, y,
     * width, height.
     */
    public static boolean overDetectPubg(Bitmap frame, int[] info) {
        setFrame(frame);
        Rect z = zone();
        Rect r = find(bottomBar, new Rect(z.left, z.bottom - z.height() / 4, z.right, z.bottom));
        if (r != null && info != null && info.length >= 4) {
            info[0] = r.left;
            info[1] = r.top;
            info[2] = r.width();
            info[3] = r.height();
        }
        return r != null;
    }

    /**
     * The two rightmost boxes of bright text in the top band of the right half (the alive and the
     * kill counters): x, y, width, height of each, or null if there are not two.
     */
    public static int[] pubgKillNumZoneDetect(Bitmap frame) {
        int w = frame.getWidth(), band = frame.getHeight() / 8;
        if (w < 2 || band < 1) return null;
        int[] px = new int[w * band];
        frame.getPixels(px, 0, w, 0, 0, w, band);
        int gap = Math.max(2, band / 3);
        int[] runs = new int[8];
        int count = 0, runEnd = -1, runStart = -1;
        for (int x = w - 1; x >= w / 2 - 1; x--) {
            boolean lit = x >= w / 2;
            if (lit) {
                lit = false;
                for (int y = 0; y < band && !lit; y++) lit = bright(px[y * w + x]);
            }
            if (lit) {
                if (runEnd < 0) runEnd = x;
                runStart = x;
            } else if (runEnd >= 0 && (runStart - x > gap || x < w / 2)) {
                // boxes are stored left to right: the first found (rightmost) goes second
                int slot = count == 0 ? 4 : 0;
                runs[slot] = runStart;
                runs[slot + 2] = runEnd - runStart + 1;
                rows(px, w, band, runStart, runEnd, runs, slot);
                runEnd = -1;
                if (++count == 2) return runs;
            }
        }
        return null;
    }

    /** True if the two bitmaps have the same size and nearly the same pixels. */
    public static boolean checkIsSimilar(Bitmap a, Bitmap b) {
        if (a == null || b == null || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight()) {
            return false;
        }
        return meanDiff(read(a)[0], read(b)[0]) <= SIMILAR_LIMIT;
    }

    private static boolean bigMap(Rect area) {
        Rect r = find(cross, area);
        if (r != null) {
            bigMapRect = r;
            status = 0;
        }
        return r != null;
    }

    private static Rect zone() {
        Rect frame = new Rect(0, 0, width, height);
        if (zone == null || !Rect.intersects(zone, frame)) return frame;
        Rect z = new Rect(zone);
        z.intersect(frame);
        return z;
    }

    /** Pixels and size of a bitmap: {pixels, {width, height}}; null for no bitmap. */
    private static int[][] read(Bitmap b) {
        if (b == null) return null;
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        return new int[][]{px, {w, h}};
    }

    private static int[] crop(Rect r) {
        int[] out = new int[r.width() * r.height()];
        for (int y = 0; y < r.height(); y++) {
            System.arraycopy(pixels, (r.top + y) * width + r.left, out, y * r.width(), r.width());
        }
        return out;
    }

    /** Best place of the template inside the area, coarse then fine; null if not close enough. */
    static Rect find(int[][] t, Rect area) {
        if (t == null || pixels == null) return null;
        int tw = Math.round(t[1][0] * scale), th = Math.round(t[1][1] * scale);
        Rect a = new Rect(area);
        if (tw < 1 || th < 1 || !a.intersect(0, 0, width, height) || tw > a.width() || th > a.height()) {
            return null;
        }
        int step = Math.max(1, Math.min(tw, th) / 4);
        float best = Float.MAX_VALUE;
        int bx = -1, by = -1;
        for (int y = a.top; y + th <= a.bottom; y += step) {
            for (int x = a.left; x + tw <= a.right; x += step) {
                float d = diff(t, x, y, tw, th, best);
                if (d < best) {
                    best = d;
                    bx = x;
                    by = y;
                }
            }
        }
        // the fine search covers the coarse step and the spacing of the samples
        int cx = bx, cy = by;
        int rx = step + tw / Math.min(SAMPLES, t[1][0]), ry = step + th / Math.min(SAMPLES, t[1][1]);
        for (int y = Math.max(a.top, cy - ry); y <= Math.min(a.bottom - th, cy + ry); y++) {
            for (int x = Math.max(a.left, cx - rx); x <= Math.min(a.right - tw, cx + rx); x++) {
                float d = diff(t, x, y, tw, th, best);
                if (d < best) {
                    best = d;
                    bx = x;
                    by = y;
                }
            }
        }
        return bx >= 0 && best <= MATCH_LIMIT ? new Rect(bx, by, bx + tw, by + th) : null;
    }

    /**
     * Mean colour difference of the template drawn at x, y with size tw x th, over a grid that
     * takes in the template's edges; gives up once it cannot beat limit.
     */
    static float diff(int[][] t, int x, int y, int tw, int th, float limit) {
        int w = t[1][0], h = t[1][1];
        int nx = Math.min(SAMPLES, w), ny = Math.min(SAMPLES, h);
        float total = nx * ny, sum = 0;
        for (int j = 0; j < ny; j++) {
            int ty = ny == 1 ? 0 : j * (h - 1) / (ny - 1);
            int fy = y + (th == h ? ty : ty * (th - 1) / Math.max(1, h - 1));
            for (int i = 0; i < nx; i++) {
                int tx = nx == 1 ? 0 : i * (w - 1) / (nx - 1);
                int fx = x + (tw == w ? tx : tx * (tw - 1) / Math.max(1, w - 1));
                sum += colourDiff(t[0][ty * w + tx], pixels[fy * width + fx]);
            }
            if (sum / total > limit) return Float.MAX_VALUE;
        }
        return sum / total;
    }

    private static float meanDiff(int[] a, int[] b) {
        int n = Math.min(a.length, b.length);
        if (n == 0) return Float.MAX_VALUE;
        float sum = 0;
        for (int i = 0; i < n; i++) sum += colourDiff(a[i], b[i]);
        return sum / n;
    }

    private static float colourDiff(int a, int b) {
        return (Math.abs((a >> 16 & 0xff) - (b >> 16 & 0xff)) + Math.abs((a >> 8 & 0xff) - (b >> 8 & 0xff))
                + Math.abs((a & 0xff) - (b & 0xff))) / 765f;
    }

    private static boolean blackLine(int[] px, int w, int x, int y, int dx, int dy, int n) {
        for (int i = 0; i < n; i++) {
            int c = px[(y + i * dy) * w + x + i * dx];
            if ((c >> 16 & 0xff) > BLACK || (c >> 8 & 0xff) > BLACK || (c & 0xff) > BLACK) return false;
        }
        return true;
    }

    private static boolean bright(int c) {
        return (c >> 16 & 0xff) >= BRIGHT && (c >> 8 & 0xff) >= BRIGHT && (c & 0xff) >= BRIGHT;
    }

    /** Fills y and height of the box at slot from the bright rows between the two columns. */
    private static void rows(int[] px, int w, int band, int from, int to, int[] out, int slot) {
        int top = band, bottom = -1;
        for (int y = 0; y < band; y++) {
            for (int x = from; x <= to; x++) {
                if (bright(px[y * w + x])) {
                    top = Math.min(top, y);
                    bottom = y;
                    break;
                }
            }
        }
        out[slot + 1] = top;
        out[slot + 3] = bottom - top + 1;
    }
}
