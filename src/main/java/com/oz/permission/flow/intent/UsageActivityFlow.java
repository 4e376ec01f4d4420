/*
 * Supplies the usage-access screen Intent used by UsageAccessFlow; ActivityFlowAction adds the
 * name and item extras and starts it.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.activity.PermissionFlowUsageActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class UsageActivityFlow extends ActivityFlowAction {
    public UsageActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionFlowUsageActivity.createUsageActivityIntent(BaseApplication.getInstance());
    }
}
