package material.com.top.service.pubg;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import material.com.base.util.PreferenceUtils;
import material.com.top.service.pubg.check.CheckResult;
import material.com.top.app.BigFootApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BigFootApplication.class)
public class PubgDetectChecksTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        setUsageAccess(true);
    }

    private void setUsageAccess(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private void storeDialogs(int count, long lastTime) {
        PreferenceUtils.put(context, "key_pubg_dialog_count", count);
        PreferenceUtils.put(context, "key_pubg_dialog_last_timestamp", lastTime);
    }

    private ComponentName startedDetection() {
        for (Intent started; (started = shadowOf((Application) context).getNextStartedService()) != null; ) {
            // the advertising-id client also starts a service, by package and not by class
            if (new ComponentName(context, PubgDetectService.class).equals(started.getComponent())) {
                return started.getComponent();
            }
        }
        return null;
    }

    @Test
    public void detectionStartsUntilTheTipWasShownToday() throws Exception {
        PubgDetectLauncher.init(context);
        // the manifest declares the service, so Android runs it
        context.getPackageManager().getServiceInfo(startedDetection(), 0);

        new PubgDialogStats(context).recordDialogShown();
        PubgDetectLauncher.init(context);

        assertNull(startedDetection());
        assertEquals("already shown today", new PubgDetectChecks(context).collectChecks().check().getMessage());
    }

    @Test
    public void chainStopsAtTheFirstFailingCheckInOrder() {
        setUsageAccess(false);
        storeDialogs(5, System.currentTimeMillis());

        CheckResult result = new PubgDetectChecks(context).collectChecks().check();

        assertFalse(result.isSuccess());
        assertEquals("no usage access", result.getMessage());
    }

    @Test
    public void tipShowsAtMostThreeTimesAndOnceADay() {
        PubgDetectChecks checks = new PubgDetectChecks(context);
        long yesterday = System.currentTimeMillis() - DAY;

        storeDialogs(2, yesterday);
        assertTrue(checks.buildContextChecks().check().isSuccess());

        storeDialogs(3, yesterday);
        assertEquals("dialogs shown 3", checks.buildContextChecks().check().getMessage());
    }
}
