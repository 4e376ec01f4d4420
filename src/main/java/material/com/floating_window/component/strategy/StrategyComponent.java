package material.com.floating_window.component.strategy;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.oz.permission.device.WindowUtils;

import material.com.floating_window.R;
import material.com.floating_window.component.BaseComponent;
import material.com.floating_window.util.AnimationUtils;

/**
 * The strategy button: a small overlay button that opens the strategy (marker) mode. createView
 * adds and shows it, destroyView hides it, refresh removes it.
 */
public class StrategyComponent extends BaseComponent {

    private TextView button;
    private WindowManager.LayoutParams layoutParams;
    private View.OnClickListener clickListener;

    public StrategyComponent(Context context) {
        super(context);
    }

    @Override
    public void show() {
        if (button == null) {
            button = new TextView(context);
            button.setText(R.string.fw_strategy);
            button.setTextColor(context.getResources().getColor(R.color.fw_yellow));
            button.setBackgroundResource(R.drawable.border_bg_yellow_low);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(clickListener);

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.packageName = context.getPackageName();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.type = WindowUtils.getWindowType();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
        super.show();
    }

    @Override
    public void createView() {
        if (button == null) {
            show();
        }
        if (!locked) {
            try {
                windowManager.addView(button, layoutParams);
                locked = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        button.setVisibility(View.VISIBLE);
        AnimationUtils.popIn(button, null);
    }

    @Override
    public void destroyView() {
        if (button == null) {
            return;
        }
        button.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        locked = false;
        if (button != null) {
            try {
                windowManager.removeViewImmediate(button);
            } catch (Exception e) {
                e.printStackTrace();
            }
            button = null;
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * True while the button is not on screen.
     */
    public boolean isHidden() {
        return button == null || !locked || button.getVisibility() != View.VISIBLE;
    }
}
