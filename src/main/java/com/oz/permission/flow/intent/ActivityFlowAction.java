/*
 * Base action that starts an activity when a flow step runs. onDone asks the subclass for an
 * Intent, attaches the item's name and the item itself as extras, and starts it from the
 * application instance.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.oz.permission.flow.FlowCallback;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public abstract class ActivityFlowAction implements FlowCallback {
    PermissionFlowItem item;

    public ActivityFlowAction(PermissionFlowItem item) {
        this.item = item;
    }

    void addExtras(@NonNull Intent intent) {
        intent.putExtra("permission_name", item.name);
        intent.putExtra("permission_not_anim", item);
    }

    @Override
    public void onDone() {
        Intent intent = createIntent();
        // The default createIntent returns null, so a subclass that overrides neither method
        // starts nothing.
        if (intent == null) return;
        addExtras(intent);
        BaseApplication.getInstance().startActivity(intent);
    }

    protected Intent createIntent() {
        return null;
    }
}
