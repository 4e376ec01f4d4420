package com.oz.permission.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.oz.permission.PermissionFlowManager;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.permission.service.PermissionFlowService;

import java.util.concurrent.atomic.AtomicBoolean;

import material.com.base.BaseActivity;

public abstract class AbsPermissionActivity extends BaseActivity {

    protected static final String TAG = "AbsPermissionActivity";

    protected boolean inflow;
    protected PermissionFlowItem flowItem;

    protected AtomicBoolean finished = new AtomicBoolean(false);
    protected AtomicBoolean flowReported = new AtomicBoolean(false);

    /**
     * Returns true only on the first call, so callers can run follow-up work exactly once even
     * when several callbacks all try to close the screen.
     */
    protected boolean finishOnce() {
        if (finished.get()) {
            return false;
        }
        PermissionFlowManager.getInstance().appendLog("finished-" + this.getClass().getSimpleName() + " :" + flowItem);
        finished.set(true);
        finish();
        // Zero resources turn off the exit animation.
        overridePendingTransition(0, 0);
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as in-flow, so only callers passing false skip step tracking and
        // reporting.
        inflow = getIntent().getBooleanExtra("inflow", true);
        if (inflow) {
            String name = getIntent().getStringExtra("permission_name");
            // A null name is looked up and stored as the empty string, so flowItem and
            // flowItem.name are never null while in flow.
            flowItem = PermissionFlowManager.getInstance().flowItems.get(name == null ? "" : name);
            if (flowItem != null) {
                flowItem.step = 0;
            } else {
                flowItem = new PermissionFlowItem(1, name == null ? "" : name);
                flowItem.step = 0;
            }
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onFlowResume();
        // Only the first resume after creation moves step 0 to 1. Any later resume sets -1, so
        // returning from another screen leaves -1.
        if (inflow) {
            if (flowItem.step == 0) {
                flowItem.step = 1;
            } else {
                flowItem.step = -1;
            }
        }
    }

    /**
     * Shares flowReported with cancelFlow, so each instance sends at most one done-or-cancel to
     * the service. Outside a flow the flag is still set but nothing is sent.
     */
    protected void reportFlow(int code, int result) {
        if (flowReported.get()) {
            return;
        }
        flowReported.set(true);
        if (inflow) {
            PermissionFlowManager.getInstance().appendLog("act-done-" + this.getClass().getSimpleName() + " :" + flowItem);
            Intent service = new Intent("permission_flow_done");
            service.putExtra("type", code);
            service.setClass(this, PermissionFlowService.class);
            service.putExtra("type", result);
            service.putExtra("permission_name", flowItem.name);
            startService(service);
        }
    }

    protected void cancelFlow() {
        if (flowReported.get()) {
            return;
        }
        flowReported.set(true);
        if (inflow) {
            PermissionFlowManager.getInstance().appendLog("act-cancel-" + this.getClass().getSimpleName() + " :" + flowItem);
            Intent service = new Intent("permission_flow_cancel");
            service.setClass(this, PermissionFlowService.class);
            startService(service);
        }
    }

    protected void onFlowResume() {
        // subclasses may override this
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "result code: " + resultCode);
        // Android delivers this before the matching onResume, so with one round trip step goes 0,
        // 1, 2, then -1.
        if (inflow) {
            if (flowItem.step == 1) {
                flowItem.step = 2;
            } else {
                flowItem.step = -2;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and never reaches the default finish, so subclasses must close
        // the screen in onBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackKey() {
        // subclasses may override this
    }
}
