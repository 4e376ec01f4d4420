/*
 * Opens the retry dialog activity with the item name, a message chosen from PermissionManager's
 * state and a button label under "bt". It replaces the base onDone instead of using createIntent,
 * so this intent is always started.
 */
package com.oz.screencapture.permission.flow.action;

import android.content.Intent;
import android.content.res.Resources;

import com.oz.permission.R;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.activity.RetryPermissionDialogActivity;

import material.com.base.app.BaseApplication;

public class RetryAction extends PermissionAction {

    public RetryAction(PermissionFlowItem item) {
        super(item);
    }

    @Override
    public void onDone() {
        Intent intent = RetryPermissionDialogActivity.createIntent(BaseApplication.getInstance());
        putItemExtra(intent);
        Resources resources = BaseApplication.getInstance().getResources();
        String one = resources.getString(R.string.home_permission_flow_dialog_agin_msg);
        // The message depends on two checks. With neither a pending intent nor overlay permission
        // it uses the no-permission message, and with only one of them missing it uses the shared
        // "again" message. When both are present no "msg" extra is added, but the dialog is still
        // started.
        if (!PermissionManager.getInstance().hasPendingIntent() && !PermissionManager.getInstance().checkOverlayPermission()) {
            String two = resources.getString(R.string.home_permission_all);
            String end = resources.getString(R.string.home_no_permission_flow_dialog_agin_msg);
            intent.putExtra("msg", end);
        } else if (!PermissionManager.getInstance().hasPendingIntent()) {
            String two = resources.getString(R.string.home_permission_capture);
            intent.putExtra("msg", one);
        } else if (!PermissionManager.getInstance().checkOverlayPermission()) {
            String two = resources.getString(R.string.home_permission_overlay);
            intent.putExtra("msg",one);
        }
        // The button label is added in every case.
        String btn = resources.getString(R.string.home_permission_dialog_agin_btn);
        intent.putExtra("bt", btn);
        BaseApplication.getInstance().startActivity(intent);
    }
}
