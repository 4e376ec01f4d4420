package com.oz.launcher_float_window;

import static com.oz.launcher_float_window.FloatWindowTestSupport.drag;
import static com.oz.launcher_float_window.FloatWindowTestSupport.findWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.oz.keepalive.KeepAliveTestApp;
import com.oz.launcher_float_window.manager.LauncherCloseViewHolder;
import com.oz.launcher_float_window.manager.LauncherFloatManager;
import com.oz.launcher_float_window.views.LauncherCloseView;
import com.oz.launcher_float_window.views.LauncherDraggableFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import material.com.base.util.PrefStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeepAliveTestApp.class, qualifiers = "w720dp-h1280dp-mdpi")
public class LauncherFloatManagerTest {

    @Test
    public void homeTabBallSnapsToTheNearEdgeAndHidesWhenDroppedOnTheClosePoint() {
        Application app = RuntimeEnvironment.getApplication();
        // the managers keep the first context they are given: give them this test's application
        ReflectionHelpers.setStaticField(LauncherFloatManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LauncherCloseViewHolder.class, "instance", null);
        LauncherFloatManager.getInstance(app).setForceShow(true);
        LauncherDraggableFloatView ball = findWindow(app, LauncherDraggableFloatView.class);
        assertNotNull(ball);
        // default place: right edge, 65 % down
        assertEquals(720 - 48, ball.getLayoutParams().x);
        assertEquals(832, ball.getLayoutParams().y);

        ComponentName main = new ComponentName(app, "material.com.top.ui.activity.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        drag(ball, new float[]{700, 860}, new float[]{700, 860});
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

        drag(ball, new float[]{700, 860}, new float[]{400, 500}, new float[]{60, 300}, new float[]{60, 300});
        assertEquals(0, ball.getLayoutParams().x);
        assertEquals(252, ball.getLayoutParams().y);
        // the side is kept in the sign: left is positive
        assertEquals(19, PrefStore.getInt(app, "key_launcher_float_view_pos", "_Y", 0));
        assertTrue(ball.isShown());
        assertNotNull(findWindow(app, LauncherCloseView.class));

        // the close point is 80 dp above the bottom, in the middle
        drag(ball, new float[]{30, 270}, new float[]{200, 600}, new float[]{360, 1190}, new float[]{360, 1190});
        assertFalse(ball.isShown());
        assertEquals(-65, PrefStore.getInt(app, "key_launcher_float_view_pos", "_Y", 0));
    }
}
