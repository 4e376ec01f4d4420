package com.oz.permission.flow.check;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.RecordActivityFlow;
import com.oz.permission.manager.PermissionStateManager;
import com.oz.permission.model.PermissionFlowItem;

public class RecordFlow extends PermissionFlowAction {
    public RecordFlow(PermissionFlowItem item) {
        super(item);
        action = new RecordActivityFlow(item);
    }

    @Override
    public boolean isReady() {
        // Ready once attempts are used up or a pendingIntent is held; the checker is ignored.
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        return PermissionStateManager.getInstance().pendingIntent != null;
    }
}
