package com.oz.permission.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oz.permission.R;

public class PermissionDialogActivity extends AbsPermissionActivity {

    private static final String TAG = "PermissionDialogActivity";

    private Dialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the dialog cannot be shown, the flow is still reported as success with code 400 so it
        // does not stall.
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
        if (flowItem == null) {
        } else {
            if ("hint-first".equalsIgnoreCase(flowItem.name)) {
            } else if ("retry".equalsIgnoreCase(flowItem.name)) {
            }
        }
    }

    /**
     * reason is 1 for the button, 2 for dismissal or the activity back key, 3 for the dialog back
     * key.
     */
    void handleHintState(final int reason) {
        if (flowItem == null) {
        } else {
            if ("hint-first".equalsIgnoreCase(flowItem.name)) {
            } else if ("retry".equalsIgnoreCase(flowItem.name)) {
            }
        }
    }

    private void showDialog() {
        final Intent intent = getIntent();
        String message = intent.getStringExtra("msg");
        if (TextUtils.isEmpty(message)) {
            // Fallback when no "msg" extra is given or it is empty.
            message = "DefaultUser@ExampleTeam";
        }
        String button = intent.getStringExtra("bt");
        if (TextUtils.isEmpty(button)) {
            button = "Got it";
        }
        Dialog d = PermissionDialogActivity.createDialogBuilder(this, message, button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFlow(400, 1);
                // Button, dismiss and back all report and finish. Only the first of them to reach
                // finishOnce runs handleHintState.
                if (finishOnce()) {
                    handleHintState(1);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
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
                        reportFlow(400, 1);
                        if (finishOnce()) {
                            handleHintState(2);
                        }
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            reportFlow(400, 1);
                            if (finishOnce()) {
                                handleHintState(3);
                            }
                            // Returning false lets the dialog also handle back by cancelling,
                            // which leads to the dismiss listener. finishOnce stops a second
                            // report.
                            return false;
                        }
                        return false;
                    }
                }).create();
        mDialog = d;
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    /**
     * The listener sits on a custom button in the inflated layout, not a builder button, so a
     * click does not dismiss the dialog by itself. The builder is returned so the caller can add
     * more listeners.
     */
    public static AlertDialog.Builder createDialogBuilder(Context context, String msg, String bt, final View.OnClickListener listener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        View contentView = View.inflate(context, R.layout.home_permission_dialog_layout, null);
        dialogBuilder.setView(contentView);
        TextView msgView = contentView.findViewById(R.id.home_permission_dialog_msg);
        msgView.setText(msg);
        Button goBtn = contentView.findViewById(R.id.home_permission_dialog_post_btn);
        goBtn.setText(bt);
        TextView titView = contentView.findViewById(R.id.home_permission_dialog_title);
        titView.setText(R.string.home_permission_dialog_title);
        goBtn.setOnClickListener(listener);
        return dialogBuilder;
    }
    
    @Override
    public void onBackKey() {
        handleHintState(2);
    }
}
