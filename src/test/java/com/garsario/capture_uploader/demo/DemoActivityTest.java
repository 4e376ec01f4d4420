package com.garsario.capture_uploader.demo;

import org.robolectric.annotation.Config;
import material.com.base.app.BaseApplication;
import android.content.Intent;
import android.widget.TextView;

import com.garsario.capture_uploader.R;
import com.garsario.capture_uploader.service.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DemoActivityTest {

    private static List<Integer> startedActions(ShadowApplication app) {
        List<Integer> actions = new ArrayList<>();
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            assertEquals(UploadService.class.getName(), intent.getComponent().getClassName());
            actions.add(intent.getIntExtra("action", 0));
        }
        return actions;
    }

    @Test
    public void demoQueuesSampleDataThenAsksForTheUpload() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertNotNull((TextView) activity.findViewById(R.id.textView));
        ShadowApplication app = shadowOf(activity.getApplication());
        assertEquals(List.of(2, 2, 1, 1, 1, 1), startedActions(app));

        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(List.of(1, 3), startedActions(app));
    }
}
