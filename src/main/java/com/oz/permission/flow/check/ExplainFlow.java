/*
 * Explain step that opens the explanation screen. It is satisfied when a set checker says so, or
 * otherwise when overlay permission is granted and PermissionManager holds a pending intent.
 */
package com.oz.permission.flow.check;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.ExplainActivityFlow;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

public class ExplainFlow extends PermissionFlowAction {
    public ExplainFlow(PermissionFlowItem item) {
        super(item);
        action = new ExplainActivityFlow(item);
    }

    @Override
    public boolean checkCondition() {
        if (checker != null) {
            return checker.check(item);
        }
        return PermissionManager.getInstance().checkOverlayPermission() && PermissionManager.getInstance().pendingIntent != null;
    }
}
