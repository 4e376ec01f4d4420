package com.oz.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.oz.permission.manager.PermissionManager;
import com.oz.permission.service.PermissionFlowService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowSettings;

/**
 * Drives the flow as Android would: the screens the flow starts, and the reports they send to
 * PermissionFlowService.
 */
final class FlowTestSupport {

    /** One service instance, as Android keeps for a started service. */
    private static ServiceController<PermissionFlowService> service;

    static void reset() {
        service = null;
        PermissionManager.getInstance().pendingIntent = null;
        PermissionManager.getInstance().overlayGranted = false;
        ShadowSettings.setCanDrawOverlays(false);
        setUsageAccess(false);
    }

    static void setUsageAccess(boolean granted) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager appOps = Shadow.extract(app.getSystemService(Context.APP_OPS_SERVICE));
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app started, checked against the expected class. */
    static Intent nextScreen(Class<? extends Activity> expected) {
        idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands every intent sent to PermissionFlowService to it; returns the last done/cancel one. */
    static Intent deliverReports() {
        Intent last = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!PermissionFlowService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(PermissionFlowService.class).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            if (intent.getAction().startsWith("permission_flow_")) {
                last = intent;
            }
        }
        idle();
        return last;
    }
}
