/*
 * Overlay step: it is ready once attempts are used up or PermissionManager reports overlay
 * permission, and running it opens the overlay screen through OverlayActivityFlow.
 */
package com.oz.permission.flow.check;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.OverlayActivityFlow;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

public class OverlayFlow extends PermissionFlowAction {
    public OverlayFlow(PermissionFlowItem item) {
        super(item);
        action = new OverlayActivityFlow(item);
    }

    @Override
    public boolean isReady() {
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        // The checker field is not consulted here.
        return PermissionManager.getInstance().checkOverlayPermission();
    }
}
