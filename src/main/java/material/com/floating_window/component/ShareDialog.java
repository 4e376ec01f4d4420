/*
 * Bottom-sheet dialog that shows a row of share targets. When one is tapped, it passes that item's
 * package name and the configured share URL to ShareUtils and then closes. The close button
 * dismisses without notifying the caller, while every other dismissal reports through
 * DismissListener. The dismissedByUser flag carries that distinction and is reset each time the
 * dialog is shown. If setShareUrl was never called, the empty default is what gets shared.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import material.com.base.share.ShareUtils;
import material.com.base.util.DisplayUtils;
import material.com.floating_window.R;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {
    private LinearLayout youtubeItem;
    private LinearLayout isItem;
    private LinearLayout facebookItem;
    private LinearLayout messengerItem;
    private LinearLayout whatsappItem;
    private LinearLayout discordItem;
    private ImageView closeButton;
    private String shareUrl = "";
    private DismissListener dismissListener;
    /**
     * True only between a close-button tap and the next show, so the dismiss callback can skip
     * notifying the listener.
     */
    private boolean dismissedByUser = false;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.BottomSheetDialogWithHighHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auto_recorder_pre_share_dialog);

        youtubeItem = findViewById(R.id.auto_recorder_preview_share_youtube);
        isItem = findViewById(R.id.auto_recorder_preview_share_is);
        facebookItem = findViewById(R.id.auto_recorder_preview_share_facebook);
        messengerItem = findViewById(R.id.auto_recorder_preview_share_messenger);
        whatsappItem = findViewById(R.id.auto_recorder_preview_share_whatsapp);
        discordItem = findViewById(R.id.auto_recorder_preview_share_discord);
        closeButton = findViewById(R.id.auto_recorder_preview_share_dialog_del);
        youtubeItem.setOnClickListener(this);
        isItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);
        messengerItem.setOnClickListener(this);
        whatsappItem.setOnClickListener(this);
        discordItem.setOnClickListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissedByUser = true;

                dismiss();
            }
        });
        // Taps outside do not close the sheet, so it closes through the close button, a picked
        // target, or other dismiss paths such as back.
        setCanceledOnTouchOutside(false);

        // Sets the window width to the screen width from DisplayUtils so the sheet spans the
        // display rather than the theme's default width.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth(getContext());
        getWindow().setAttributes(params);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // onDismissed fires for every dismissal except the close button, including the one
                // that follows picking a target.
                if (dismissListener != null && !dismissedByUser) {
                    dismissListener.onDismissed();
                }
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clearing the flag on every show lets a dialog that was reused after a
                // close-button dismissal report later dismissals again.
                dismissedByUser = false;
            }
        });
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Only the six target items use this listener; the close button has its own. Each item's tag
     * must hold the target app's package name, since getTag().toString() throws on an item with no
     * tag.
     */
    @Override
    public void onClick(View v) {
        String packName = v.getTag().toString();
        if (v == youtubeItem || v == isItem || v == facebookItem || v == messengerItem || v == whatsappItem
                || v == discordItem) {
        }


        ShareUtils.shareToApp(getContext(), packName, shareUrl, "");

        dismiss();
    }

    public interface DismissListener {
        public void onDismissed();
    }
}
