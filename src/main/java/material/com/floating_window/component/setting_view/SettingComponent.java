package material.com.floating_window.component.setting_view;

import android.content.Context;
import android.view.View;

import com.oz.config.AppPrefs;

import material.com.floating_window.component.BaseComponent;

/**
 * The crosshair settings panel as a floating window. createView adds and shows it, destroyView
 * hides it (as its close button does), refresh removes it.
 */
public class SettingComponent extends BaseComponent {

    public SettingView settingView;

    public SettingComponent(Context context) {
        super(context);
    }

    /**
     * True once the user has chosen a crosshair color or size in the panel.
     */
    public static boolean isEnabled() {
        return AppPrefs.getCrosshairColor() != 0 || AppPrefs.getCrosshairSize() != 0;
    }

    @Override
    public void show() {
        settingView = new SettingView(context);
        settingView.init();
        settingView.setOnCloseListener(v -> destroyView());
        super.show();
    }

    @Override
    public void createView() {
        if (settingView == null) {
            show();
        }
        if (!locked) {
            try {
                windowManager.addView(settingView, settingView.getLayoutParams());
                locked = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        settingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroyView() {
        if (settingView == null) {
            return;
        }
        settingView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        locked = false;
        if (settingView != null) {
            try {
                windowManager.removeViewImmediate(settingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            settingView = null;
        }
    }
}
