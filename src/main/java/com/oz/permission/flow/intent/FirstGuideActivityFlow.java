/*
 * Starts the first guide screen with the item extras by overriding onDone. Once this returns
 * normally, HintFirstFlow's callback clears the persisted alert flag.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.animation.MainPermissionGuideFirstActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class FirstGuideActivityFlow extends ActivityFlowAction {
    public FirstGuideActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    public void onDone() {
        Intent intent = MainPermissionGuideFirstActivity.createIntent(BaseApplication.getInstance());
        addExtras(intent);
        BaseApplication.getInstance().startActivity(intent);
    }
}
