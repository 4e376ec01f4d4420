/*
 * A presenter whose window tag is the package name passed to its constructor.
 */
package material.com.floating_window.overlay;

import android.content.Context;

public class PackageWindow extends FloatingWindowPresenter {
    String packageName2;

    public PackageWindow(Context context,String packageName) {
        super(context,packageName);
        packageName2=packageName;

    }


    @Override
    public String getWindowTag() {
        return packageName2;
    }
}
