/*
 * Full-screen overlay that asks whether to leave the active game and sends its cancel and exit
 * button taps to an ExitListener. show() inflates the layout once. It builds the prompt from a
 * string resource plus the game's app name, with the name coloured yellow. It also prepares the
 * window parameters that getLayoutParams hands to the window manager. Before show() runs,
 * getLayoutParams returns null, so the view must be shown before it is added to a window.
 */
package material.com.floating_window.component.exit_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oz.permission.device.WindowUtils;

import material.com.base.util.AppInfo;
import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;

public class ExitAlertView extends FrameLayout {

    private static final String TAG = "ExitAlertView";

    private boolean inflated = false;

    /**
     * Read when a button is clicked, so a listener set after show() still gets the events; while
     * null, taps do nothing.
     */
    ExitListener listener;
    WindowManager.LayoutParams layoutParams;
    public ExitAlertView(@NonNull Context context) {
        super(context);
    }

    public ExitAlertView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitAlertView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {

        // Repeated calls return here, so the layout is added to this frame only once.
        if (inflated) {
            return;
        }
        inflated = true;

        // Inflated without a parent and attached to this frame by addView below.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_exit, null);

        rootView.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        rootView.findViewById(R.id.exit_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onExit();
                }
            }
        });

        TextView exitText = rootView.findViewById(R.id.exit_text);
        // The name is looked up from the active window's game package; a null or empty result
        // falls back to generic wording.
        String activeGame = AppInfo.getAppName(getContext(), WindowProvider.getActiveWindow().getGamePackageName());

        if (activeGame == null || activeGame.equalsIgnoreCase("")) {
            activeGame = "the game";
        }


        String firstPart = getResources().getString(R.string.fw_exit_text);
        // For example, firstPart "Exit" and name "Chess" give "Exit Chess?" (length 11). The span
        // below then covers indexes 4 to 10, which is " Chess" including the separating space.
        String combined = firstPart +" "+ activeGame + "?";
        SpannableStringBuilder sb = new SpannableStringBuilder(combined);

        // Highlight the game name, leaving the trailing "?" uncoloured
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.YELLOW);
        sb.setSpan(fcs, firstPart.length(), combined.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        exitText.setText(sb);
        addView(rootView);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Not focusable, so key input stays with other windows; not touch modal, so touches
        // outside the window's bounds go to windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        layoutParams.type = WindowUtils.getWindowType();

        layoutParams.format = PixelFormat.RGBA_8888;
        // With MATCH_PARENT on both sides, TOP gravity only anchors the window to the top of the
        // screen.
        layoutParams.gravity = Gravity.TOP;
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Both callbacks run on the button click, with no other handling in this view.
     */
    public interface ExitListener {
        void onExit();

        void onCancel();
    }

}
