package com.oz.permission.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RelativeLayout;

import com.garsario.animation.util.AnimationUtil;
import com.oz.permission.R;
import com.oz.permission.manager.PermissionManager;
import com.oz.report.ReportFacade;

import java.util.HashMap;

public class PermissionFlowCaptureActivity extends AbsPermissionActivity {

    private static final String TAG = "PermissionFlowCaptureActivity";

    private RelativeLayout guideLayout;
    private String mode;
    private long startTime;
    private long endTime;
    private MediaProjectionManager projectionManager;


    Handler handler = new Handler();

    /**
     * The guide fades in 80 ms after creation unless a grant removes it first.
     */
    Runnable showGuideTask = new Runnable() {
        @Override
        public void run() {
            guideLayout.setAlpha(1f);
            AnimationUtil.fadeIn(guideLayout);
        }
    };

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, PermissionFlowCaptureActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_flow_capture);
        guideLayout = findViewById(R.id.ry_flow_capture_guide);

        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        handler.postDelayed(showGuideTask, 80);
        // Mode is always "b" here, so a cancel re-prompts instead of ending the flow.
        mode = "b";
        startTime = System.currentTimeMillis();

        requestCapture();
    }

    private void requestCapture() {

        try {
            if (projectionManager != null) {
                if (projectionManager.createScreenCaptureIntent() != null) {
                    startActivityForResult(projectionManager.createScreenCaptureIntent(), 200);
                    overridePendingTransition(0, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and result codes other than OK or CANCELED, only close the
        // activity, with no flow report.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                handler.removeCallbacks(showGuideTask);
                onCaptureGranted();
                HashMap<String, Object> par = new HashMap<>();
                par.put("state", String.valueOf(1));
                ReportFacade.reportWithParams("perScreenClick", par);

                // pendingIntent is what PermissionAccessibilityHelperActivity checks to decide
                // whether to ask for capture again.
                PermissionManager.getInstance().pendingIntent = data;
                Log.d(TAG, "onActivityResult ---GET recorder permissions--Success");
                endTime = System.currentTimeMillis();
                // Reports with request code 200 and result 1, then closes. The return skips the
                // finishOnce at the end of the method.
                reportFlow(requestCode, 1);
                finishOnce();
                return;
            } else if (resultCode == RESULT_CANCELED) {
                onCaptureCancelled();
                Log.d(TAG, "onActivityResult ---CANCEL recorder permissions--Start");
                // Each cancel in mode "b" sends state 2 and asks again, and the activity stays
                // open.
                if ("b".equalsIgnoreCase(mode)) {
                    HashMap<String, Object> par = new HashMap<>();
                    par.put("state", String.valueOf(2));
                    ReportFacade.reportWithParams("perScreenClick", par);
                    requestCapture();
                    return;
                }

                // Only reached outside mode "b". The flow is reported with result -2 and the
                // activity then closes.
                reportFlow(requestCode, -2);
            }
        }
        finishOnce();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void onCaptureGranted() {
    }

    void onCaptureCancelled() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
