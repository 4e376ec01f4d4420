/*
 * Measures elapsed wall-clock milliseconds between successive logTime calls while enabled, logging
 * each gap under the bigtimer tag; lastTime is shared static state that every logged call resets.
 */
package material.com.top.app;

import com.orhanobut.logger.Logger;

public class AppTimer {

    public static long lastTime = System.currentTimeMillis();
    private static boolean enabled;

    public static void setEnabled(boolean sign) {
        enabled = sign;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logTime(String msg) {
        if (isEnabled()) {
            long now = System.currentTimeMillis();
            long diff = (now - lastTime);
            Logger.t("bigtimer").d("%s : diff %s ms", msg, diff);
            lastTime = System.currentTimeMillis();
        }
    }
}
