/*
 * Shows a toast from text or from a string resource, but only when called on the main thread; from
 * any other thread it logs an error and shows nothing.
 */
package material.com.base.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

/**
 * a util for showing Toast
 */
public class ToastUtils {
  public static void showToast(Context context, CharSequence text, int duration) {
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      Logger.e("PLEASE TOAST IN MAIN THREAD");
      return;
    }

    Toast.makeText(context, text, duration).show();
  }

  public static void showToastRes(Context context, int resid, int duration) {
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      Logger.e("PLEASE TOAST IN MAIN THREAD");
      return;
    }

    Toast.makeText(context, context.getResources().getString(resid), duration).show();
  }
}
