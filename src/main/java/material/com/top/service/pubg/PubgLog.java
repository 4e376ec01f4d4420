/*
 * Routes detection log messages to the Logger library at debug level under the PubgDetector tag.
 */
package material.com.top.service.pubg;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;

class PubgLog {
    static void logFormatted(@NonNull String format, @Nullable Object... args) {
        Logger.t("PubgDetector").d(format, args);
    }

    static void log(@Nullable Object log) {
        Logger.t("PubgDetector").d(log);
    }
}
