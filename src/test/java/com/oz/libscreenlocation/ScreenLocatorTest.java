package com.oz.libscreenlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.oz.libscreenlocation.model.Bounds;
import com.oz.libscreenlocation.view.Overlay;
import com.oz.screencapture.recorder.auto.DeviceShadows;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLocatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A frame at half the screen's resolution whose marker window starts 10 px right, 20 px down. */
    @Test
    public void capturePositionsAreMovedToTheMarkerAndScaledToTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap frame = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(0xFF102030);
        canvas.translate(10, 20);
        new Overlay(context).draw(context, canvas);

        ScreenLocator locator = new ScreenLocator();
        assertFalse(locator.isAvailable());
        assertTrue(locator.locate(frame, 400));
        assertTrue(locator.isAvailable());

        Bounds to = locator.convertBounds(new Bounds(60, 70, 30, 40));
        assertEquals(100, to.getLeft());
        assertEquals(100, to.getTop());
        assertEquals(60, to.getRight());
        assertEquals(80, to.getBottom());
        // a bare x keeps its unset fields
        Bounds x = locator.convertBounds(new Bounds(35, -1));
        assertEquals(50, x.getLeft());
        assertEquals(-1, x.getTop());
        assertEquals(-1, x.getRight());
    }

    @Test
    public void frameWithoutTheMarkerLocatesNothing() {
        Bitmap frame = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFFFF00FE);
        ScreenLocator locator = new ScreenLocator();
        assertFalse(locator.locate(frame, 100));
        assertFalse(locator.isAvailable());
    }

    @Test
    public void grantedCaptureLocatesFromTheScreensFrames() throws Exception {
        File blank = folder.newFile("1.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", blank);
        BufferedImage marked = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        marked.setRGB(30, 20, Overlay.highlightColor);
        ImageIO.write(marked, "png", folder.newFile("2.png"));
        System.setProperty("gamera.frames", folder.getRoot().getPath());
        try {
            Activity activity = Robolectric.setupActivity(RequireCaptureActivity.class);
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, DeviceShadows.grant());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ScreenLocator.getInstance().isAvailable());
        } finally {
            System.clearProperty("gamera.frames");
        }
    }

    @Test
    public void refusedCaptureDisablesTheLocator() {
        Activity activity = Robolectric.setupActivity(RequireCaptureActivity.class);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(ScreenLocator.getInstance().enabled);
        assertTrue(activity.isFinishing());
    }
}
