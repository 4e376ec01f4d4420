/*
 * Capture step: it is ready once attempts are used up or PermissionManager holds a pending intent,
 * and running it opens the capture screen through CaptureActivityFlow.
 */
package com.oz.permission.flow.check;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.CaptureActivityFlow;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

public class CaptureFlow extends PermissionFlowAction {
    public CaptureFlow(PermissionFlowItem item) {
        super(item);
        action = new CaptureActivityFlow(item);
    }

    @Override
    public boolean isReady() {
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        // The checker field is not consulted here.
        return PermissionManager.getInstance().pendingIntent != null;
    }
}
