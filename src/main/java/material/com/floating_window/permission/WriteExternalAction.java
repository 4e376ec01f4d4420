/*
 * Activity-based flow action whose step opens PermissionFlowWriteExternalActivity from the
 * application context.
 */
package material.com.floating_window.permission;

import android.content.Intent;

import com.oz.permission.flow.intent.ActivityFlowAction;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class WriteExternalAction extends ActivityFlowAction {

  public WriteExternalAction(PermissionFlowItem item) {
    super(item);
  }

  /**
   * Builds a fresh intent on each call; its new-task flag is needed because the context is not an
   * activity.
   */
  @Override protected Intent createIntent() {
    return PermissionFlowWriteExternalActivity.createIntent(BaseApplication.getInstance());
  }


}
