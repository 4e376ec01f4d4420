package com.oz.screencapture;

import android.content.Intent;

import com.garsario.data.util.ScreenRecordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import material.com.base.app.BaseApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RecorderStatusServiceTest {

    @Test
    public void aSavedVideoReachesTheGallery() {
        ScreenRecordUtils.notifyVideoSaved("/sdcard/NewGamera/gamera_clip.mp4");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();

        Robolectric.buildService(RecorderStatusService.class, started).create().startCommand(0, 1);

        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/sdcard/NewGamera/gamera_clip.mp4"));
    }
}
