package material.com.floating_window.util;

import android.content.Context;
import android.view.WindowManager;

/**
 * Window manager and overlay flags shared by the floating components and presenters.
 */
public class ComponentFactory {

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static WindowManager createWindowManager(Context context) {
        return getWindowManager(context);
    }

    /**
     * Extra flags for devices that need them: the overlay may extend past the screen's decor
     * (notch and status bar areas).
     */
    public static void applyOverlayFlags(WindowManager.LayoutParams params) {
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }
}
