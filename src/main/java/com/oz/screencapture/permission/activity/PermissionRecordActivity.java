/*
 * Obtains microphone access for the flow. If PermissionChecker already reports record permission
 * for the application, onCreate reports result 1 with type -1 and finishes. Otherwise it requests
 * RECORD_AUDIO with code 500. onRequestPermissionsResult then reports 1 when the first grant
 * result is granted, or -10 otherwise, before finishing. onActivityResult mirrors the other
 * activities for code 500, and every path ends in finishOnce.
 */
package com.oz.screencapture.permission.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.oz.permission.device.PermissionChecker;

import material.com.base.app.BaseApplication;

public class PermissionRecordActivity extends BasePermissionActivity {

    private static final String TAG = "PermissionRecordActivity";
    /**
     * A single-entry array, so the first grant result belongs to RECORD_AUDIO.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the permission is already granted, the flow is reported with type -1, meaning no
        // request was made, and the activity closes.
        if (PermissionChecker.hasRecordPermission(BaseApplication.getInstance())) {
            reportFlow(-1, 1);
            finishOnce();
        } else {
            requestRecordPermission();
        }
    }

    private void requestRecordPermission() {
        Log.d(TAG, "requestRecordPermission: request get record permission");
        ActivityCompat.requestPermissions(this, permissions, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "result code: " + resultCode + " requestCode:" + requestCode);
        if (requestCode == 500) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "onActivityResult ---GET recorder permissions--Success");
                reportFlow(requestCode, 1);
                finishOnce();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "onActivityResult ---CANCEL recorder permissions--Start");
                reportFlow(requestCode, -2);
                finishOnce();
                return;
            }
        }
        // Any code other than 500, or a 500 result that is neither OK nor CANCELED, reaches this
        // finishOnce without a report.
        finishOnce();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: requestCode-->" + requestCode);
        if (requestCode == 500) {
            // An empty grantResults from an interrupted request counts as denied and reports -10.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportFlow(requestCode, 1);
            } else {
                reportFlow(requestCode, -10);
            }
        }
        // Ends the activity after any permission callback, whatever the request code.
        finishOnce();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PermissionRecordActivity.class);
        // NEW_TASK lets a caller without an activity start it, and EXCLUDE_FROM_RECENTS keeps it
        // out of recent tasks.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }
}
