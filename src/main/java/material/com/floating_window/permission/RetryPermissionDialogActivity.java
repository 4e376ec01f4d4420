/*
 * Screen that shows the retry dialog and closes with it. Retry, close, dismiss, back and a failed
 * dialog setup all report type 1 to the flow and finish. finishOnce lets only the first of these
 * also send an analytics state: 1 for retry, 2 for close or dismiss, 3 for back.
 */
package material.com.floating_window.permission;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.oz.report.ReportFacade;

import java.util.HashMap;
import java.util.Map;

import material.com.floating_window.R;

public class RetryPermissionDialogActivity extends BasePermissionActivity {
  private static final String TAG = RetryPermissionDialogActivity.class.getSimpleName();

  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, RetryPermissionDialogActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    return intent;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.e(TAG, "onCreate");
    try {
      showRetryDialog();
    } catch (Exception e) {
      e.printStackTrace();
      // If the dialog cannot be built or shown, the step is still reported and the screen closed.
      this.reportFlow(400,1);
      finishOnce();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if(flowItem!=null && !"hint-first".equalsIgnoreCase(flowItem.name)) {
      if("retry".equalsIgnoreCase(flowItem.name)){
      }
    }
  }

  void reportState(int state){
    HashMap<String, Object> param = new HashMap<>();
    param.put("state",String.valueOf(state));
    ReportFacade.reportWithParams("perMemoryVerifyClick",param);
  }

  private void showRetryDialog() {
    // Each handler calls the guarded reportFlow and sends a state only when finishOnce returns
    // true, so at most one state goes out per screen.
    Dialog dialog = buildDialog(this, v -> {
        this.reportFlow(400,1);
        if(finishOnce()) {
          reportState(1);
        }
    }, v -> {
        this.reportFlow(400,1);
        if(finishOnce()) {
          reportState(2);
        }
    })
        .setOnCancelListener(dialog1 -> {
        })
        .setOnDismissListener(dialog1 -> {
            this.reportFlow(400,1);
        if(finishOnce()){
          reportState(2);
        }
    })
        .setOnKeyListener((dialog1, keyCode, event) -> {
          // Returning false leaves back to the dialog's default handling, which cancels and
          // dismisses it. The dismiss listener then runs, but its report is ignored after this
          // one.
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.reportFlow(400,1);
            if(finishOnce()){
            reportState(3);
            }
          }
          return false;
        })
        .create();
    // A touch outside cancels and dismisses the dialog, which reports state 2 through the dismiss
    // listener.
    dialog.setCanceledOnTouchOutside(true);
    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    dialog.show();
  }

  public static AlertDialog.Builder buildDialog(Context context, View.OnClickListener retryClickListener, View.OnClickListener closeClickListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // Returns the builder unbuilt so callers can attach more listeners; the two views get the
    // retry and close handlers.
    @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_retry, null);
    builder.setView(view);
    view.findViewById(R.id.close_view).setOnClickListener(closeClickListener);
    view.findViewById(R.id.retry_view).setOnClickListener(retryClickListener);
    return builder;
  }

  @Override
  public void onBackKey() {
    // Back on the activity itself only records state 2; it neither reports the flow nor finishes.
    reportState(2);
  }
}
