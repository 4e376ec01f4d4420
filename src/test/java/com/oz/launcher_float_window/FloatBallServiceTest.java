package com.oz.launcher_float_window;

import static com.oz.launcher_float_window.FloatWindowTestSupport.drag;
import static com.oz.launcher_float_window.FloatWindowTestSupport.findWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.oz.keepalive.KeepAliveTestApp;
import com.oz.launcher_float_window.manager.GameFloatManager;
import com.oz.launcher_float_window.views.GameDraggableFloatViewV2;
import com.oz.launcher_float_window.views.ToastFloatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;


import material.com.base.util.PrefStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = KeepAliveTestApp.class, qualifiers = "w720dp-h1280dp-mdpi")
public class FloatBallServiceTest {

    @Test
    public void gameStartShowsTheBallWhoseTapShowsTheToastAndTheOverlayHidesBoth() {
        Application app = RuntimeEnvironment.getApplication();
        // the manager keeps the first context it is given: give it this test's application
        ReflectionHelpers.setStaticField(GameFloatManager.class, "instance", null);
        ServiceController<FloatBallService> service = Robolectric.buildService(FloatBallService.class).create();
        service.withIntent(new Intent(app, FloatBallService.class)).startCommand(0, 1);
        GameDraggableFloatViewV2 ball = findWindow(app, GameDraggableFloatViewV2.class);
        assertNotNull(ball);
        // default place: left edge, 65 % down
        assertEquals(0, ball.getLayoutParams().x);
        assertEquals(832, ball.getLayoutParams().y);

        // the ball stays where it is dropped, saved in percent of the screen; a negative y keeps
        // the right side
        drag(ball, new float[]{20, 850}, new float[]{200, 600}, new float[]{384, 664}, new float[]{384, 664});
        assertEquals(360, ball.getLayoutParams().x);
        assertEquals(640, ball.getLayoutParams().y);
        assertEquals(50, PrefStore.getInt(app, "key_game_float_view_pos", "_X", 0));
        assertEquals(-50, PrefStore.getInt(app, "key_game_float_view_pos", "_Y", 0));

        // a tap goes to the service, which shows the toast beside the ball
        drag(ball, new float[]{384, 664}, new float[]{384, 664});
        Intent click = shadowOf(app).getNextStartedService();
        assertEquals("action_handle_click", click.getAction());
        service.withIntent(click).startCommand(0, 2);
        ToastFloatView toast = findWindow(app, ToastFloatView.class);
        assertNotNull(toast);
        assertTrue(toast.placedAtPosition);
        assertEquals(360 + 24, ((WindowManager.LayoutParams) toast.getLayoutParams()).x);

        // the game overlay showing its windows takes both away
        GameFloatManager.getInstance(app).hideGameView();
        assertFalse(ball.isShown());
        assertFalse(toast.isShown());
    }
}
