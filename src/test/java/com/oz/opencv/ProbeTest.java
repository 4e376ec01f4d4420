package com.oz.opencv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.oz.vision.BloodClassifier;
import com.oz.vision.ImageClassifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import material.com.base.utils.BitmapLoader;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Bitmap b = BitmapLoader.loadAsset(c, "botton_bar720.bmp");
        System.out.println("bar " + b + " " + (b == null ? "" : b.getWidth() + "x" + b.getHeight() + " " + Integer.toHexString(b.getPixel(3, 3))));
        try { new ImageClassifier(c, 4, 96, 96); System.out.println("IC ok"); } catch (Throwable t) { System.out.println("IC " + t); }
        try { new BloodClassifier(c); System.out.println("BC ok"); } catch (Throwable t) { System.out.println("BC " + t); }
        Bitmap f = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        f.eraseColor(Color.DKGRAY);
        int[] bar = new int[160*20]; java.util.Arrays.fill(bar, Color.rgb(255,152,0));
        f.setPixels(bar, 0, 160, 101, 320, 160, 20);
        System.out.println("px " + Integer.toHexString(f.getPixel(110, 330)));
        Bitmap s = Bitmap.createScaledBitmap(f, 320, 180, true);
        System.out.println("scaled px " + Integer.toHexString(s.getPixel(55, 165)));
        ZoneDetectorNative.loadTemplate(b, null, null);
        int[] info = new int[4];
        long t = System.currentTimeMillis();
        System.out.println("over " + ZoneDetectorNative.overDetectPubg(f, info) + " " + java.util.Arrays.toString(info) + " " + (System.currentTimeMillis() - t));
    }
}
