/*
 * Supplies the overlay screen Intent used by OverlayFlow; ActivityFlowAction attaches the item
 * extras and starts it from the application instance.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.activity.PermissionFlowOverlayActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class OverlayActivityFlow extends ActivityFlowAction {
    public OverlayActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowOverlayActivity.createOverlayActivityIntent(BaseApplication.getInstance());
    }
}
