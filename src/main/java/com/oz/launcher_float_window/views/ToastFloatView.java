/*
 * Shows a text label as a separate overlay window anchored to the float icon. showAt centres the
 * label's x on the icon and places it just below the icon, creating wrap-content window parameters
 * of the platform's overlay type. The flags record whether WindowUtils added or removed the
 * window.
 */
package com.oz.launcher_float_window.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.WindowManager;
import android.widget.TextView;

import com.oz.launcher_float_window.R;
import com.oz.launcher_float_window.utils.WindowUtils;
import com.oz.libscreenlocation.util.WindowTypes;

/**
 * Text toast placed as its own window. After showAt or hide, exactly one of the two flags
 * is true.
 */
@SuppressLint("AppCompatCustomView")
public class ToastFloatView extends TextView {
  public boolean placedAtPosition = false;
  public boolean placedAtDefault = false;

  public ToastFloatView(Context context) {
    super(context);
  }

  public void setTextAndBackground(int text, @DrawableRes int backgroundRes) {
    setText(text);
    setTextColor(getResources().getColor(R.color.white));
    setBackgroundResource(backgroundRes);
  }

  public boolean showAt(int x, int y) {
    // For example, with a 144 px icon at (0, 400), the label is placed at (72, 544).
    WindowManager.LayoutParams layoutParams = createLayoutParams(x + FloatIconDrawable.iconWidth / 2, y + FloatIconDrawable.iconHeight);
    placedAtPosition = WindowUtils.addView(getContext(), this, layoutParams);
    placedAtDefault = !placedAtPosition;
    return placedAtPosition;
  }

  public void hide() {
    // Records the result of the removal and then derives the other flag from it.
    placedAtDefault = WindowUtils.removeView(getContext(), this);
    placedAtPosition = !placedAtDefault;
  }

  private WindowManager.LayoutParams createLayoutParams(int x, int y) {
    int wt = WindowTypes.getOverlayType();
    WindowManager.LayoutParams wlp = WindowUtils.createWrapContentParams(getContext(), wt);
    wlp.x = x;
    wlp.y = y;
    return wlp;
  }
}
