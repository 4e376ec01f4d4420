/*
 * Supplies the intent for PermissionFlowCaptureActivity, built from the application instance; the
 * inherited onDone adds the permission name extra and starts it.
 */
package com.oz.screencapture.permission.flow.action;

import android.content.Intent;

import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.activity.PermissionFlowCaptureActivity;

import material.com.base.app.BaseApplication;

public class CaptureAction extends PermissionAction {

    public CaptureAction(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowCaptureActivity.createIntent(BaseApplication.getInstance());
    }
}
