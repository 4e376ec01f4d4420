/*
 * Supplies the capture screen's Intent, which ActivityFlowAction fills with the item extras and
 * starts; CaptureFlow uses it as its action.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.activity.PermissionFlowCaptureActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class CaptureActivityFlow extends ActivityFlowAction {
    public CaptureActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowCaptureActivity.createIntent(BaseApplication.getInstance());
    }
}
