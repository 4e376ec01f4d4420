/*
 * First-time hint step: it opens the first guide screen and, once that returns, turns off a
 * persisted alert flag so later checks treat the step as satisfied.
 */
package com.oz.permission.flow.check;

import com.oz.config.AppPrefs;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.FirstGuideActivityFlow;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

public class HintFirstFlow extends PermissionFlowAction {
    /**
     * Read once per instance from preferences, defaulting to true; volatile so that the callback's
     * write is visible to later checkCondition calls.
     */
    private volatile boolean alertEnabled = AppPrefs.getKeepAliveFlag("permission_alert", true);

    public HintFirstFlow(PermissionFlowItem item) {
        super(item);
        action = new FirstGuideActivityFlow(item);
        setCallback(new Callback() {
            @Override
            public void onDone() {
                // Runs after FirstGuideActivityFlow.onDone returns normally; storing false also
                // makes future instances start with the alert disabled.
                alertEnabled = false;
                AppPrefs.setKeepAliveFlag("permission_alert", false);
            }
        });
    }

    @Override
    public boolean isReady() {
        return checkCondition() || item.type <= 0;
    }

    @Override
    public boolean checkCondition() {
        if (checker != null) {
            return checker.check(item);
        }
        // With no checker set, a disabled alert alone is enough; otherwise overlay permission and
        // a pending intent must both hold.
        return !alertEnabled || (PermissionManager.getInstance().checkOverlayPermission()
                && PermissionManager.getInstance().pendingIntent != null);
    }

}
