/*
 * Supplies the intent for PermissionRecordActivity from the application instance; the inherited
 * onDone adds the permission name extra and starts it.
 */
package com.oz.screencapture.permission.flow.action;

import android.content.Intent;

import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.activity.PermissionRecordActivity;

import material.com.base.app.BaseApplication;

public class RecordAction extends PermissionAction {

    public RecordAction(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionRecordActivity.createIntent(BaseApplication.getInstance());
    }
}
