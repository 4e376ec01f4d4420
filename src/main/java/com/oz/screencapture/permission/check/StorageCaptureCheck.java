/*
 * Flow check that needs both storage access and screen-capture consent, paired with a RetryAction.
 * Unlike the other checks, it does not override isReady, and a checker set on the action takes
 * precedence over its built-in test.
 */
package com.oz.screencapture.permission.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.flow.action.RetryAction;

import material.com.base.app.BaseApplication;

public class StorageCaptureCheck extends PermissionFlowAction {
    public StorageCaptureCheck(PermissionFlowItem item) {
        super(item);
        this.action = new RetryAction(item);
    }

    @Override
    public boolean checkCondition() {
        if (this.checker != null) {
            return this.checker.check(item);
        } else {
            // The built-in test requires WRITE_EXTERNAL_STORAGE to be granted and a consent Intent
            // to be stored. With storage granted but no consent Intent stored yet, the result is
            // false.
            return hasStoragePermission() && PermissionManager.getInstance().pendingIntent != null;
        }
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

}
