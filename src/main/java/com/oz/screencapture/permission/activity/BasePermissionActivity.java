/*
 * Shared base for the permission-flow activities. onCreate makes the window fullscreen with no
 * title and, when the launch is part of a flow, binds flowItem from PermissionFlow's registry
 * using the "permission_name" extra. onResume and onActivityResult advance flowItem.step, so the
 * order "resume, then result" can be told apart from other orders. reportFlow sends the outcome
 * once to the in-game flow service, and finishOnce closes the activity once and logs to
 * PermissionFlow. Subclasses call reportFlow and then finishOnce from their result callbacks.
 */
package com.oz.screencapture.permission.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.oz.permission.activity.AbsPermissionActivity;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.PermissionFlow;

public abstract class BasePermissionActivity extends AbsPermissionActivity{

    @Override
    protected boolean finishOnce() {
        // After the first call this returns false and does nothing, so callers can tie one-time
        // work to the true result, as the retry dialog does with reportMethod.
        if (finished.get()) {
            return false;
        }
        PermissionFlow.getInstance().appendLog ("finished-" + getClass().getSimpleName() + " :" + flowItem);
        finished.set(true);
        finish();
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A missing "inflow" extra counts as true, so a plain launch still takes part in the flow.
        inflow = getIntent().getBooleanExtra("inflow", true);
        if (inflow) {
            String permissionName = getIntent().getStringExtra("permission_name");
            // A null name is looked up as the empty string. If no item is registered under the
            // name, a local item of type 1 is built instead and is not added to itemsByName. While
            // inflow is true, flowItem is therefore never null.
            flowItem = PermissionFlow.getInstance().itemsByName.get(permissionName == null ? "" : permissionName);
            if (flowItem != null) {
                flowItem.step = 0;
            } else {
                flowItem = new PermissionFlowItem(1, permissionName == null? "" : permissionName);
                flowItem.step = 0;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        onFlowResume();
        // Step 0 becomes 1 on the first resume, and any later resume sets -1. For example,
        // resuming again after a result has set step 2 gives -1.
        if (inflow) {
            if (flowItem.step == 0) {
                flowItem.step = 1;
            } else {
                flowItem.step = -1;
            }
        }
    }

    @Override
    protected void reportFlow(int type, int result) {
        // Only the first report counts, so a later result callback cannot send a second intent.
        if (flowReported.get()) {
            return;
        }
        flowReported.set(true);
        if (inflow) {
            PermissionFlow.getInstance().appendLog ("act-done-" + getClass().getSimpleName() + " :" + flowItem);
            final String packageName = getPackageName();
            // The service is addressed by explicit component in this app's own package, with
            // action "permission_flow_done" and the flow item's name among the extras.
            ComponentName component = new ComponentName(packageName, "com.oz.screencapture.permission.service.InGamePermissionFlowService");
            Intent service = new Intent("permission_flow_done");
            service.putExtra("type", type);
            service.setComponent(component);
            service.putExtra("type", result);
            service.putExtra("permission_name", flowItem.name);
            startService(service);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,"result code: "+resultCode);
        if (inflow) {
            // Step 1 (resumed once) becomes 2. A result that arrives at any other step, such as -1
            // after a second resume, gives -2.
            if (flowItem.step == 1) {
                flowItem.step = 2;
            } else {
                flowItem.step = -2;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed to onBackKey, which does nothing by default, so back
        // does not close the activity unless a subclass acts on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackKey() {

    }


}
