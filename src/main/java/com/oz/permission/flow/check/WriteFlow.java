/*
 * External-storage write step: it opens the write-permission screen through
 * WriteExternalActivityFlow and reports ready once the app holds WRITE_EXTERNAL_STORAGE or its
 * attempts are used up.
 */
package com.oz.permission.flow.check;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.flow.intent.WriteExternalActivityFlow;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteFlow extends PermissionFlowAction {
    public WriteFlow(PermissionFlowItem item) {
        super(item);
        action = new WriteExternalActivityFlow(item);
    }

    @Override
    public boolean isReady() {
        // Attempts are tested first, so an exhausted item is ready without any permission query.
        return item.type <= 0 || checkCondition();
    }

    @Override
    public boolean checkCondition() {
        // Checked against the application instance; only PERMISSION_GRANTED counts, so a denied
        // result means not ready.
        return ContextCompat.checkSelfPermission(
                BaseApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
