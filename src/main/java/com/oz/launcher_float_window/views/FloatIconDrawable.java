/*
 * Draws one launcher icon bitmap into a rectangle that LauncherDraggableFloatView moves between
 * two placements. In the active placement the whole icon is visible. In the inactive placement the
 * icon slides a third of its width past whichever edge it is docked on. updateBounds stores the
 * side and recomputes the rectangle; setIcon replaces the bitmap. Both then invalidate, so draw
 * renders the current bitmap into the current rectangle.
 */
package com.oz.launcher_float_window.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.oz.launcher_float_window.utils.BitmapUtils;

import material.com.base.app.BaseApplication;
import material.com.base.util.DensityUtil;
import material.com.base.util.ImageUtils;

public class FloatIconDrawable extends Drawable {
  /**
   * All three sizes are the same 48 dp, so centring iconSize inside iconWidth and iconHeight gives
   * zero margins and the icon fills the drawable.
   */
  private static final int iconSize = DensityUtil.dp2px(BaseApplication.getInstance(), 48.0F);
  static final int iconWidth = DensityUtil.dp2px(BaseApplication.getInstance(), 48.0F);
  static final int iconHeight = DensityUtil.dp2px(BaseApplication.getInstance(), 48.0F);
  static final int paddingX = DensityUtil.dp2px(BaseApplication.getInstance(), 0.0F);
  static final int paddingY = DensityUtil.dp2px(BaseApplication.getInstance(), 0.0F);

  private Bitmap icon;

  private final Path clipPath = new Path();
  private final Rect bounds = new Rect();
  private boolean left;

  FloatIconDrawable() {
    invalidateSelf();
  }

  void updateBounds(boolean left, boolean active) {
    this.left = left;
    int left1 = (iconWidth - iconSize) / 2;
    int top = (iconHeight - iconSize) / 2;
    int bottom = (iconHeight + iconSize) / 2;
    int offset;
    // when inactive the icon is shifted partly past the screen edge
    if (active) offset = left1;
    else offset = -left1 - iconSize / 3;
    // For example, with a 144 px icon the inactive offset is -48. On the left this gives bounds
    // (-48, 0, 96, 144). On the right it gives (48, 0, 192, 144). Either way one third of the
    // bitmap falls outside the 144 px box.
    if (this.left)
      bounds.set(offset, top, iconSize + offset, bottom);
    else
      bounds.set(iconWidth - offset - iconSize, top, iconWidth - offset, bottom);
    invalidateSelf();
  }

  void setIcon(Bitmap bitmap) {
    this.icon = bitmap;
    invalidateSelf();
  }

  /**
   * The bitmap is drawn only when ImageUtils accepts it, so a missing icon leaves the drawable
   * blank instead of failing. Each translate is undone before restore, so the canvas is left as it
   * was received.
   */
  @Override
  public void draw(@NonNull Canvas canvas) {
    canvas.save();
    applyClip(canvas);
    if (this.left) {
      canvas.translate(0, paddingY);
      if (ImageUtils.isValid(this.icon)) {
        canvas.drawBitmap(this.icon, null, this.bounds, null);
      }
      canvas.translate(0, -paddingY);
    } else {
      canvas.translate(paddingX, paddingY);
      if (ImageUtils.isValid(this.icon)) {
        canvas.drawBitmap(this.icon, null, this.bounds, null);
      }
      canvas.translate(-paddingX, -paddingY);
    }
    canvas.restore();
  }

  private void applyClip(Canvas canvas) {
    DrawFilter oldFilter = canvas.getDrawFilter();
    canvas.setDrawFilter(BitmapUtils.DRAW_FILTER);
    canvas.save();
    if (!left) {
      canvas.translate(paddingX, 0);
    }
    canvas.clipPath(clipPath);
    canvas.restore();
    canvas.setDrawFilter(oldFilter);
  }

  /**
   * Alpha and colour filters are ignored here; fading is done by the owning view's own setAlpha in
   * its toEdgeRunnable.
   */
  @Override
  public void setAlpha(int alpha) {
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
    return 0;
  }
}
