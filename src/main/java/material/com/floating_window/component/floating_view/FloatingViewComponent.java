/*
 * Owns the floating ball's window life cycle. show() builds and attaches a new FloatingView, and
 * createView adds it once and slides it down from above. destroyView hides the view but keeps it
 * in the window, and refresh removes it. If hiding fails, it sends a "suicide" action to the app's
 * own guard service.
 */
package material.com.floating_window.component.floating_view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import material.com.base.app.BaseApplication;
import material.com.floating_window.component.BaseComponent;

public class FloatingViewComponent extends BaseComponent {

    public FloatingView view;

    public FloatingViewComponent(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // A fresh view on each call; the previous reference is replaced.
        view = new FloatingView(context);
        view.attach(windowManager);
        String imageUrl = "";

        view.setBallSide(0, imageUrl);
        super.show();
    }

    @Override
    public void createView() {
        // Does nothing until show() has built a view.
        if (view == null) {
            return;
        }
        // The first call after show() adds the ball to the window; later calls only show it again.
        if (!locked) {
            try {
                windowManager.addView(view, view.getLayoutParams());
                locked = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        view.setVisibility(View.VISIBLE);

        // Jumps up by the ball height instantly, then slides back to 0 over 300 ms.
        // setListener(null) clears any listener left on the view's animator, which is reused.
        view.animate().translationY(-view.getBallViewHeight()).setListener(null).setDuration(0).start();
        view.animate().translationY(0).setListener(null).setDuration(300).start();
    }

    @Override
    public void destroyView() {
        if (view == null || !locked) {
            return;
        }

        try {
            // GONE keeps the view in the window; only refresh removes it.
            view.setVisibility(View.GONE);
            windowManager.updateViewLayout(view, view.getLayoutParams());
        } catch (Throwable e) {
            // Overlay could not be updated: send the "suicide" action to the guard service
            String packageName1 = BaseApplication.getInstance().getPackageName();
            ComponentName cn = new ComponentName(packageName1, "com.oz.screencapture.GameGuardService");
            // The explicit component means only that service receives the action.
            Intent intent = new Intent("suicide");
            intent.setComponent(cn);
            BaseApplication.getInstance().startService(intent);
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        // Cleared so the next createView adds the new view; removal errors are ignored.
        locked = false;
        if (view != null) {
            try {
                windowManager.removeViewImmediate(view);
            } catch (Exception ignored) {
            }
            view = null;
        }
    }

    /**
     * Throws NullPointerException when there is no view, either before show() or after refresh.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return view.getLayoutParams();
    }

    public void setPosition(int x) {
        // Does nothing without a view, and does not push the new x to the window manager.
        if (view != null) {
            view.setPosition(x);
        }
    }
}
