/*
 * Asks the user for screen-capture consent through MediaProjectionManager's system dialog,
 * launched with request code 200 as soon as the activity is created. On approval, the returned
 * Intent is stored in PermissionManager.pendingIntent, which CaptureCheck later tests for
 * non-null, and the flow is reported with result 1. On cancel, the flow is reported with -2. Every
 * result path ends in finishOnce.
 */
package com.oz.screencapture.permission.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.oz.permission.manager.PermissionManager;
import com.oz.screencapture.facade.ScreenCaptureFacade;

import java.util.HashMap;

public class PermissionFlowCaptureActivity extends BasePermissionActivity {

    private static final String TAG = "PermissionFlowCaptureActivity";
    private MediaProjectionManager projectionManager;

    public static Intent createIntent(Context context) {
        Intent gallery = new Intent(context, PermissionFlowCaptureActivity.class);
        // NEW_TASK lets a caller without an activity start it, and EXCLUDE_FROM_RECENTS keeps it
        // out of the recent-tasks list.
        gallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return gallery;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
        Log.d(TAG, "Has Write permissions");
        checkCapturePermission();
    }

    private void checkCapturePermission(){
        Log.e(TAG, "checkCapturePermission");
        HashMap<String, String> extras = new HashMap<>();
        extras.put("pkg", ScreenCaptureFacade.getInstance().getCurrentPackage());
        // The consent intent comes from the system, and its answer arrives in onActivityResult
        // under code 200.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode + " requstCode:" + requestCode);
        // Only code 200 is this activity's own request; any other code closes the activity without
        // a report.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                onCaptureGranted();
                // The consent data Intent is kept for later capture use, and CaptureCheck treats a
                // non-null value as the permission being ready.
                PermissionManager.getInstance().pendingIntent = data;
                Log.d(TAG, "onActivityResult ---GET recorder permissions--Success");
                reportFlow(requestCode, 1);
                finishOnce();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onCaptureCanceled();
                Log.d(TAG, "onActivityResult ---CANCEL recorder permissions--Start");
                reportFlow(requestCode, -2);
                finishOnce();
                return;
            }
            // Result codes other than OK and CANCELED close the activity without reporting.
            finishOnce();
        } else {
            finishOnce();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hooks called before the consent result is stored or reported; they are empty here.
     */
    void onCaptureGranted() {

    }

    void onCaptureCanceled() {

    }
}
