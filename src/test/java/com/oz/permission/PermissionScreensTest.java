package com.oz.permission;

import static com.oz.permission.FlowTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;

import com.garsario.animation.activity.PermissionAdditionalGuideActivity;
import com.oz.permission.activity.PermissionAccessibilityActivity;
import com.oz.permission.activity.PermissionAccessibilityHelperActivity;
import com.oz.permission.activity.PermissionDialogActivity;
import com.oz.permission.activity.PermissionFlowCaptureActivity;
import com.oz.permission.activity.PermissionFlowOverlayActivity;
import com.oz.permission.activity.PermissionFlowUsageActivity;
import com.oz.permission.activity.PermissionFlowWriteExternalActivity;
import com.oz.permission.activity.PermissionHelperOverlayActivity;
import com.oz.permission.activity.PermissionRecordActivity;
import com.oz.permission.manager.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * Each flow screen asks for its permission and reports the answer to PermissionFlowService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PermissionTestApp.class)
public class PermissionScreensTest {

    @Before
    public void setUp() {
        FlowTestSupport.reset();
    }

    private static <T extends Activity> T open(Class<T> screen, String name) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("permission_name", name)).setup().get();
    }

    /** The type of the last done report, 0 when none was sent. */
    private static int reportedType() {
        Intent report;
        while ((report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("permission_flow_done".equals(report.getAction())) {
                return report.getIntExtra("type", 0);
            }
        }
        return 0;
    }

    private static Intent answer(Activity screen, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(screen);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, resultCode, data);
        return request;
    }

    @Test
    public void captureConsentIsStoredAndARefusalAsksAgain() {
        PermissionFlowCaptureActivity capture = open(PermissionFlowCaptureActivity.class, "capture");
        answer(capture, Activity.RESULT_CANCELED, null);
        assertEquals(0, reportedType());
        Intent consent = new Intent("consent");
        answer(capture, Activity.RESULT_OK, consent);

        assertEquals(1, reportedType());
        assertSame(consent, PermissionManager.getInstance().pendingIntent);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void runtimePermissionScreensReportHeldGrantedAndDenied() {
        // the manifest's storage grant counts as held here
        PermissionFlowWriteExternalActivity write = open(PermissionFlowWriteExternalActivity.class, "write");
        assertEquals(1, reportedType());

        PermissionRecordActivity record = open(PermissionRecordActivity.class, "record");
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(record).getLastRequestedPermission().requestedPermissions[0]);
        record.onRequestPermissionsResult(500, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(-10, reportedType());

        PermissionRecordActivity again = open(PermissionRecordActivity.class, "record");
        again.onRequestPermissionsResult(500, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, reportedType());
        assertTrue(write.isFinishing() && record.isFinishing() && again.isFinishing());
    }

    @Test
    public void usageScreenReportsAHeldGrantAtOnceAndACancelledSettingsScreenAsRefused() {
        PermissionFlowUsageActivity refused = open(PermissionFlowUsageActivity.class, "usage_access");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, answer(refused, Activity.RESULT_CANCELED, null).getAction());
        assertEquals(-2, reportedType());

        FlowTestSupport.setUsageAccess(true);
        PermissionFlowUsageActivity held = open(PermissionFlowUsageActivity.class, "usage_access");
        assertEquals(1, reportedType());
        assertTrue(refused.isFinishing() && held.isFinishing());
    }

    @Test
    public void overlayGrantedWhileInSettingsIsFoundByPollingAndEndsTheStep() {
        PermissionFlowManager.startOverlayFlow(null, granted -> { });
        Intent screen = FlowTestSupport.nextScreen(PermissionFlowOverlayActivity.class);
        PermissionFlowOverlayActivity overlay = Robolectric.buildActivity(PermissionFlowOverlayActivity.class, screen)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        FlowTestSupport.deliverReports();

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("overlay", PermissionManager.getInstance().getStateLiveData().getValue().permission);
        assertTrue(overlay.isFinishing());
        assertTrue(PermissionFlowManager.getInstance().flowItems.get("overlay").type <= 0);
    }

    @Test
    public void dialogButtonReportsDone() {
        open(PermissionDialogActivity.class, "retry");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.home_permission_dialog_post_btn).performClick();
        assertEquals(1, reportedType());
    }

    @Test
    public void helperOverlayClosesOnTouchRelease() {
        // created only: once shown, its demo animation restarts itself without end
        PermissionHelperOverlayActivity helper = Robolectric.buildActivity(PermissionHelperOverlayActivity.class)
                .create().get();
        helper.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(helper.isFinishing());
    }

    @Test
    public void accessibilityScreenOpensSettingsWithItsGuideAndReturnsThePackageOnceAllIsGranted() {
        Intent start = new Intent().putExtra("packagename", "com.example.game");
        PermissionAccessibilityActivity screen = Robolectric.buildActivity(PermissionAccessibilityActivity.class, start)
                .setup().get();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(PermissionAdditionalGuideActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        PermissionManager.getInstance().pendingIntent = new Intent("consent");
        ShadowSettings.setCanDrawOverlays(true);
        FlowTestSupport.setUsageAccess(true);
        screen = Robolectric.buildActivity(PermissionAccessibilityActivity.class, start).setup().get();
        assertEquals(999, shadowOf(screen).getResultCode());
        assertEquals("com.example.game", shadowOf(screen).getResultIntent().getStringExtra("packagename"));
    }

    @Test
    public void accessibilityHelperAsksCaptureThenOverlay() {
        PermissionAccessibilityHelperActivity helper = Robolectric.buildActivity(PermissionAccessibilityHelperActivity.class)
                .setup().get();
        Intent consent = new Intent("consent");
        answer(helper, Activity.RESULT_OK, consent);
        assertSame(consent, PermissionManager.getInstance().pendingIntent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ShadowActivity.IntentForResult next = shadowOf(helper).getNextStartedActivityForResult();
        assertEquals(125, next.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, next.intent.getAction());
    }
}
