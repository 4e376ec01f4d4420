/*
 * Chooses which guide screen RetryFlow opens from the current usage-access and overlay permission
 * state, and reports an event before starting that screen.
 */
package com.oz.permission.flow.intent;

import android.content.Intent;

import com.oz.permission.animation.MainPermissionGuideSecondActivity;
import com.oz.permission.animation.MainPermissionGuideThreeActivity;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.report.ReportFacade;

import material.com.base.app.BaseApplication;

public class GuideSequenceFlow extends ActivityFlowAction {
    public GuideSequenceFlow(PermissionFlowItem item) {
        super(item);
    }

    @Override
    public void onDone() {
        Intent intent = null;
        // If both permissions are missing, it opens the three-step guide and reports
        // perTwisCartoonShow. If exactly one is missing, it opens the second guide and reports
        // perOnceCartoonShow. For example, usage granted with overlay denied fails the first two
        // tests and matches the third.
        if (!PermissionChecker.hasUsageAccess(BaseApplication.getContext())
                && !PermissionManager.getInstance().checkOverlayPermission()) {
            intent = MainPermissionGuideThreeActivity.createIntent(BaseApplication.getInstance());
            addExtras(intent);
            ReportFacade.report("perTwisCartoonShow");
        } else if (!PermissionChecker.hasUsageAccess(BaseApplication.getContext())) {
            intent = MainPermissionGuideSecondActivity.createIntent(BaseApplication.getInstance());
            addExtras(intent);
            ReportFacade.report("perOnceCartoonShow");
        } else if (!PermissionManager.getInstance().checkOverlayPermission()) {
            intent = MainPermissionGuideSecondActivity.createIntent(BaseApplication.getInstance());
            addExtras(intent);
            ReportFacade.report("perOnceCartoonShow");
        }
        // With both permissions granted, no branch matches, the intent stays null, and nothing is
        // reported or started.
        if (intent == null) return;
        BaseApplication.getInstance().startActivity(intent);
    }
}
