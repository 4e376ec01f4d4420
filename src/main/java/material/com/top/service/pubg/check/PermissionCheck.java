package material.com.top.service.pubg.check;

import com.oz.permission.device.PermissionChecker;

import material.com.base.app.BaseApplication;

/**
 * Passes when the app may read which app is in front (usage access), which detection needs.
 */
public class PermissionCheck implements Check {
    @Override
    public CheckResult check() {
        boolean granted = PermissionChecker.hasUsageAccess(BaseApplication.getContext());
        return new CheckResult(granted, granted ? "usage access granted" : "no usage access");
    }
}
