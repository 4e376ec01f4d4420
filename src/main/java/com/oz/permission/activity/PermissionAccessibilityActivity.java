package com.oz.permission.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.garsario.animation.activity.PermissionAdditionalGuideActivity;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.manager.PermissionManager;

import material.com.base.app.BaseApplication;
import material.com.base.util.PermissionFlowPrefs;

public class PermissionAccessibilityActivity extends AppCompatActivity {

    private static final String TAG = "PermissionAccessibilityActivity";

    Handler handler = new Handler();

    private String packageName = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getStringExtra("packagename");
        // When accessibility is already on, nothing is opened and the activity waits for the check
        // in onResume.
        if (!PermissionChecker.isAccessibilityEnabled(this)) {
            openAccessibilitySettings();
            // delay start additional intent
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = PermissionAdditionalGuideActivity.createIntent(BaseApplication.getInstance());
                    BaseApplication.getInstance().startActivity(intent);
                }
            }, 300);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionFlowPrefs.putBoolean(BaseApplication.getInstance(), "show_accessibility_guide", false);
        // Returns 999 with the package name only when capture data is stored and overlay and usage
        // access are granted. Otherwise the activity stays open.
        if (PermissionManager.getInstance().hasPendingIntent() && PermissionManager.getInstance().checkOverlayPermission()
                && PermissionChecker.hasUsageAccess(BaseApplication.getContext())) {
            Intent i = new Intent();
            i.putExtra("packagename", packageName);
            setResult(999, i);
            finish();
        }
    }

    private void openAccessibilitySettings() {
        try {
            // If the settings screen cannot be started, the failure is ignored.
            startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), 709);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 709) {
            // Leaving settings with accessibility still off closes the activity with no result
            // set.
            if (!PermissionChecker.isAccessibilityEnabled(this)) {
                finish();
            }
        }
    }
}
