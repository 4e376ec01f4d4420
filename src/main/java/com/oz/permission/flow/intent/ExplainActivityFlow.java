/*
 * Starts the explanation screen for ExplainFlow. It overrides onDone directly instead of
 * createIntent, building the Intent, adding the item extras and starting it from the application
 * instance.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.activity.PermissionExplainActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class ExplainActivityFlow extends ActivityFlowAction {
    public ExplainActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    public void onDone() {
        Intent intent = PermissionExplainActivity.createIntent(BaseApplication.getInstance());
        addExtras(intent);
        if (intent == null) return;
        BaseApplication.getInstance().startActivity(intent);
    }
}
