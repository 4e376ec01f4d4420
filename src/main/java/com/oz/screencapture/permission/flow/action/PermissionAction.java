/*
 * Base for actions that open an activity when their flow step calls onDone. Subclasses override
 * only createIntent, and the base class attaches the item's name and starts the intent from the
 * application instance.
 */
package com.oz.screencapture.permission.flow.action;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.oz.permission.flow.FlowCallback;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public abstract class PermissionAction implements FlowCallback {
    PermissionFlowItem item;

    public PermissionAction(PermissionFlowItem item) {
        this.item = item;
    }

    void putItemExtra(@NonNull Intent i) {
        i.putExtra("permission_name", item.name);
    }

    @Override
    public void onDone() {//fire a activity
        Intent intent = createIntent();
        // The default createIntent returns null, so an action that does not override it does
        // nothing on onDone.
        if (intent == null) return;
        putItemExtra(intent);
        BaseApplication.getInstance().startActivity(intent);
    }

    protected Intent createIntent() {
        return null;
    }

}
