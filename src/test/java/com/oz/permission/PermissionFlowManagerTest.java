package com.oz.permission;

import static com.oz.permission.FlowTestSupport.deliverReports;
import static com.oz.permission.FlowTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.oz.permission.activity.PermissionExplainActivity;
import com.oz.permission.activity.PermissionFlowCaptureActivity;
import com.oz.permission.activity.PermissionFlowOverlayActivity;
import com.oz.permission.activity.PermissionFlowWriteExternalActivity;
import com.oz.permission.animation.MainPermissionGuideFirstActivity;
import com.oz.permission.animation.MainPermissionGuideThreeActivity;
import com.oz.permission.manager.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * The home screen's permission flow, run screen by screen to its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PermissionTestApp.class)
public class PermissionFlowManagerTest {

    private Boolean result;
    private int results;
    private Intent handedOn;
    private boolean intentCallbackRan;

    @Before
    public void setUp() {
        FlowTestSupport.reset();
    }

    private void startHomeFlow() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionFlowManager.startFlow(home, granted -> {
            result = granted;
            results++;
        });
        PermissionFlowManager.getInstance().setIntentCallback(intent -> {
            intentCallbackRan = true;
            handedOn = intent;
        });
    }

    /** The first-time hint (shown until the app has once shown it): back twice closes it. */
    private static void passHintIfShown() {
        FlowTestSupport.idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null || !MainPermissionGuideFirstActivity.class.getName().equals(next.getComponent().getClassName())) {
            return;
        }
        Activity hint = Robolectric.buildActivity(MainPermissionGuideFirstActivity.class,
                nextScreen(MainPermissionGuideFirstActivity.class)).setup().get();
        hint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hint.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        FlowTestSupport.idle();
        assertEquals(1, deliverReports().getIntExtra("type", 0));
    }

    private static ShadowActivity answer(Activity screen, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(screen);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, resultCode, data);
        return shadow;
    }

    @Test
    public void grantedFlowShowsHintCaptureAndOverlayThenHandsOnTheCaptureIntent() {
        startHomeFlow();

        passHintIfShown();

        Activity capture = Robolectric.buildActivity(PermissionFlowCaptureActivity.class,
                nextScreen(PermissionFlowCaptureActivity.class)).setup().get();
        Intent consent = new Intent("consent");
        answer(capture, Activity.RESULT_OK, consent);
        deliverReports();

        Activity overlay = Robolectric.buildActivity(PermissionFlowOverlayActivity.class,
                nextScreen(PermissionFlowOverlayActivity.class)).setup().get();
        ShadowSettings.setCanDrawOverlays(true);
        answer(overlay, Activity.RESULT_OK, null);
        deliverReports();

        assertEquals(Boolean.TRUE, result);
        assertSame(consent, handedOn);
        assertTrue(capture.isFinishing() && overlay.isFinishing());
    }

    @Test
    public void deniedOverlayIsExplainedAskedOnceMoreThenTheFlowEndsNotGranted() {
        PermissionManager.getInstance().pendingIntent = new Intent("consent");
        startHomeFlow();
        passHintIfShown();

        for (int attempt = 1; attempt <= 2; attempt++) {
            Activity overlay = Robolectric.buildActivity(PermissionFlowOverlayActivity.class,
                    nextScreen(PermissionFlowOverlayActivity.class)).setup().get();
            answer(overlay, Activity.RESULT_CANCELED, null);
            assertEquals(-2, deliverReports().getIntExtra("type", 0));
            if (attempt == 1) {
                Activity explain = Robolectric.buildActivity(PermissionExplainActivity.class,
                        nextScreen(PermissionExplainActivity.class)).setup().get();
                explain.findViewById(R.id.grant_view).performClick();
                deliverReports();
                assertNull(result);
            }
        }

        assertEquals(Boolean.FALSE, result);
        assertEquals(2, PermissionFlowManager.getInstance().flowItems.get("overlay").times);
    }

    @Test
    public void stepsRunInTheirOrderAndHeldPermissionsArePassedOver() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionFlowManager.startTestFlow(Robolectric.buildActivity(Activity.class).setup().get(),
                granted -> result = granted);

        nextScreen(PermissionFlowWriteExternalActivity.class);
        PermissionFlowManager.getInstance().finishCurrent(true);
        nextScreen(PermissionFlowCaptureActivity.class);
        PermissionManager.getInstance().pendingIntent = new Intent("consent");
        PermissionFlowManager.getInstance().finishCurrent(true);
        // record is held; retry shows the guide for the two permissions missing
        nextScreen(MainPermissionGuideThreeActivity.class);
    }

    @Test
    public void explainCloseCancelsTheFlowAndLateReportsAreIgnored() {
        PermissionManager.getInstance().pendingIntent = new Intent("consent");
        startHomeFlow();
        passHintIfShown();
        Activity overlay = Robolectric.buildActivity(PermissionFlowOverlayActivity.class,
                nextScreen(PermissionFlowOverlayActivity.class)).setup().get();
        answer(overlay, Activity.RESULT_CANCELED, null);
        deliverReports();

        Activity explain = Robolectric.buildActivity(PermissionExplainActivity.class,
                nextScreen(PermissionExplainActivity.class)).setup().get();
        explain.findViewById(R.id.close_view).performClick();
        assertEquals("permission_flow_cancel", deliverReports().getAction());

        assertEquals(Boolean.FALSE, result);
        assertTrue(intentCallbackRan);
        // the overlay screen's late answer finds no step waiting for it
        ShadowSettings.setCanDrawOverlays(true);
        overlay = Robolectric.buildActivity(PermissionFlowOverlayActivity.class,
                new Intent().putExtra("permission_name", "overlay")).setup().get();
        deliverReports();
        assertEquals(1, results);
    }
}
