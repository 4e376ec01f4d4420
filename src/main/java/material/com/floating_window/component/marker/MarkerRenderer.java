/*
 * Paints markers and, optionally, a line of rotated flight arrows onto a canvas supplied by
 * MarkerFloatingView. setPathMap() decodes every image file into bitmapCache, keyed by image name.
 * draw() looks up each marker's img key there and falls back to the launcher icon when the key is
 * absent. It decodes the file again from pathMap when a cached bitmap is null, is recycled or
 * fails to draw. The arrow line needs a non-negative bearing and a non-null centerPoint.
 */
package material.com.floating_window.component.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.garsario.data.entity.SupplyInfoEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import material.com.base.util.DensityUtil;
import material.com.floating_window.R;

public class MarkerRenderer {
    /**
     * Set by MarkerFloatingView to its scaled list; draw() returns at once while it is null.
     */
    List<SupplyInfoEntity> data;
    Map<String, String> pathMap = new HashMap<>();
    /**
     * Keyed by marker img; a file that fails to decode leaves a null value, which is decoded again
     * when that marker is drawn.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<>();
    Paint paint = new Paint();

    private float bearing;
    Bitmap arrowBitmap;
    private Point centerPoint;

    /**
     * Draws each marker centred on its x/y, then, when flightState is set and the bearing is not
     * negative and a centre point is known, a row of arrows through centerPoint.
     */
    public void draw(Context context, Canvas canvas, boolean flightState) {
        if (data == null) return;

        // An empty list clears the canvas here, and the marker loop then draws nothing.
        if (data.size() == 0) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        for (int i = 0; i < data.size(); ++i) {
            SupplyInfoEntity marker = data.get(i);
            // Each rectangle is centred on the marker: x = 100 and w = 40 give left 80 and right
            // 120; with an odd w, integer division of w / 2 drops the half pixel.
            Rect rect = new Rect(marker.getX() - marker.w / 2,
                    marker.getY() - marker.h / 2,
                    marker.getX() + marker.w / 2,
                    marker.getY() + marker.h / 2);
            // Markers whose image key is not cached are drawn with the launcher icon, decoded
            // again for each such marker.
            if (bitmapCache == null || bitmapCache.size() == 0 || !bitmapCache.containsKey(marker.img)) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                if (bitmap != null) {
                    try {
                        canvas.drawBitmap(bitmap, null, rect, paint);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (bitmapCache.containsKey(marker.img)) {
                    Bitmap bitmap = bitmapCache.get(marker.img);
                    // Null or recycled entries are decoded again from pathMap and stored, so later
                    // frames reuse the new bitmap.
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = BitmapFactory.decodeFile(pathMap.get(marker.img));
                        bitmapCache.put(marker.img, bitmap);
                    }
                    try {
                        canvas.drawBitmap(bitmap, null, rect, paint);
                    } catch (Throwable e) {
                        // If drawing throws, one fresh decode and draw is tried before giving up
                        // on this marker for the frame.
                        bitmap = BitmapFactory.decodeFile(pathMap.get(marker.img));
                        bitmapCache.put(marker.img, bitmap);
                        try {
                            canvas.drawBitmap(bitmap, null, rect, paint);
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(pathMap.get(marker.img));
                    bitmapCache.put(marker.img, bitmap);
                    canvas.drawBitmap(bitmap, null, rect, paint);
                }
            }
        }

        // Read once into a local so the whole arrow line uses a single bearing value.
        float bearingTemp = this.bearing;
        if (flightState && bearingTemp >= 0 && centerPoint != null) {
            int centerX = centerPoint.x;
            int centerY = centerPoint.y;

            if (arrowBitmap == null) {
                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.flight_arrow);
            }
            float bitmapWidth = arrowBitmap.getWidth();

            int space = DensityUtil.dpToPx(context, 8.0f);

            drawArrow(canvas, paint, arrowBitmap, bearingTemp, centerX, centerY);

            // Each step moves r = arrow width + 8 dp along the heading, split into absolute x and
            // y parts: bearing 0 gives x = r and y = 0, a horizontal line, while bearing 90 gives
            // x ≈ 0 and y = r, a vertical one.
            double r = bitmapWidth + space;
            double x = Math.abs(r * Math.cos(bearingTemp * Math.PI / 180));
            double y = Math.abs(r * Math.sin(bearingTemp * Math.PI / 180));

            // The limits inset the canvas edges by half the arrow width plus 12 dp, projected onto
            // the heading, so the last arrow stops short of the border.
            double right = canvas.getWidth() - Math.abs(bitmapWidth / 2 * Math.cos(bearingTemp * Math.PI / 180) + DensityUtil.dpToPx(context, 12f) * Math.cos(bearingTemp * Math.PI / 180));
            double left = Math.abs(bitmapWidth / 2 * Math.cos(bearingTemp * Math.PI / 180) + DensityUtil.dpToPx(context, 12f) * Math.cos(bearingTemp * Math.PI / 180));
            double bottom = canvas.getHeight() - bitmapWidth / 2 * Math.sin(bearingTemp * Math.PI / 180) - DensityUtil.dpToPx(context, 12f) * Math.sin(bearingTemp * Math.PI / 180);
            double top =             bitmapWidth / 2 * Math.sin(bearingTemp * Math.PI / 180) + DensityUtil.dpToPx(context, 12f) * Math.sin(bearingTemp * Math.PI / 180);

            // Repeat the arrow along its heading in both directions until it leaves the canvas bounds
            int i = 0;
            while ((true) && ++i > 0) {
                // This loop walks with y growing downwards, moving right for bearings above 90 and
                // left otherwise, and stops at the first position outside left, right or bottom.
                int currentX = (int) (bearingTemp > 90 ? (centerX + i * x) : (centerX - i * x));
                int currentY = (int) (centerY + i * y);
                if (currentX > left && currentX < right && currentY < bottom) {
                    drawArrow(canvas, paint, arrowBitmap, bearingTemp, currentX, currentY);
                } else {
                    break;
                }
            }

            int j = 0;
            while ((true) && ++j > 0) {
                // The mirror loop walks upwards in the opposite horizontal direction until a
                // position leaves left, right or top.
                int currentX = (int) (bearingTemp > 90 ? (centerX - j * x) : (centerX + j * x));
                int currentY = (int) (centerY - j * y);
                if (currentX > left && currentX < right && currentY > top) {
                    drawArrow(canvas, paint, arrowBitmap, bearingTemp, currentX, currentY);
                } else {
                    break;
                }
            }
        }
    }

    public void setData(List<SupplyInfoEntity> data) {
        this.data = data;
    }

    /**
     * Replacing the map clears the cache and decodes every file at once, so the cost grows with
     * the number and size of the images.
     */
    public void setPathMap(Map<String, String> map) {
        this.pathMap = map;
        bitmapCache.clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!bitmapCache.containsKey(entry.getKey().toString())) {
                Bitmap bitmap = BitmapFactory.decodeFile(entry.getValue().toString());
                bitmapCache.put(entry.getKey().toString(), bitmap);
            }
        }
    }

    private void drawArrow(Canvas canvas, Paint paint, Bitmap bitmap, float bearing, float translateX, float translateY) {
        Matrix matrix = new Matrix();
        // Centres the bitmap on the origin, rotates it by 180 − bearing degrees (bearing 0 gives a
        // half turn), then moves it to the target point, so the rotation happens about the arrow's
        // centre.
        matrix.postTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
        matrix.postRotate(180 - bearing);
        matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
