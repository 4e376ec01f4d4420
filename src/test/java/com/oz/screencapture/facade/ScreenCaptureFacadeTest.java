package com.oz.screencapture.facade;

import com.oz.screencapture.RecorderTestApp;
import com.oz.screencapture.recorder.audio.VideoConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = RecorderTestApp.class)
public class ScreenCaptureFacadeTest {

    @Test
    public void recordingSizeFollowsTheScreensShapeAndStaysEven() {
        ScreenCaptureFacade facade = ScreenCaptureFacade.getInstance();
        facade.width = 1080;
        facade.height = 2340;
        // 1920x1080 on a portrait 1080x2340 screen: the width stays, the height takes the
        // screen's aspect (886.15, kept even)
        VideoConfig config = facade.buildDefaultVideoConfig();
        assertEquals(1920, config.width);
        assertEquals(886, config.height);
        assertEquals(15, config.framerate);

    }
}
