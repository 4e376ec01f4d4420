/*
 * Calls a provider method and retries while the result is null. It makes up to three attempts with
 * a 3 ms pause after each failed one, then a fourth, final attempt whose result is returned even
 * if null. An IllegalArgumentException from the resolver on any attempt makes it return null at
 * once.
 */
package com.calveto;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 为避免Provider调用失败，用于重试的功能.
 */
public class ProviderCaller {

    public static @Nullable
    Bundle callWithRetry(Context context,
                         @NonNull Uri uri, @NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle data = null;
        try {
            for (int i = 0; i < 3; i++) {
                data = context.getContentResolver().call(uri, method, arg, extras);
                if (data != null) {
                    return data;
                }
                try {
                    // Short pause before the next attempt; an interrupt only cuts it short and the
                    // loop continues.
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Fourth attempt after three null results; no pause follows it.
            data = context.getContentResolver().call(uri, method, arg, extras);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        return data;
    }

}
