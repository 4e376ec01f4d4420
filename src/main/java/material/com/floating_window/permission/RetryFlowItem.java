/*
 * Flow action for the retry step. Its check passes when write storage access is granted and
 * PermissionManager holds a pending intent; a checker, when set, decides instead.
 */
package material.com.floating_window.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class RetryFlowItem extends PermissionFlowAction {

  public RetryFlowItem(PermissionFlowItem item) {
    super(item);
    this.action = new RetryDialogAction(item);
  }


  @Override public boolean checkCondition() {
    if (checker != null) {
      return checker.check(item);
    } else {
      return hasStoragePermission()
          && PermissionManager.getInstance().pendingIntent != null;
    }
  }

  public boolean hasStoragePermission() {
    // Checks against the application context, so no activity is needed.
    boolean b = ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED;
    return b;
  }
}
