/*
 * Opens the guide screen through GuideActivityFlow; its condition is always true, so the inherited
 * isReady always returns true and the checker is never consulted.
 */
package com.oz.permission.flow.check;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.GuideActivityFlow;
import com.oz.permission.model.PermissionFlowItem;

public class HelpOverlayFlow extends PermissionFlowAction {
    public HelpOverlayFlow(PermissionFlowItem item) {
        super(item);
        action = new GuideActivityFlow(item);
    }

    @Override
    public boolean checkCondition() {
        return true;
    }
}
