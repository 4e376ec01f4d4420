/*
 * Singleton that shows the feedback dialog and reads or clears the lock state of supply groups by
 * package prefix. showFeedbackDialog validates content and email on confirm, reports a click event
 * and sends the feedback through GameMeApi. It uses an optional parent dialog as a progress
 * indicator while the request runs. isAnyLocked and unlockAll load groups from BigfootDataClient
 * and treat getLocked() == 1 as locked. unlockAll writes 0 back to each locked group.
 */
package material.com.top.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.BigfootDataClient;
import com.garsario.data.repository.cloud.ApiCallbacks;
import com.garsario.data.repository.cloud.GameMeApi;
import com.garsario.data.repository.cloud.GameMeApiException;
import com.google.firebase.auth.FirebaseAuth;
import com.oz.report.ReportFacade;

import java.util.HashMap;
import java.util.List;

import material.com.base.util.ToastUtils;
import material.com.base.util.ValidatorUtils;
import material.com.top.R;

public class SupplyManager {
    /**
     * The holder class is initialised on the first call, so INSTANCE is created lazily, and the
     * JVM's class-init locking makes that thread-safe.
     */
    public static SupplyManager getInstance(){
        return InstanceHolder.INSTANCE;
    }
    private static final class InstanceHolder{
        private static final SupplyManager INSTANCE= new SupplyManager();
    }
    /**
     * parentDialog may be null; source is sent as the "source" parameter of the confirm-click
     * report.
     */
    public void showFeedbackDialog(final Activity activity, final Dialog parentDialog, final String source) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.tip_dialog);
        builder.setTitle(R.string.setting_feedbacks_title_small);

        // Inflated with no parent because the dialog builder attaches the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.feedbacks_dialog_content_view, null);
        final EditText contentEdit = view.findViewById(R.id.feedbacks_dialog_content);
        final EditText emailEdit = view.findViewById(R.id.feedbacks_dialog_email);
        contentEdit.clearFocus();

        builder.setView(view);
        TextInputLayout til = view.findViewById(R.id.feedbacks_dialog_content_inputlayout);
        til.setCounterEnabled(true);
        // The counter only displays the length against 2000; it does not stop longer input.
        til.setCounterMaxLength(2000);

        // No listener here: the real confirm handler is attached after show() so that invalid
        // input does not auto-dismiss the dialog.
        builder.setPositiveButton(R.string.feedbacks_dialog_sure, null);
        // The empty listener still lets the negative button dismiss the dialog as default.
        builder.setNegativeButton(R.string.feedbacks_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // Runs once the buttons exist. It styles both buttons, focuses the content field, opens
        // the keyboard and pre-fills the email from the signed-in Firebase user if that user has a
        // non-empty email.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(activity, R.color.commen_yellow_131));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(activity, R.color.text_color_transparent_50));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                contentEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(contentEdit, 0);
                }
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                    if(!TextUtils.isEmpty(email)) {
                        emailEdit.setText(email);
                    }
                }
            }
        });
        dialog.show();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Width is 90% of the display, e.g. a 1080 px wide display gives 972 px.
        int dialogWidth = (int) (display.getWidth() * 0.9);
        Window dailogWindow = dialog.getWindow();
        dailogWindow.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        // getButton is only usable after show(), which is why this follows dialog.show().
        Button confirmButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                String email = emailEdit.getText().toString();
                // The checks run in order: empty content, then empty email, then malformed email.
                // Both email cases show the same message, and the dialog stays open.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToastRes(activity, R.string.feedbacks_content_null_warn, Toast.LENGTH_SHORT);
                } else if(TextUtils.isEmpty(email)) {
                    ToastUtils.showToastRes(activity, R.string.feedbacks_email_invalid, Toast.LENGTH_SHORT);
                } else if(!TextUtils.isEmpty(email) && !ValidatorUtils.isValidEmail(email)) {
                    ToastUtils.showToastRes(activity, R.string.feedbacks_email_invalid, Toast.LENGTH_SHORT);
                } else {
                    // Closed before the request so the parent dialog can act as the progress
                    // indicator.
                    dialog.dismiss();
                    final HashMap<String, Object> values = new HashMap<>();
                    values.put("source", source);
                    ReportFacade.reportWithParams("feedback_confirm_click", values);
                    GameMeApi.sendFeedback(activity, content, "" + email, new ApiCallbacks.Callback<String>() {
                        @Override
                        public void onStart() {
                            if (parentDialog != null) {
                                parentDialog.show();
                            }
                        }

                        @Override
                        public void onSuccess(String decodeBody) {
                            // The result callbacks move to the UI thread before touching the
                            // dialog or showing a toast.
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (parentDialog != null) {
                                        parentDialog.dismiss();
                                    }
                                    ToastUtils.showToastRes(activity,
                                            R.string.feedbacks_success, Toast.LENGTH_SHORT);
                                }
                            });
                        }

                        @Override
                        public void onError(GameMeApiException e) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (parentDialog != null) {
                                        parentDialog.dismiss();
                                    }
                                    ToastUtils.showToastRes(activity,
                                            R.string.feedbacks_fail, Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    });
                }
            }
        });
    }
    // true when at least one group of the package is locked
    public boolean isAnyLocked(String prefix) {
        // A null or empty list gives false. The loop stops at the first locked group, e.g. lock
        // values [0, 1, 0] return true after the second entry.
        List<SupplyGroupEntity> groupEntityList = BigfootDataClient.getInstance().loadGroupsByPackagePrefix(prefix);
        if(groupEntityList != null) {
            boolean anyLocked = false;
            for(SupplyGroupEntity entity : groupEntityList) {
                if(entity.getLocked() == 1) {
                    anyLocked = true;
                    break;
                }
            }
            return anyLocked;
        }
        return false;
    }
    /**
     * A null list is ignored. Each locked group is saved with its own updateGroup call, and
     * unlocked groups are left untouched.
     */
    public void unlockAll(String prefix) {
        List<SupplyGroupEntity> groupEntityList = BigfootDataClient.getInstance().loadGroupsByPackagePrefix(prefix);
        if(groupEntityList == null) {
            return;
        }
        for(SupplyGroupEntity entity : groupEntityList) {
            if (entity.getLocked() == 1) {
                entity.setLocked(0);
                BigfootDataClient.getInstance().updateGroup(entity);
            }
        }
    }
}
