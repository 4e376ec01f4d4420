package com.garsario.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.garsario.animation.activity.MainGuideActivity;
import com.garsario.animation.activity.PermissionGuideActivity;
import com.garsario.animation.activity.PermissionUseageGuideActivity;
import com.garsario.animation.util.AnimPrefs;
import com.oz.permission.PermissionTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The animated guide screens and the Lottie files they play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PermissionTestApp.class)
public class GuideScreensTest {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lottie parses on a worker thread and hands the composition to the main thread. */
    private static void awaitComposition(LottieAnimationView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getComposition() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getComposition());
    }

    @Test
    public void everyNamedAnimationLoads() {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = {"main_accessibility_helper_rate", "main_lottie_guide", "main_permission_guide_first",
                "main_permission_guide_second", "main_permission_guide_three", "permission_lottie_guide_first",
                "permission_lottie_guide_second", "permission_lottie_guide_three", "permission_lottie_guide_four",
                "permission_lottie_guide_addition", "permission_lottie_guide_useage"};
        for (String name : names) {
            assertNotNull(name, LottieCompositionFactory.fromAssetSync(context, name + ".json").getValue());
        }
    }

    @Test
    public void mainGuidePlaysItsSegmentsOnTapsAndIsRememberedAsShown() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        MainGuideActivity.start(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        MainGuideActivity guide = Robolectric.buildActivity(MainGuideActivity.class, started).setup().get();
        idleFor(1500);
        LottieAnimationView view = guide.findViewById(R.id.main_lottie_guide_view);
        awaitComposition(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.436f, view.getProgress(), 0.01f);

        View layout = guide.findViewById(R.id.main_ry_lottie_guide);
        for (int tap = 0; tap < 3; tap++) {
            layout.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        idleFor(300);

        assertTrue(guide.isFinishing());
        assertTrue(AnimPrefs.getBoolean(guide, "key_main_first_guide", false));
    }

    @Test
    public void overlayGuideShowsOneStyleAndClosesOnTouch() throws InterruptedException {
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        idleFor(500);
        awaitComposition(guide.findViewById(R.id.lottie_guide_view_1));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ry_permission_lottie_guide_style_1).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.ry_permission_lottie_guide_style_2).getVisibility());

        guide.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void usageGuideClosesByItself() {
        PermissionUseageGuideActivity guide = Robolectric.buildActivity(PermissionUseageGuideActivity.class)
                .setup().get();
        idleFor(4050);
        assertTrue(guide.isFinishing());
    }
}
