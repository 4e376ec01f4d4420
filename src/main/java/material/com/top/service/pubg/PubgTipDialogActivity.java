/*
 * Hosts the game tip as a non-cancelable dialog inside an otherwise empty activity that the
 * detection service starts. The popupstyle experiment picks which of two bottom button layouts is
 * shown, and the buttons in both layouts are wired, so either style works. Dismissing the dialog,
 * whether by a button or because the activity pauses, finishes the activity. The back key is
 * ignored, so only these paths close it.
 */
package material.com.top.service.pubg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsario.data.config.AbTestConfig;

import material.com.base.util.DensityUtil;
import material.com.top.R;
import material.com.top.ui.activity.MainActivity;
import material.com.top.utils.SpanUtils;

public class PubgTipDialogActivity extends AppCompatActivity {
    private AlertDialog dialog;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PubgTipDialogActivity.class);
        // NEW_TASK is required because the caller is a service rather than an activity. Excluding
        // the activity from recents keeps the tip out of the task switcher after it closes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = createContentView();
        // The dismiss listener ties the activity's life to the dialog, so every dismissal ends the
        // activity.
        dialog = new AlertDialog.Builder(this, R.style.dialog)
                .setView(contentView)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        // The size is set after show, since a dialog window's layout is applied when it is shown.
        // The width is 354 dp converted to pixels for this screen, and the height follows the
        // content.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(DensityUtil.dp2px(this, 354.0F), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen dismisses the dialog, which finishes the activity through the
        // listener, so the tip does not reappear when the user returns.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            this.dialog = null;
        }
    }

    private View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_pubg_tips, null);

        TextView contentTv = contentView.findViewById(R.id.content_tv);
        TextView nextTimeTv = contentView.findViewById(R.id.next_time_tv);
        TextView openBigfootTv = contentView.findViewById(R.id.open_bigfoot_tv);
        TextView openBigfootTvB = contentView.findViewById(R.id.open_bigfoot_tv_b);
        ImageView dialogCloseImgB = contentView.findViewById(R.id.dialog_close_iv_b);
        View layoutBottomA = contentView.findViewById(R.id.layout_bottom_abtest_a);
        View layoutBottomB = contentView.findViewById(R.id.layout_bottom_abtest_b);

        // 处理弹出框相关UI
        if (isPopupStyleA()) {
            layoutBottomA.setVisibility(View.VISIBLE);
            layoutBottomB.setVisibility(View.GONE);
            dialogCloseImgB.setVisibility(View.GONE);
        } else {
            layoutBottomA.setVisibility(View.GONE);
            layoutBottomB.setVisibility(View.VISIBLE);
            dialogCloseImgB.setVisibility(View.VISIBLE);
        }

        // Feature names are blue and medium weight, and the joining text uses the grey body
        // colour.
        int blueColor = Color.parseColor("#0092FF");
        int textColor = Color.parseColor("#4c4c4c");
        CharSequence spanned = new SpanUtils()
                .append("Minimap HUD").setForegroundColor(blueColor).setFontFamily("sans-serif-medium")
                .append(" and ").setForegroundColor(textColor)
                .append("Resource Map").setForegroundColor(blueColor).setFontFamily("sans-serif-medium")
                .append(" can not be used without Bigfoot.").setForegroundColor(textColor)
                .create();
        contentTv.setText(spanned);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PubgLog.log("cancel");
                dialog.dismiss();
            }
        };
        View.OnClickListener bigfootListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PubgLog.log("go bigfoot");
                // Opens the main screen with the game's package name, which is the debug package
                // when the debug flag was set at class load.
                MainActivity.startMainActivity(PubgTipDialogActivity.this, PubgDetectService.pubgPackageName);
                dialog.dismiss();
            }
        };

        nextTimeTv.setOnClickListener(cancelListener);
        dialogCloseImgB.setOnClickListener(cancelListener);
        openBigfootTv.setOnClickListener(bigfootListener);
        openBigfootTvB.setOnClickListener(bigfootListener);
        return contentView;
    }

    /**
     * 判断 popupstyle abtest 是否为A
     */
    private boolean isPopupStyleA() {
        String hit = AbTestConfig.getInstance().getTagForCampaign("popupstyle");
        return hit == null || "A".equalsIgnoreCase(hit);
    }

    @Override
    public void onBackPressed() {
    }
}
