/*
 * Supplies the recording screen Intent used by RecordFlow; ActivityFlowAction adds the name and
 * item extras and starts it.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.activity.PermissionRecordActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class RecordActivityFlow extends ActivityFlowAction {
    public RecordActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionRecordActivity.createRecordActivityIntent(BaseApplication.getInstance());
    }
}
