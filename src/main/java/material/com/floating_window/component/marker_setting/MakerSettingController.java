/*
 * Owns one MakerSettingView that is shown as an overlay window. show() builds and initializes a
 * new view. createView() adds that view to the window manager or updates its layout, destroyView()
 * only hides it, and refresh() removes it and drops the reference. The inherited locked flag
 * records whether the view has been added, so createView() picks between addView and
 * updateViewLayout, and refresh() clears it. setListener, setData, hasUnlockedFlare and unlockAll
 * all use settingView directly, so they need show() to have run and no refresh() since.
 */
package material.com.floating_window.component.marker_setting;

import android.content.Context;
import android.view.View;

import com.garsario.data.entity.SupplyGroupEntity;

import java.util.List;

import material.com.floating_window.component.BaseComponent;

public class MakerSettingController extends BaseComponent {

    public MakerSettingView settingView;

    /**
     * Set by unlockAll() and never cleared, so it survives refresh(); lists passed to later views
     * through setData() are unlocked as well.
     */
    private boolean unlocked = false;

    public MakerSettingController(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            // A new view is built on each show, so a listener set on the previous view is not
            // carried over; call setListener again after show().
            settingView = new MakerSettingView(context);
            settingView.initView();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(MakerSettingView.MakerSettingListener listener) {
        settingView.setListener(listener);
    }

    public void setData(List<SupplyGroupEntity> data) {
        // A null or empty list is ignored, and the view keeps its previous data.
        if (data != null && data.size() > 0) {
            // The entities are changed in place, so the caller's objects are modified too.
            if (unlocked){
                for (SupplyGroupEntity entity : data) {
                    entity.setLocked(0);
                }
            }
            settingView.setData(data);
        }
    }

    @Override
    public void createView() {
        if (!isShown()) {
            show();
        }
        // When locked says the view was already added, only its layout is updated. If the window
        // manager rejects that with IllegalArgumentException because the view is not attached, the
        // view is added instead.
        if (locked) {
            try {
                windowManager.updateViewLayout(settingView, settingView.getLayoutParams());
            } catch (IllegalArgumentException e) {
                try {
                    windowManager.addView(settingView, settingView.getLayoutParams());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        } else {
            // locked is set before the add. A failing add still leaves it true, and the next call
            // then takes the update path, whose fallback tries addView again.
            locked = true;
            try {
                windowManager.addView(settingView, settingView.getLayoutParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        settingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroyView() {
        if (settingView == null) {
            return;
        }
        // The view only becomes GONE here; it stays attached until refresh().
        settingView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        // Clearing locked makes the next createView() add the new view instead of updating it.
        locked = false;
        if (settingView != null) {
            try {
                windowManager.removeViewImmediate(settingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        settingView = null;
    }

    public boolean hasUnlockedFlare() {
        return settingView.hasUnlockedFlare();
    }

    /**
     * Unlocks the current entities in place and redraws the list; the unlocked flag then makes
     * lists given later through setData() unlocked too.
     */
    public void unlockAll() {
        for (SupplyGroupEntity entity : settingView.getData()) {
            entity.setLocked(0);
        }
        settingView.refreshAdapter();
        unlocked = true;
    }
}
