package com.oz.permission.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oz.permission.PermissionFlowManager;
import com.oz.permission.R;
import com.oz.permission.manager.PermissionManager;

import material.com.base.util.ToastUtils;

public class PermissionExplainActivity extends AbsPermissionActivity {

    private static final String TAG = "PermissionExplainActivity";

    /**
     * The span offsets below are character positions in these texts. Any change to the wording
     * must move them too.
     */
    private static String SS_SPAN_TXT = "You need \"Screenshot Permission\" to use important features, please authorize.";
    private static String FD_SPAN_TXT = "You need \"Floating Window Permission\" to use important features, please authorize.";
    private static String TGT_SPAN_TXT = "The following features require \"Screenshot Capture and Floating Window Permissions\". please authorize.";

    ImageView screenshotView;
    ImageView symbolView;
    ImageView floatingView;
    View grantView;
    ImageView closeView;
    TextView titleView;

    SpannableStringBuilder message;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, PermissionExplainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premission_explain_layout);

        screenshotView = findViewById(R.id.screenshot_view);
        symbolView = findViewById(R.id.symbol_and_view);
        floatingView = findViewById(R.id.floatingwindow_view);
        grantView = findViewById(R.id.grant_view);
        grantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFlow(400, 1);
                finishOnce();
            }
        });
        closeView = findViewById(R.id.close_view);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelFlow();
                ToastUtils.showToast(getApplicationContext(), "Failed to get permission, bigfoot important features can not be used, please try again.", Toast.LENGTH_SHORT);
                finishOnce();
            }
        });
        titleView = findViewById(R.id.title_text);
        // Neither capture data nor overlay granted: both icons show and both quoted phrases are
        // colored.
        if (!PermissionManager.getInstance().hasPendingIntent() && !PermissionManager.getInstance().checkOverlayPermission()) {
            screenshotView.setVisibility(View.VISIBLE);
            symbolView.setVisibility(View.VISIBLE);
            floatingView.setVisibility(View.VISIBLE);

            message = new SpannableStringBuilder(TGT_SPAN_TXT);
            // Offsets 32 to 50 cover "Screenshot Capture", and 55 to 82 cover "Floating Window
            // Permissions".
            message.setSpan(new ForegroundColorSpan(0xFF0092FF), 32, 50, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            message.setSpan(new ForegroundColorSpan(0xFF0092FF), 55, 82, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!PermissionManager.getInstance().checkOverlayPermission()) {
            screenshotView.setVisibility(View.GONE);
            symbolView.setVisibility(View.GONE);
            floatingView.setVisibility(View.VISIBLE);

            message = new SpannableStringBuilder(FD_SPAN_TXT);
            // Offsets 10 to 36 cover "Floating Window Permission", just inside the quote at index
            // 9.
            message.setSpan(new ForegroundColorSpan(0xFF0092FF), 10, 36, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);

        } else {
            screenshotView.setVisibility(View.VISIBLE);
            symbolView.setVisibility(View.GONE);
            floatingView.setVisibility(View.GONE);

            message = new SpannableStringBuilder(SS_SPAN_TXT);
            // Offsets 10 to 31 cover "Screenshot Permission".
            message.setSpan(new ForegroundColorSpan(0xFF0092FF), 10, 31, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(message);
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
    }

    @Override
    public void onBackKey() {
        ToastUtils.showToast(getApplicationContext(), "Failed to get permission, bigfoot important features can not be used, please try again.", Toast.LENGTH_SHORT);
        cancelFlow();
        finishOnce();
    }

    @Override
    protected boolean finishOnce() {
        if (finished.get()) {
            return false;
        }
        PermissionFlowManager.getInstance().appendLog("finished-" + this.getClass().getSimpleName() + " :" + flowItem);
        finished.set(true);
        finish();
        overridePendingTransition(R.anim.in_from_left,R.anim.out_to_right);
        return true;
    }
}
