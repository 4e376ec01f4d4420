/*
 * Obtains external-storage access for the flow. onCreate checks WRITE_EXTERNAL_STORAGE through
 * PackageManager. If it is already granted, onCreate reports result 1 with type -1 and finishes at
 * once. Otherwise it requests both write and read storage permissions under code 400. The runtime
 * answer comes back through onRequestPermissionsResult, which reports 1 or -10 and then finishes,
 * while onActivityResult treats code 400 the same way as the other flow activities do.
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

import com.oz.screencapture.facade.ScreenCaptureFacade;

import java.util.HashMap;

public class PermissionFlowWriteExternalActivity extends BasePermissionActivity {
    private static final String TAG = "PermissionFlowWriteExternalActivity";

    public static Intent createIntent(Context context) {
        Intent gallery = new Intent(context, PermissionFlowWriteExternalActivity.class);
        gallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return gallery;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"onCreate");
        if (hasWritePermission()) {
            Log.d(TAG, "Has Write permissions");
            // Type -1 marks that no request was made because the permission was already held.
            reportFlow(-1, 1);
            finishOnce();
        } else {
            Log.d(TAG, "NO Write permissions");
            HashMap<String, String> extras = new HashMap<>();
            extras.put("pkg", ScreenCaptureFacade.getInstance().getCurrentPackage());

            // Both permissions go in one request. The result handler inspects only the first
            // entry, which is the write permission because it is listed first.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 400);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode + " requstCode:" + requestCode);
        if (requestCode == 400) {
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
            // Result codes other than OK and CANCELED still close the activity, without a report.
            finishOnce();
        } else {
            finishOnce();
        }
    }

    private boolean hasWritePermission() {
        // The check is made against this app's own package name, so it reflects what the installed
        // app has been granted.
        int permissionStatus = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName());
        return permissionStatus == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        if (requestCode == 400) {
            // An empty grantResults, which Android delivers when the request is interrupted,
            // counts as denied and reports -10.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reportFlow(requestCode, 1);
            } else {
                reportFlow(requestCode, -10);
            }
        }
        // finishOnce runs for every request code, so any permission callback ends the activity.
        finishOnce();
    }

}
