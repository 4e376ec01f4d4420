/*
 * Shows a retry prompt as a dialog over the fullscreen flow activity. However the dialog ends,
 * whether through the retry or close view, a dismissal, or the back key, reportFlow(400, 1) is
 * sent and finishOnce closes the activity. Because finishOnce returns true only the first time,
 * only the first path to end the activity calls reportMethod: 1 for either button, 2 for a
 * dismissal and 3 for back. If the dialog cannot be shown, the same report is sent and the
 * activity closes.
 */
package com.oz.screencapture.permission.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.oz.screencapture.R;

import java.util.HashMap;
import java.util.Map;

public class RetryPermissionDialogActivity extends BasePermissionActivity {

    private static final String TAG = "RetryPermissionDialogActivity";

    public static Intent createIntent(Context context) {
        Intent retry = new Intent(context, RetryPermissionDialogActivity.class);
        retry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return retry;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"onCreate");
        // A failure to build or show the dialog is caught, and the flow is still reported with
        // result 1 before the activity closes.
        try {
            showDialog();
        } catch (Exception e) {
            e.printStackTrace();
            reportFlow(400, 1);
            finishOnce();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flowItem != null) {
            if ("hint-first".equalsIgnoreCase(flowItem.name)) {
            } else if ("retry".equalsIgnoreCase(flowItem.name)) {
            }
        }
    }

    /**
     * Acts only for flow items named "hint-first" or "retry", compared case-insensitively, and
     * puts the method code into an extra map.
     */
    void reportMethod(int method) {
        if (flowItem != null) {
            if ("hint-first".equalsIgnoreCase(flowItem.name)) {
                Map<String, String> extra = new HashMap<>();
                extra.put("method", String.valueOf(method));
            } else if ("retry".equalsIgnoreCase(flowItem.name)) {
                Map<String, String> extra = new HashMap<>();
                extra.put("method", String.valueOf(method));
            }
        }
    }

    private void showDialog() {
        Dialog dialog = createDialogBuilder(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFlow(400, 1);
                // Retry and close share identical handling: result 1 and method 1.
                if (RetryPermissionDialogActivity.this.finishOnce()) {
                    reportMethod(1);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFlow(400, 1);
                if (RetryPermissionDialogActivity.this.finishOnce()) {
                    reportMethod(1);
                }
            }
        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A cancel, such as a touch outside the dialog, ends in dismissal and is
                        // recorded here as method 2. If a button or the back key already finished
                        // the activity, finishOnce returns false and no second method is recorded.
                        reportFlow(400, 1);
                        if (RetryPermissionDialogActivity.this.finishOnce()) {
                            reportMethod(2);
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Both the down and up events of the back key reach this listener, but
                        // only the first passes finishOnce. Returning false lets the dialog still
                        // handle back and cancel itself.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            reportFlow(400, 1);
                            if (RetryPermissionDialogActivity.this.finishOnce()) {
                                reportMethod(3);
                            }
                        }
                        return false;
                    }
                }).create();
        // Touching outside cancels the dialog, which leads to the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background, so only the inflated dialog_retry layout is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * Wires the given listeners onto the close_view and retry_view of the inflated layout. It
     * returns the builder without creating the dialog, so the caller can still attach cancel,
     * dismiss and key listeners, as showDialog does.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context, View.OnClickListener retryListener, View.OnClickListener closeListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_retry, null);
        builder.setView(view);
        view.findViewById(R.id.close_view).setOnClickListener(closeListener);
        view.findViewById(R.id.retry_view).setOnClickListener(retryListener);
        return builder;
    }

    @Override
    public void onBackKey() {
        reportMethod(2);
    }
}
