/*
 * Shared base for the permission screens. It looks up the flow item named in the launching intent,
 * tracks that item's step through create, resume and result, and reports the outcome to the flow
 * service. Subclasses call reportFlow and then finishOnce, and flags guard both, so calls from
 * later callbacks have no effect.
 */
package material.com.floating_window.permission;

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

public abstract class BasePermissionActivity extends AbsPermissionActivity {

  @Override
  protected boolean finishOnce() {
    // Only the first call finishes and returns true; callers use that to send their own report
    // once.
    if (finished.get()) {
      return false;
    }

    PermissionFlowManager.getInstance()
        .appendLog("finished-" + getClass().getSimpleName() + " :" + flowItem);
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

    // Intents without the flag count as in the flow; flowItem is set only then, and every later
    // use checks inflow first.
    inflow = getIntent().getBooleanExtra("inflow", true);
    if (inflow) {
      String permissionName = getIntent().getStringExtra("permission_name");
      flowItem = PermissionFlowManager.getInstance().itemsByName.get(
          permissionName == null ? "" : permissionName);
      if (flowItem == null) {
        // A name the manager has not registered, or a missing one read as empty, still gets a
        // local item of type 1, so later steps never see null.
        flowItem = new PermissionFlowItem(1, permissionName == null ? "" : permissionName);
        flowItem.step = 0;
      } else {
        flowItem.step = 0;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    onFlowResume();
    // The first resume moves step from 0 to 1; any later resume marks it -1.
    if (inflow) {
      if (flowItem.step == 0) {
        flowItem.step = 1;
      } else {
        flowItem.step = -1;
      }
    }
  }

  @Override
  protected void reportFlow(int requestCode, int type) {
    // Later calls return here, so whichever callback reports first decides what the service
    // receives.
    if (flowReported.get()) {
      return;
    }
    flowReported.set(true);

    if (inflow) {
      PermissionFlowManager.getInstance()
          .appendLog("act-done-" + getClass().getSimpleName() + " :" + flowItem);

      final String flowReceiverClass =
          "material.com.floating_window.service.AutoRecorderPermissionFlowService";
      String className = getPackageName();
      ComponentName name = new ComponentName(className, flowReceiverClass);

      Intent intent = new Intent("permission_flow_done");
      intent.putExtra("type", requestCode);
      intent.setComponent(name);
      intent.putExtra("type", type);
      intent.putExtra("permission_name", flowItem.name);
      startService(intent);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.e(TAG, "result code: " + resultCode);
    if (inflow) {
      // A result after exactly one resume moves step from 1 to 2; otherwise it becomes -2.
      if (flowItem.step == 1) {
        flowItem.step = 2;
      } else {
        flowItem.step = -2;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and routed to onBackKey, which does nothing here, so back alone does not
    // leave the screen.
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
