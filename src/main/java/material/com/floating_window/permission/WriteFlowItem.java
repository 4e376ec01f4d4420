/*
 * Flow action for write storage access. It counts as already done when its type is 0 or below or
 * the access is granted; its action is WriteExternalAction.
 */
package material.com.floating_window.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteFlowItem extends PermissionFlowAction {

  public WriteFlowItem(PermissionFlowItem item) {
    super(item);
    this.action = new WriteExternalAction(item);
  }

  @Override public boolean isReady() {
    // For example, type 1 without access is not ready, so the manager calls execute instead of
    // only checking.
    return item.type <= 0 || checkCondition();
  }

  @Override
  public boolean checkCondition() {
    boolean result = false;
    if (result = ContextCompat.checkSelfPermission(BaseApplication.getInstance(),
        Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
    }
    return result;
  }
}
