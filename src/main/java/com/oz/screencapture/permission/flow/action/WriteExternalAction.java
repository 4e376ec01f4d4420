/*
 * Supplies the intent for PermissionFlowWriteExternalActivity from the application instance; the
 * inherited onDone adds the permission name extra and starts it.
 */
package com.oz.screencapture.permission.flow.action;

import android.content.Intent;

import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.activity.PermissionFlowWriteExternalActivity;

import material.com.base.app.BaseApplication;

public class WriteExternalAction extends PermissionAction {

    public WriteExternalAction(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowWriteExternalActivity.createIntent(BaseApplication.getInstance());
    }
}
