/*
 * Usage-access step: running it opens the usage-access screen through UsageActivityFlow, and it
 * counts as satisfied when PermissionChecker.hasUsageAccess holds for the application instance.
 */
package com.oz.permission.flow.check;

import com.oz.permission.device.PermissionChecker;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.UsageActivityFlow;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class UsageAccessFlow extends PermissionFlowAction {
    public UsageAccessFlow(PermissionFlowItem item) {
        super(item);
        action = new UsageActivityFlow(item);
    }

    @Override
    public boolean isReady() {
        // Ready once attempts are used up or PermissionChecker.hasUsageAccess holds; the checker field
        // is not consulted.
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        // No result is stored here; each call queries PermissionChecker again.
        return PermissionChecker.hasUsageAccess(BaseApplication.getInstance());
    }
}
