/*
 * Invokes ContentResolver.call up to three times and pauses 3 ms after each null result. It then
 * makes one final call and returns that result even if it is null, so a provider that keeps
 * answering null is called four times.
 */
package com.oz.reporter.database.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ReporterCallHelper {

    @Nullable
    public static Bundle callWithRetry(Context context, @NonNull Uri uri, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {

        final int RETRY_TIMES = 3;
        try {
            for (int i = 0; i < RETRY_TIMES; i += 1) {
                Bundle result = context.getContentResolver().call(uri, method, arg, extras);
                if (result != null){
                    return result;
                }
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return context.getContentResolver().call(uri, method, arg, extras);
        } catch (IllegalArgumentException e){
            return null;
        }
    }
}
