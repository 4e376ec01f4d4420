/*
 * Places a MarkerFloatingView overlay over a given bounds area and keeps it in step with the
 * window manager. show() builds the window parameters and the view, showAt() positions and scales
 * them, and createView() adds or updates the window only after showAt() has run. destroyView()
 * only hides the view. refresh() removes and drops it, so show() must run again before setData()
 * or createView() can use a view.
 */
package material.com.floating_window.component.marker;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.garsario.data.entity.SupplyInfoEntity;
import com.oz.libscreenlocation.model.Bounds;
import com.oz.permission.device.WindowUtils;

import java.util.List;
import java.util.Map;

import material.com.floating_window.component.BaseComponent;
import material.com.floating_window.util.PreferenceUtils;

public class MarkerWindow extends BaseComponent{
    MarkerFloatingView markerView;
    WindowManager.LayoutParams layoutParams;

    /**
     * Gate for createView(): false until showAt() has given layoutParams a position and size.
     */
    private boolean positioned = false;

    public MarkerWindow(Context context) {
        super(context);
    }

    @Override
    public void show() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = context.getPackageName();
        // Not touchable passes every touch through to what lies beneath, so the markers only
        // display.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Start-top gravity measures the x and y offsets from the top-left corner.
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        markerView = new MarkerFloatingView(context);

        super.show();
    }

    public void showAt(Bounds bounds, float scaleX, float scaleY, Map<String, String> pathMap, boolean wholeMap, int flipDirection) {
        positioned = true;

        layoutParams.x = bounds.getLeft();
        layoutParams.y = bounds.getTop();
        layoutParams.width = bounds.getRight();
        layoutParams.height = bounds.getBottom();

        // Whole-map mode is set before the scale so that the rescale triggered by setScale() uses
        // it; redraw() then paints with the newly decoded images.
        markerView.setWholeMap(wholeMap);
        markerView.setScale(scaleX, scaleY);
        markerView.setPathMap(pathMap);
        markerView.redraw();
    }

    /**
     * Shows or hides the flight-route arrows; needs show() to have run.
     */
    public void setFlightState(boolean flightState) {
        if (markerView != null) {
            markerView.setFlightState(flightState);
        }
    }

    public void setData(List<SupplyInfoEntity> data) {
        markerView.setData(data);
    }

    @Override
    public void createView() {
        if (!positioned) return;

        // Already added: update the layout. An IllegalArgumentException, which the window manager
        // throws for a view it does not hold, leads to a new add.
        if (locked) {
            try {
                windowManager.updateViewLayout(markerView, layoutParams);
            } catch (IllegalArgumentException e) {
                try {
                    windowManager.addView(markerView, layoutParams);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }

        } else {
            // Set before addView, so even after a failed add the next call takes the update path
            // with its add fallback.
            locked = true;
            try {
                windowManager.addView(markerView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the fw_hide_all preference is set, the view keeps its current visibility, so a
        // hidden overlay stays hidden after being re-added.
        boolean isHidden = PreferenceUtils.getBoolean(context, "fw_hide_all");
        if (!isHidden)
            markerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroyView() {
        if (markerView == null) return;
        // Hidden but still attached, so createView() can show it again by updating the layout
        // instead of adding a new window.
        markerView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        locked = false;
        if (markerView != null) {
            try {
                windowManager.removeViewImmediate(markerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Dropped even when removal failed; show() must run again before the view is used.
        markerView = null;
    }
}
