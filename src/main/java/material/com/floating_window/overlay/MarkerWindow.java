/*
 * Places the marker-setting panel beside the marker frame for this game's window. The parent
 * places the marker first; then the panel's layout x, y and width are adjusted from the frame
 * bounds.
 */
package material.com.floating_window.overlay;

import android.content.Context;

import com.oz.libscreenlocation.model.Bounds;

import java.util.Map;

import material.com.base.util.DensityUtil;
import material.com.floating_window.component.ComponentManager;
import material.com.floating_window.component.marker_setting.MakerSettingController;

public class MarkerWindow extends FloatingWindowPresenter {

    public MarkerWindow(Context context, String tag) {
        super(context, tag);
    }

    @Override
    public void showMarkerAt(Bounds frame, float frameScreenRatio, float diffPercent, Map<String, String> labelData, boolean isAlignRight, int horizontalMargin) {
        // The "marker_setting" component is fetched before the parent call and cast to
        // MakerSettingController.
        MakerSettingController c = (MakerSettingController) ComponentManager.getInstance().getComponent(context, "marker_setting");
        super.showMarkerAt(frame, frameScreenRatio, diffPercent, labelData, isAlignRight, horizontalMargin);
        // The panel's right edge sits 4dp left of the frame. For example, with left 500, width 200
        // and 4dp = 8px, x is 292.
        c.settingView.getLayoutParams().x=frame.getLeft()-c.settingView.getLayoutParams().width- DensityUtil.dpToPx(context,4.0F);
        if(!isAlignRight){
            // When not right-aligned, the panel shifts further left by frameScreenRatio*40,
            // truncated to int. A ratio of 1.5 moves 292 to 232.
            c.settingView.getLayoutParams().x-=frameScreenRatio*40 ;
        }
        int y=(frame.getTop()+frame.getBottom()-DensityUtil.dpToPx(context,158.0F));
        c.settingView.getLayoutParams().y=y;
        // A negative x shrinks the width to the frame's left minus 8dp; x itself is left negative.
        if(c.settingView.getLayoutParams().x<0 ){
            c.settingView.getLayoutParams().width=frame.getLeft()-DensityUtil.dpToPx(context,8.0F);
        }
    }

    @Override
    public String getWindowTag() {
        return "com.epicgames.fortnite";
    }
}
