package com.oz.permission.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;
import com.oz.permission.R;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.view.LoadingTextView;

import java.util.concurrent.atomic.AtomicBoolean;

import material.com.base.app.BaseApplication;

public class PermissionAccessibilityHelperActivity extends AppCompatActivity implements LoadingTextView.TimeListener {

    private static final String TAG = "PermissionAccessibilityHelperActivity";

    Handler handler = new Handler();

    private MediaProjectionManager projectionManager;

    protected AtomicBoolean finished = new AtomicBoolean(false);

    private LottieAnimationView lottieView;
    private LoadingTextView rateView;

    /**
     * NEW_TASK lets this start from a non-activity context, and the screen stays out of recents.
     */
    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, PermissionAccessibilityHelperActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premission_accessibility_helper_layout);
        projectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        initViews();
        checkPermissionState();
    }

    private void initViews() {
        lottieView = findViewById(R.id.accessibility_helper_lottie);
        rateView = findViewById(R.id.accessibility_helper_rate);
        lottieView.loop(true);
        lottieView.setAnimation("main_accessibility_helper_rate.json");
        rateView.setTimeViewListener(this);
    }

    /**
     * Order is screen capture, then overlay, then usage access. Each request's result calls back
     * here, so the flow moves on to the next missing grant. Usage access shows no progress step of
     * its own.
     */
    private void checkPermissionState() {
        if (PermissionManager.getInstance().pendingIntent == null) {
            // Only a RESULT_OK from the capture prompt stores pendingIntent. After a refusal
            // nothing calls this again, so the screen stays at step 0.
            updateProgress(0);
            requestScreenCapture();
        } else {
            if (!PermissionManager.getInstance().checkOverlayPermission()) {
                updateProgress(1);
                requestOverlayPermission();
            } else {
                if (!PermissionChecker.hasUsageAccess(BaseApplication.getContext())) {
                    requestUsageAccess();
                } else {
                    updateProgress(2);
                }
            }
        }
    }

    private void requestScreenCapture() {
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 201);
        overridePendingTransition(0, 0);
    }

    private void requestOverlayPermission() {
        try {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + BaseApplication.getInstance().getPackageName())), 125);
        } catch (Exception e) {
            Log.e(TAG, "requestOverlayPermission: ", e);
            finishOnce();
        }
    }

    private void requestUsageAccess() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(intent, 301);
    }

    protected boolean finishOnce() {
        if (finished.get()) {
            return false;
        }
        finished.set(true);
        finish();
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code calls checkPermissionState again, which moves to the next missing
        // grant.
        if (requestCode == 201) {
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "onActivityResult: capture ok");
                // Storing the grant here is what lets checkPermissionState move past step 0.
                PermissionManager.getInstance().pendingIntent = data;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPermissionState();
                    }
                }, 1000);
            }
        } else if (requestCode == 125) {
            Log.e(TAG, "onActivityResult: " + resultCode);
            checkPermissionState();
        } else if (requestCode == 301) {
            checkPermissionState();
        }
    }


    /**
     * Animation and percentage ranges must line up: step 0 covers 0 to 0.75 and 0 to 50 over 1500
     * ms. Step 1 covers 0.75 to 0.875 and 50 to 75 over 250 ms. Step 2 covers 0.875 to 1 and 75 to
     * 100 over 250 ms. Other step values change no range.
     */
    private void updateProgress(int step) {
        switch (step) {
            case 0:
                lottieView.setMinAndMaxProgress(0f, .75f);
                rateView.startLoading(1500, 0, 50, step);
                break;
            case 1:
                lottieView.cancelAnimation();
                lottieView.setMinAndMaxProgress(.75f, .875f);
                rateView.startLoading(250, 50, 75, step);
                break;
            case 2:
                lottieView.cancelAnimation();
                lottieView.setMinAndMaxProgress(.875f, 1f);
                rateView.startLoading(250, 75, 100, step);
                break;
        }
        lottieView.playAnimation();
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onFinish(int step) {
        // Only the last step closes the screen, one second after its progress completes.
        if (step == 2) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishOnce();
                }
            }, 1000);
        }
    }
}
