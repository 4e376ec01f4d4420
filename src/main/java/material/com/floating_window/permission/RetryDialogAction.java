/*
 * Flow step that opens the retry dialog screen. It picks the message by which condition is still
 * unmet: PermissionManager holds no pending intent, or overlay permission is missing.
 */
package material.com.floating_window.permission;

import android.content.Intent;
import android.content.res.Resources;

import com.oz.permission.R;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

import material.com.base.app.BaseApplication;

public class RetryDialogAction extends BaseFlowAction {

  public RetryDialogAction(PermissionFlowItem item) {
    super(item);
  }

  @Override public void onDone() {
    Intent intent = RetryPermissionDialogActivity.createIntent(BaseApplication.getInstance());
    // Carries the item name so the dialog activity can find its flow item.
    putPermissionName(intent);

    Resources resources = BaseApplication.getInstance().getResources();
    String dialogMessage = resources.getString(R.string.home_permission_flow_dialog_agin_msg);
    String title;

    // Both missing is tested first so it gets the combined message. The next two branches each
    // cover one missing condition, and when both are present no msg extra is added.
    if (!PermissionManager.getInstance().hasPendingIntent()
        && !PermissionManager.getInstance().checkOverlayPermission()) {
      title = resources.getString(R.string.home_permission_all);
      dialogMessage = resources.getString(R.string.home_no_permission_flow_dialog_agin_msg);
      intent.putExtra("msg", dialogMessage);
    } else if (!PermissionManager.getInstance().hasPendingIntent()) {
      title = resources.getString(R.string.home_permission_capture);
      dialogMessage = resources.getString(R.string.home_permission_flow_dialog_agin_msg);
      intent.putExtra("msg", dialogMessage);
    } else if (!PermissionManager.getInstance().checkOverlayPermission()) {
      title = resources.getString(R.string.home_permission_overlay);
      dialogMessage = resources.getString(R.string.home_permission_flow_dialog_agin_msg);
      intent.putExtra("msg", dialogMessage);
    }
    String btn = resources.getString(R.string.home_permission_dialog_agin_btn);
    // The button label is added in every case.
    intent.putExtra("bt", btn);
    BaseApplication.getInstance().startActivity(intent);
  }
}
