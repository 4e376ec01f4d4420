/*
 * Flow check for external-storage write access, paired with a WriteExternalAction. An item whose
 * type is zero or less is ready at once; otherwise the app must hold WRITE_EXTERNAL_STORAGE,
 * tested with ContextCompat against the application context.
 */
package com.oz.screencapture.permission.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.flow.action.WriteExternalAction;

import material.com.base.app.BaseApplication;

public class StorageCheck extends PermissionFlowAction {
    public StorageCheck(PermissionFlowItem item) {
        super(item);
        this.action = new WriteExternalAction(item);
    }

    @Override
    public boolean isReady() {
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
