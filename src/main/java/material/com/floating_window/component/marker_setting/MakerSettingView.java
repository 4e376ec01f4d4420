/*
 * Builds a panel that lists supply groups in a RecyclerView, with a hide-all toggle, as a view
 * meant for its own overlay window. initView() must run once before the other methods. It inflates
 * the layout, wires the adapter's item-check callback and the toggle to the MakerSettingListener,
 * and builds WindowManager.LayoutParams whose size depends on whether the active window is a
 * MarkerWindow or a SupplyWindow. The hide-all state is read from and written to the fw_hide_all
 * preference, and it also disables the adapter. setData() hands the list to the adapter and, for
 * the supply window, recomputes the height from the group count.
 */
package material.com.floating_window.component.marker_setting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsario.data.entity.SupplyGroupEntity;
import com.oz.permission.device.WindowUtils;

import java.util.List;

import material.com.base.util.DensityUtil;
import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.adapter.SupplyGroupAdapter;
import material.com.floating_window.overlay.FloatingWindowPresenter;
import material.com.floating_window.overlay.MarkerWindow;
import material.com.floating_window.overlay.SupplyWindow;
import material.com.floating_window.util.PreferenceUtils;

public class MakerSettingView extends FrameLayout {

    RecyclerView recyclerView;
    ImageView largerView;
    View listParentView;
    List<SupplyGroupEntity> data;
    WindowManager.LayoutParams layoutParams;
    SupplyGroupAdapter adapter;
    /**
     * Guards initView() so that a second call doesn't inflate and add the layout twice.
     */
    private boolean initialized = false;
    private static final String TAG = "MakerSettingView";
    MakerSettingListener listener;
    TextView hideAllButton;
    /**
     * Mirrors the fw_hide_all preference; it is loaded in initView() and flipped by
     * toggleHideAll().
     */
    private boolean hideAll;

    public MakerSettingView(@NonNull Context context) {
        super(context);
    }

    public MakerSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MakerSettingView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView() {
        if (initialized) {
            return;
        }
        initialized = true;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_maker_setting, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        largerView = view.findViewById(R.id.larger_view);
        listParentView = view.findViewById(R.id.list_parent_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SupplyGroupAdapter(getContext());
        // The adapter position is passed on unchanged as the marker index. listener is read at
        // click time, so setListener may be called after initView().
        adapter.setOnItemCheckListener(position -> {
            if (listener != null) {
                listener.onMarkerSelected(position);
            }
        });
        recyclerView.setAdapter(adapter);
        hideAllButton = view.findViewById(R.id.hide_all_view);
        hideAllButton.setOnClickListener(v -> {
            toggleHideAll();
        });
        addView(view);
        // These params are returned by getLayoutParams(), and the controller passes them to
        // addView and updateViewLayout.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        FloatingWindowPresenter window = WindowProvider.getActiveWindow();
        // If there is no active window, or it is of another type, width and height keep the
        // LayoutParams defaults of match parent.
        if (window != null) {
            if (window instanceof MarkerWindow) {
                layoutParams.width = DensityUtil.dp2px(getContext(), 136.0F);
                layoutParams.height = DensityUtil.dp2px(getContext(), 158.0F);
            } else if (window instanceof SupplyWindow) {
                layoutParams.width = DensityUtil.dp2px(getContext(), 136.0F);
                // data is still null on this first pass, so getMakerHeight() gives 178 dp;
                // setData() recomputes the height once the groups are known.
                layoutParams.height = DensityUtil.dp2px(getContext(), getMakerHeight());
            }
        }
        // Touches outside the panel go to the windows behind it, and the panel never takes key
        // focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Restores the saved state. updateHideAllButton also disables the adapter, so the list
        // starts disabled if hide-all was on.
        hideAll = PreferenceUtils.getBoolean(getContext(), "fw_hide_all");
        updateHideAllButton();
    }

    public void setData(List<SupplyGroupEntity> data) {
        // Must run after initView(), which creates the adapter. The list is kept by reference, so
        // getData() returns the same entity objects the adapter shows.
        this.data = data;
        adapter.setEntities(data);
        // The supply panel's height follows the number of groups, known only now.
        if (WindowProvider.getActiveWindow() instanceof SupplyWindow) {
            // Only the params object changes here; the window gets the new height on its next
            // addView or updateViewLayout.
            layoutParams.height = DensityUtil.dp2px(getContext(), getMakerHeight());
        }
    }

    public List<SupplyGroupEntity> getData() {
        return data;
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void toggleHideAll() {
        // The new state is saved, then the button is redrawn, and the listener is called last,
        // with the stored value already updated.
        hideAll = !hideAll;
        PreferenceUtils.saveBoolean(getContext(), "fw_hide_all", hideAll);
        updateHideAllButton();
        if (listener != null) {
            listener.onHideAllChanged(hideAll);
        }
    }

    // Window height in dp, depending on the number of groups shown
    public int getMakerHeight() {
        int res;
        if (data==null||data.size()==0){
            return 178;
        }
        // Heights rise by 20 dp per group from 2 to 6: 2 gives 98, 3 gives 118, 4 gives 138, 5
        // gives 158 and 6 gives 178. One group, or more than six, falls back to 178.
        if (data.size() == 5) {
            res = 158;
        } else if (data.size() == 6) {
            res = 178;
        } else if(data.size()==2){
            res = 98;
        } else if(data.size()==3){
            res = 118;
        } else if(data.size()==4){
            res = 138;
        }  else {
            res = 178;
        }
        return res;
    }

    private void updateHideAllButton() {
        if (hideAll) {
            hideAllButton.setText(getContext().getString(R.string.fw_show_all));
            hideAllButton.setBackgroundResource(R.drawable.border_bg_p);
            hideAllButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fw_yellow));
        } else {
            hideAllButton.setText(getContext().getString(R.string.fw_hide_all));
            hideAllButton.setBackgroundResource(R.drawable.border_bg_yellow_low);
            hideAllButton.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.commen_yellow_1));
        }
        // While hide-all is on, the adapter is disabled as well as the button being restyled.
        adapter.setDisabled(hideAll);
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public boolean hasUnlockedFlare() {
        // Returns true only when the has_show_flare_toast preference is set and some group whose
        // lowercased name contains "flare" has locked == 0. Once that preference is set, data must
        // be non-null.
        if (PreferenceUtils.getBoolean(getContext(), "has_show_flare_toast")) {
            for (SupplyGroupEntity entity : data) {
                if (entity.getName().toLowerCase().contains("flare")) {
                    if (entity.getLocked() == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setListener(MakerSettingListener listener) {
        this.listener = listener;
    }

    /**
     * onMarkerSelected receives the adapter position, and onHideAllChanged receives the new state
     * after it has been saved.
     */
    public interface MakerSettingListener {

        void onMarkerSelected(int index);

        void onHideAllChanged(boolean hideAll);
    }
}
