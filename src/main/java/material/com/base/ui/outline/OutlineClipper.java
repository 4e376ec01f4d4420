/*
 * Wraps one view and, on API 21 and above, turns on outline clipping with a rounded-rectangle
 * outline from RoundRectOutlineProvider.
 */
package material.com.base.ui.outline;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

public class OutlineClipper {
  private View view;

  public OutlineClipper(View view){
    this.view = view;
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public void clipRoundRect(float radius, int height){
    view.setClipToOutline(true);
    view.setOutlineProvider(new RoundRectOutlineProvider(radius, height));
  }
}
