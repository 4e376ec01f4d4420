/*
 * When a flow step is done, this callback opens the screen a subclass supplies. It tags the intent
 * with the item's name so the launched BasePermissionActivity can look up the matching flow item.
 */
package material.com.floating_window.permission;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.oz.permission.flow.FlowCallback;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public abstract class BaseFlowAction implements FlowCallback {

  PermissionFlowItem item;

  public BaseFlowAction(PermissionFlowItem item) {
    this.item = item;
  }

  void putPermissionName(@NonNull Intent intent) {
    intent.putExtra("permission_name", item.name);
  }

  /**
   * start activity to complete permission request.
   */
  @Override public void onDone() {
    // createIntent returns null here, so onDone does nothing unless a subclass overrides it.
    Intent intent = createIntent();
    if (intent == null) {
      return;
    }
    putPermissionName(intent);
    BaseApplication.getInstance().startActivity(intent);
  }


  protected Intent createIntent() {
    return null;
  }
}
