package com.oz.permission.device;

import static org.junit.Assert.assertEquals;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WindowUtilsTest {

    @Test
    public void overlaysUseTheApplicationOverlayType() {
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowUtils.getWindowType());
    }
}
