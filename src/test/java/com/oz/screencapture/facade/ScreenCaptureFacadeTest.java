package com.oz.screencapture.facade;

import com.oz.screencapture.RecorderTestApp;
import com.oz.screencapture.recorder.audio.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import material.com.floating_window.util.PreferenceUtils;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderTestApp.class)
public class ScreenCaptureFacadeTest {

    @Test
    public void recordingSizeFollowsQualityAndTheScreensShape() {
        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        facade.context = RuntimeEnvironment.getApplication();
        facade.width = 1080;
        facade.height = 2340;
        PreferenceUtils.saveInt(facade.context, "video_quality", 100); // high: 1920x1080

        // a landscape game on a portrait 1080x2340 screen: the width stays, the height takes
        // the screen's aspect (886.15, kept even)
        facade.status = 1;
        VideoConfig config = facade.buildVideoConfig();
        assertEquals(1920, config.width);
        assertEquals(886, config.height);
        assertEquals(30, config.framerate);

        // upright: 1080x1920 stretched to the screen's aspect
        facade.status = 0;
        config = facade.buildVideoConfig();
        assertEquals(1080, config.width);
        assertEquals(2340, config.height);
    }
}
