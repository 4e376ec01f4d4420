package com.oz.screencapture.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.oz.permission.PermissionTestApp;
import com.oz.permission.manager.PermissionManager;
import com.oz.screencapture.R;
import com.oz.screencapture.permission.activity.PermissionFlowCaptureActivity;
import com.oz.screencapture.permission.activity.PermissionFlowWriteExternalActivity;
import com.oz.screencapture.permission.activity.RetryPermissionDialogActivity;
import com.oz.screencapture.permission.service.InGamePermissionFlowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The in-game flow as BaseInspector.requestPermission builds it: retry, write and capture, run
 * last-added first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PermissionTestApp.class)
public class InGamePermissionFlowTest {

    private Boolean result;
    private Intent handedOn;
    private ServiceController<InGamePermissionFlowService> service;

    @Before
    public void setUp() {
        PermissionManager.getInstance().pendingIntent = null;
        PermissionFlow.startFlow(null, new PermissionFlowConfig.Builder(RuntimeEnvironment.getApplication())
                .addItem("retry").addItem("write", 2).addItem("capture", 2)
                .setDoneCallback(granted -> result = granted)
                .setIntentCallback(intent -> handedOn = intent)
                .build());
    }

    private static <T extends Activity> T nextScreen(Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void answer(Activity screen, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
    }

    private void deliverReport() {
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(InGamePermissionFlowService.class.getName(), report.getComponent().getClassName());
        if (service == null) {
            service = Robolectric.buildService(InGamePermissionFlowService.class).create();
        }
        service.withIntent(report).startCommand(0, 1);
    }

    private void retryDialogAndWrite() {
        nextScreen(PermissionFlowWriteExternalActivity.class);
        deliverReport();
        nextScreen(RetryPermissionDialogActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.retry_view).performClick();
        deliverReport();
    }

    @Test
    public void grantedCaptureIsHandedOnWhenTheFlowEnds() {
        Intent consent = new Intent("consent");
        answer(nextScreen(PermissionFlowCaptureActivity.class), Activity.RESULT_OK, consent);
        deliverReport();
        retryDialogAndWrite();

        assertEquals(Boolean.TRUE, result);
        assertSame(consent, handedOn);
        assertSame(consent, PermissionManager.getInstance().pendingIntent);
    }

    @Test
    public void refusedCaptureIsAskedAgainAfterTheOthersThenTheFlowEndsNotGranted() {
        answer(nextScreen(PermissionFlowCaptureActivity.class), Activity.RESULT_CANCELED, null);
        deliverReport();
        retryDialogAndWrite();
        answer(nextScreen(PermissionFlowCaptureActivity.class), Activity.RESULT_CANCELED, null);
        deliverReport();

        assertEquals(Boolean.FALSE, result);
        assertNotNull(PermissionFlow.getInstance().itemsByName.get("capture"));
    }
}
