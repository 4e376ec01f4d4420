package com.oz.screencapture.inspect;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.oz.screencapture.a.CaptureFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import material.com.floating_window.WindowProvider;

@RunWith(RobolectricTestRunner.class)
// The detection tests' sandbox (instrumentedPackages names no class): a game's inspector leaves
// process-wide overlay and recorder state that other tests would see.
@Config(instrumentedPackages = "detection.sandbox")
public class StrategyInspectorTest {

    @Test
    public void fortniteFramesAreInspectedOnlyWhileTheStrategyButtonIsNotOnScreen() {
        BaseInspector inspector = CaptureFactory.createCapture(RuntimeEnvironment.getApplication(),
                "com.epicgames.fortnite", new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle(); // the game's overlay presenter is attached
        Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        assertNotNull(inspector.inspect(0, frame));
        assertNotNull(inspector.inspect(500, frame));

        WindowProvider.getActiveWindow().showStrategy(); // puts the strategy button on screen
        assertNull(inspector.inspect(1000, frame));
    }
}
