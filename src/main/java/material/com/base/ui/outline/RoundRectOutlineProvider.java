/*
 * Supplies a view outline as a rounded rectangle anchored at the view's top-left corner, sized
 * from the view's visible area on screen.
 */
package material.com.base.ui.outline;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RoundRectOutlineProvider extends ViewOutlineProvider{
  private float radius;
  private int height;

  public RoundRectOutlineProvider(float radius, int height){
    this.radius = radius;
    this.height = height;
  }

  @Override
  public void getOutline(View view, Outline outline) {
    Rect rect = new Rect();
    view.getGlobalVisibleRect(rect);
    // A height of 0 means the full visible height is used; for example, a visible area of 300x200
    // with height 50 gives an outline of 0,0,300,50.
    outline.setRoundRect(height == 0? new Rect(0, 0, rect.right - rect.left, rect.bottom - rect.top)
                      : new Rect(0, 0, rect.right - rect.left, height), radius);
  }
}
