package com.oz.opencv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import material.com.base.utils.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
public class ZoneDetectorNativeTest {
    static final int BAR = Color.rgb(255, 152, 0);

    @Before
    public void loadTemplates() {
        ZoneDetectorNative.reset();
        ZoneDetectorNative.loadTemplate(BitmapLoader.loadAsset(RuntimeEnvironment.getApplication(), "botton_bar720.bmp"),
                null, null);
    }

    /** A frame of one colour, with filled boxes given as colour, left, top, width, height. */
    static Bitmap frame(int w, int h, int background, int... boxes) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] px = new int[w * h];
        Arrays.fill(px, background);
        for (int i = 0; i < boxes.length; i += 5) {
            for (int y = boxes[i + 2]; y < boxes[i + 2] + boxes[i + 4]; y++) {
                Arrays.fill(px, y * w + boxes[i + 1], y * w + boxes[i + 1] + boxes[i + 3], boxes[i]);
            }
        }
        b.setPixels(px, 0, w, 0, 0, w, h);
        return b;
    }

    @Test
    public void lobbyBarIsFoundAtItsPlaceAtTheFramesScale() {
        // the template is 320x40 for 720 rows: 160x20 in a 360-row frame
        int[] info = new int[4];
        assertTrue(ZoneDetectorNative.overDetectPubg(frame(640, 360, Color.DKGRAY, BAR, 101, 320, 160, 20), info));
        assertArrayEquals(new int[]{101, 320, 160, 20}, info);

        // elsewhere than the bottom quarter, or cut short, it is no lobby
        assertFalse(ZoneDetectorNative.overDetectPubg(frame(640, 360, Color.DKGRAY, BAR, 101, 100, 160, 20), new int[4]));
        assertFalse(ZoneDetectorNative.overDetectPubg(frame(640, 360, Color.DKGRAY, BAR, 101, 320, 100, 20), new int[4]));
    }

    @Test
    public void blackBordersAreCutFromTheUsableZone() {
        LocateElement el = ZoneDetectorNative.blackBlank(frame(200, 100, Color.BLACK, Color.GRAY, 30, 5, 150, 90));
        assertEquals(30, el.getLeft());
        assertEquals(5, el.getTop());
        assertEquals(150, el.getWidth());
        assertEquals(90, el.getHeight());
        assertNull(ZoneDetectorNative.blackBlank(frame(50, 50, Color.BLACK)));
    }

    @Test
    public void similarityNeedsTheSameSizeAndNearlyTheSamePixels() {
        Bitmap a = frame(48, 48, Color.WHITE, Color.BLACK, 10, 10, 20, 20);
        assertTrue(ZoneDetectorNative.checkIsSimilar(a, frame(48, 48, Color.WHITE, Color.BLACK, 10, 10, 20, 20)));
        assertFalse(ZoneDetectorNative.checkIsSimilar(a, frame(48, 48, Color.WHITE, Color.BLACK, 10, 10, 20, 34)));
        assertFalse(ZoneDetectorNative.checkIsSimilar(a, frame(48, 40, Color.WHITE)));
        assertFalse(ZoneDetectorNative.checkIsSimilar(null, a));
    }

    @Test
    public void killZonesAreTheTwoRightmostTextBoxesOfTheTopBand() {
        Bitmap work = frame(400, 240, Color.DKGRAY,
                Color.WHITE, 100, 5, 20, 10,   // left half: not a counter
                Color.WHITE, 250, 4, 30, 12,
                Color.WHITE, 340, 6, 40, 10);
        assertArrayEquals(new int[]{250, 4, 30, 12, 340, 6, 40, 10}, ZoneDetectorNative.pubgKillNumZoneDetect(work));
        assertNull(ZoneDetectorNative.pubgKillNumZoneDetect(frame(400, 240, Color.DKGRAY, Color.WHITE, 340, 6, 40, 10)));
    }
}
