/*
 * Keeps at most one floating-window presenter for the process and picks its type from the target
 * package name. getWindow reuses the stored presenter when its tag matches the package. Otherwise
 * it releases all of the old presenter's windows before building a new one. getActiveWindow
 * exposes the same static field to other code, such as SupplyGroupAdapter, without creating
 * anything.
 */
package material.com.floating_window;

import android.content.Context;

import material.com.floating_window.overlay.FloatingWindowPresenter;
import material.com.floating_window.overlay.MarkerWindow;
import material.com.floating_window.overlay.PackageWindow;
import material.com.floating_window.overlay.SupplyWindow;

public class WindowProvider {


    /**
     * This field is static and shared process-wide. It stays null until the first getWindow call.
     */
    private static FloatingWindowPresenter activeWindow;

public static FloatingWindowPresenter getWindow(Context context, String selectedPkg) {
    if (activeWindow != null) {
        // Reuse happens only when the tag equals the requested package. If the package is null,
        // this equals returns false and the equals call below then throws a NullPointerException.
        if (activeWindow.getWindowTag().equals(selectedPkg)) {
            return activeWindow;
        } else {
            activeWindow.releaseAllWindows();
            activeWindow = null;
        }
    }
    // Two specific package names select MarkerWindow or SupplyWindow. Every other package name
    // gets a PackageWindow.
    if (selectedPkg.equals("com.epicgames.fortnite")) {
        activeWindow = new MarkerWindow(context, selectedPkg);
    } else if (selectedPkg.equals("com.tencent.ig")) {
        activeWindow = new SupplyWindow(context, selectedPkg);
    } else {
        activeWindow = new PackageWindow(context, selectedPkg);
    }
    return activeWindow;
}

    /**
     * Returns null until getWindow has completed once.
     */
    public static FloatingWindowPresenter getActiveWindow() {
        return activeWindow;
    }
}
