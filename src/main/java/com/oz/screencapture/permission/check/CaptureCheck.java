/*
 * Flow check for screen capture, paired with a CaptureAction. It is ready when the item's type is
 * zero or less, or when PermissionManager holds the consent Intent stored by
 * PermissionFlowCaptureActivity.
 */
package com.oz.screencapture.permission.check;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.flow.action.CaptureAction;

public class CaptureCheck extends PermissionFlowAction {
    public CaptureCheck(PermissionFlowItem item) {
        super(item);
        this.action = new CaptureAction(item);
    }

    @Override
    public boolean isReady() {
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        return PermissionManager.getInstance().pendingIntent != null;
    }

}
