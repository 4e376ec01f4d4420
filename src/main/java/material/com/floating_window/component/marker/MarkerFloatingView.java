/*
 * Draws supply markers on a transparent surface above other content, scaling marker positions and
 * sizes from source coordinates to the current window. setData() and setScale() both call
 * rescaleData(). It runs only once a list and a non-zero scale are both present; it copies each
 * entity, scales the copy and hands the copies to MarkerRenderer before redrawing.
 * setFlightState() and surface creation also redraw, and setPathMap() passes the image files to
 * the renderer.
 */
package material.com.floating_window.component.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garsario.data.entity.SupplyInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import material.com.floating_window.WindowProvider;
import material.com.floating_window.overlay.FloatingWindowPresenter;
import material.com.floating_window.overlay.MarkerWindow;
import material.com.floating_window.overlay.SupplyWindow;

public class MarkerFloatingView extends SurfaceView implements SurfaceHolder.Callback {
    private final static String TAG = MarkerFloatingView.class.getSimpleName();
    SurfaceHolder holder;
    MarkerRenderer renderer;
    List<SupplyInfoEntity> data;
    /**
     * Holds scaled copies so the caller's list keeps its original coordinates; it is cleared and
     * refilled on each rescale.
     */
    List<SupplyInfoEntity> scaledData = new ArrayList<>();

    private boolean wholeMap;
    private boolean flightState = true;

    /**
     * Zero means no scale has been given yet; rescaleData() does nothing while scaleX is zero.
     */
    float scaleX = 0.0F, scaleY = 0.0F;

    public MarkerFloatingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        renderer = new MarkerRenderer();
        holder = getHolder();
        holder.addCallback(this);
        // Top z-order with a translucent format lets whatever lies beneath show through the
        // cleared areas of the surface.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Markers set before the surface existed are painted as soon as it becomes available.
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "onSurfaceDestroyed");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(List<SupplyInfoEntity> list) {
        this.data = list;
        rescaleData();
    }

    public void setFlightState(boolean flightState) {
        this.flightState = flightState;
        redraw();
    }

    public List<SupplyInfoEntity> getData() {
        return data;
    }

    /**
     * Nothing is drawn until data is set; lockCanvas() returns null when no surface is ready, and
     * that frame is then skipped.
     */
    public void redraw() {
        if (data != null) {
            try {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    // Clearing to transparent first removes the previous frame's markers and
                    // arrows.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    renderer.draw(getContext(), canvas, flightState);
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void rescaleData() {
        if (data == null || scaleX == 0) return;
        scaledData.clear();
        for (int i = 0; i < data.size(); ++i) {
            // Copies through content values so scaling never changes the entities held in data.
            SupplyInfoEntity marker = SupplyInfoEntity.fromContentValues((data.get(i).contentValues()));
            // On the whole map the marker positions are offset before scaling
            if (wholeMap && WindowProvider.getActiveWindow() instanceof MarkerWindow){
                FloatingWindowPresenter presenter = WindowProvider.getActiveWindow();
                if (presenter != null) {
                    if (presenter instanceof MarkerWindow) {
                        // For example, x = 100 and scaleX = 0.5 give (100 + 40) * 0.5 = 70 here,
                        // against 50 without the offset; y is shifted by 60 the same way.
                        marker.x= (int) ((marker.x+40) * scaleX);
                        marker.y= (int) ((marker.y+60) * scaleY);
                    } else if (presenter instanceof SupplyWindow){
                        marker.x= (int) ((marker.x + 40) * scaleX);
                        marker.y= (int) ((marker.y+60) * scaleY);
                    }
                }
            } else {
                marker.x= (int) (marker.x * scaleX);
                marker.y= (int) (marker.y * scaleY);
            }
            // Width and height are scaled without any offset in both branches, and the int casts
            // truncate toward zero.
            marker.w= (int) (marker.w * scaleX);
            marker.h= (int) (marker.h * scaleY);
            scaledData.add(marker);
        }
        renderer.setData(scaledData);
        redraw();
    }

    public void setScale (float scaleX, float scaleY)  {
        // An unchanged scale returns early, skipping a rescale and redraw.
        if (this.scaleX == scaleX && this.scaleY == scaleY) return;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        rescaleData();
    }

    public void setPathMap(Map<String, String> pathMap) {
        renderer.setPathMap(pathMap);
    }

    public void setWholeMap(boolean isFloating) {
        // Read only during the next rescale, so it takes effect only if set before setScale() or
        // setData() triggers one.
        this.wholeMap = isFloating;
    }
}
