package com.oz.permission.flow.check;

import com.oz.permission.device.PermissionChecker;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.RecordActivityFlow;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class RecordFlow extends PermissionFlowAction {
    public RecordFlow(PermissionFlowItem item) {
        super(item);
        action = new RecordActivityFlow(item);
    }

    @Override
    public boolean isReady() {
        // Ready once attempts are used up or audio recording is granted; the checker is ignored.
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        return PermissionChecker.hasRecordPermission(BaseApplication.getInstance());
    }
}
