package com.oz.screencapture.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.oz.opencv.data.map.MapInfo;
import com.oz.opencv.detector.rect.PubgDetectRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapZoneDetectorTest {
    static final int MARK = Color.rgb(30, 136, 229);
    static final int CROSS = Color.rgb(229, 57, 53);

    /** A 1280x720 frame, black outside the given zone, with boxes given as colour, left, top, width, height. */
    static Bitmap frame(Rect zone, int... boxes) {
        int w = 1280, h = 720;
        int[] px = new int[w * h];
        for (int y = zone.top; y < zone.bottom; y++) {
            Arrays.fill(px, y * w + zone.left, y * w + zone.right, Color.DKGRAY);
        }
        for (int i = 0; i < boxes.length; i += 5) {
            for (int y = boxes[i + 2]; y < boxes[i + 2] + boxes[i + 4]; y++) {
                Arrays.fill(px, y * w + boxes[i + 1], y * w + boxes[i + 1] + boxes[i + 3], boxes[i]);
            }
        }
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    @Test
    public void smallMapMarkIsFoundAtItsPlace() {
        MapZoneDetector detector = new MapZoneDetector(RuntimeEnvironment.getApplication());
        MapInfo info = detector.detect(frame(new Rect(0, 0, 1280, 720), MARK, 1100, 30, 36, 36));

        assertTrue(info.isTypeTwo());
        PubgDetectRect result = detector.getResult();
        assertEquals(1, result.hasSmallMap);
        assertEquals(new Rect(1100, 30, 1136, 66), result.smallMapRect);
    }

    @Test
    public void bigMapIsPlacedInFrameCoordinatesPastTheBlackBorders() {
        MapZoneDetector detector = new MapZoneDetector(RuntimeEnvironment.getApplication());
        Rect zone = new Rect(80, 0, 1200, 720);
        MapInfo info = detector.detect(frame(zone, CROSS, 1000, 100, 40, 40));

        assertTrue(info.isTypeZero());
        assertEquals(new Rect(80, 0, 1200, 720), info.getZoneRect());
        assertEquals(new Rect(1000, 100, 1040, 140), detector.getResult().bounds);
        assertEquals(0, detector.getResult().isLarger);
        assertEquals(1, detector.getResult().bigMapFlag);

        // a frame with neither map is of no type
        assertFalse(detector.detect(frame(zone)).isTypeZeroOrOne());
        assertEquals(-1, detector.getResult().bigMapFlag);
    }

    @Test
    public void aLearntSmallMapKeepsTheFastPathUntilFourMisses() {
        MapZoneDetector detector = new MapZoneDetector(RuntimeEnvironment.getApplication());
        Rect all = new Rect(0, 0, 1280, 720);
        Bitmap map = frame(all, MARK, 1100, 30, 36, 36);
        detector.detect(map);   // costly path: found, template made
        assertTrue(detector.detect(map).getLabel().contains("匹配:OK"));
        Bitmap none = frame(all);
        for (int i = 0; i < 4; i++) {
            assertTrue(detector.detect(none).getLabel().contains("匹配:NO"));
        }
        // the template is dropped: back to the costly path
        assertTrue(detector.detect(none).getLabel().contains("高耗能"));
    }
}
