// Stand-in for the com.util.log logging helper, which no registry serves: debug lines go to
// Android's log.
package com.util.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
