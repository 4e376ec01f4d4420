/*
 * Gathers the conditions that decide whether game detection may start and whether a tip may be
 * shown: a permission check, an online configuration check, and two limits based on stored dialog
 * statistics. canDetect runs the full chain, logs the result and returns its success flag. The
 * service rechecks only the context group before each tip.
 */
package material.com.top.service.pubg;

import android.content.Context;

import material.com.top.service.pubg.check.CheckChain;
import material.com.top.service.pubg.check.CheckResult;
import material.com.top.service.pubg.check.DialogLimitCheck;
import material.com.top.service.pubg.check.OnlineConfigCheck;
import material.com.top.service.pubg.check.PermissionCheck;
import material.com.top.service.pubg.check.TodayDialogCheck;

class PubgDetectChecks {
    private Context context;

    PubgDetectChecks(Context context) {
        this.context = context;
    }

    public boolean canDetect() {
        CheckResult result = collectChecks().check();
        PubgLog.logFormatted("canDetect %s:%s", result.isSuccess(), result.getMessage());
        return result.isSuccess();
    }

    /**
     * Checks are added in this order: permission, then online config, then the two dialog limits.
     */
    public CheckChain collectChecks() {
        CheckChain checks = new CheckChain();
        checks.addAll(buildSecondaryChecks());
        checks.addAll(buildPrimaryChecks());
        checks.addAll(buildContextChecks());
        return checks;
    }

    public CheckChain buildPrimaryChecks() {
        CheckChain checks = new CheckChain();
        checks.add(new OnlineConfigCheck());

        return checks;
    }

    public CheckChain buildSecondaryChecks() {
        CheckChain checks = new CheckChain();
        checks.add(new PermissionCheck());

        return checks;
    }

    public CheckChain buildContextChecks() {
        // Both limit checks share one stats object, so they read the same stored counts.
        final PubgDialogStats stats = new PubgDialogStats(context);
        CheckChain checks = new CheckChain();
        checks.add(new DialogLimitCheck(stats));
        checks.add(new TodayDialogCheck(stats));

        return checks;
    }
}
