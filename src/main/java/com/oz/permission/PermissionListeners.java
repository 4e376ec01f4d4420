package com.oz.permission;

import android.content.Intent;

/**
 * What a permission flow hands back when it ends.
 */
public class PermissionListeners {

    public interface BooleanCallback {
        /**
         * @param result true when every step's permission was granted
         */
        void onResult(boolean result);
    }

    public interface IntentCallback {
        /**
         * @param intent the screen-capture consent data, null when none was granted
         */
        void onIntent(Intent intent);
    }
}
