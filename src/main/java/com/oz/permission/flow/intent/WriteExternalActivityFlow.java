/*
 * Supplies the external-storage write screen Intent used by WriteFlow; ActivityFlowAction adds the
 * name and item extras and starts it.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.activity.PermissionFlowWriteExternalActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteExternalActivityFlow extends ActivityFlowAction {
    public WriteExternalActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowWriteExternalActivity.createWriteExternalActivityIntent(BaseApplication.getInstance());
    }
}
