/*
 * Static helpers for converting dp to pixels, opening the store page or a URL through view
 * intents, and scaling a view across API levels.
 */
package material.com.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class AndroidUtils {
  public static int dpToPx(Context context, float value) {
    // Rounds to the nearest pixel by adding 0.5 before truncation: 3dp at density 1.5 gives
    // 4.5+0.5, so 5px.
    return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static void openMarket(Context context, String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return;
    }

    Uri uri = Uri.parse("market://details?id=" + packageName);
    Intent i = new Intent(Intent.ACTION_VIEW, uri);
    // Setting the package targets only the Play Store app, and NEW_TASK lets a non-activity
    // context start it.
    i.setPackage("com.android.vending");
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(i);
  }

  public static void openUrl(Context context, String url) {
    Uri uri = Uri.parse(url);
    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
  }

  /**
   * {@link View}.setScaleX() and {@link View}.setScaleY()
   * couldn't be called in Android API < 11, so there the layout size
   * is scaled instead and the current scale is kept as a view tag
   */
  public static void setScale(View view, float scale) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      view.setScaleX(scale);
      view.setScaleY(scale);
    } else {
      float oldScale = 1.0f;
      if (view.getTag(Integer.MIN_VALUE) != null) {
        oldScale = (Float) view.getTag(Integer.MIN_VALUE);
      }

      ViewGroup.LayoutParams lp = view.getLayoutParams();
      // Dividing by the stored scale recovers the unscaled size first: a width of 100 scaled to 2
      // becomes 200, and then scaling to 0.5 gives 200/2*0.5=50.
      lp.width = (int) ((lp.width / oldScale) * scale);
      lp.height = (int) ((lp.height / oldScale) * scale);

      view.setTag(Integer.MIN_VALUE, scale);
    }
  }
}
