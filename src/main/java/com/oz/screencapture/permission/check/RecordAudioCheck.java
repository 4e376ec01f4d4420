/*
 * Flow check for microphone access, paired with a RecordAction. An item with type zero or less
 * counts as ready without checking; otherwise PermissionChecker must report record permission for
 * the application.
 */
package com.oz.screencapture.permission.check;

import com.oz.permission.device.PermissionChecker;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.flow.action.RecordAction;

import material.com.base.app.BaseApplication;

public class RecordAudioCheck extends PermissionFlowAction {
    public RecordAudioCheck(PermissionFlowItem item) {
        super(item);
        this.action = new RecordAction(item);
    }

    @Override
    public boolean isReady() {
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        return PermissionChecker.hasRecordPermission(BaseApplication.getInstance());
    }
}
