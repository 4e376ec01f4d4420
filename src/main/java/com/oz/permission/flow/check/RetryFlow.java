package com.oz.permission.flow.check;

import com.oz.permission.device.PermissionChecker;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.GuideSequenceFlow;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class RetryFlow extends PermissionFlowAction {
    public RetryFlow(PermissionFlowItem item) {
        super(item);
        action = new GuideSequenceFlow(item);
    }

    @Override
    public boolean checkCondition() {
        // A set checker replaces the built-in test. Otherwise overlay permission and
        // PermissionChecker.hasUsageAccess must both hold, the same case in which GuideSequenceFlow
        // starts nothing.
        if (checker != null) {
            return checker.check(item);
        }
        return PermissionManager.getInstance().checkOverlayPermission()
                && PermissionChecker.hasUsageAccess(BaseApplication.getContext());
    }
}
