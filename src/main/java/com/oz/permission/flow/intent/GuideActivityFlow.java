/*
 * Supplies the guide screen Intent for HelpOverlayFlow; ActivityFlowAction adds the name and item
 * extras and starts it.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.garsario.animation.activity.PermissionGuideActivity;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class GuideActivityFlow extends ActivityFlowAction {
    public GuideActivityFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    protected Intent createIntent() {
        return PermissionGuideActivity.createIntent(BaseApplication.getInstance());
    }
}
