/*
 * Client side of ApplicationProvider: each instance pairs a context with a preferences file name.
 * Every getter and putter packs the file name, the key and the value or default into a Bundle
 * under the string keys the provider reads. It then sends the Bundle with
 * ProviderCaller.callWithRetry. Getters return the caller's default when the call yields null.
 * Puts make the provider notify the authority/file/key URI that registerObserver listens on.
 */
package com.calveto;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppIconUtil;

/**
 * SharedPreferences代理，其实现的功能和SharedPreferences基本一致，不同的是其数据的修改会同步到其他进程.
 */
public class RemotePreferences{

    /**
     * Sent with every request so the provider opens the same file for all operations of this
     * instance.
     */
    private String fileName;

    private Context context;

    /**
     * Static, so it is shared by every instance once first built; it depends only on the package
     * name.
     */
    private static Uri authorityUri;

    private RemotePreferences(Context context, String name) {
        // A null or empty name falls back to "<package>_preferences", for example
        // "com.example_preferences".
        if(TextUtils.isEmpty(name)) {
            this.fileName = context.getPackageName() + "_" +  "preferences";
        }
        else {
            this.fileName = name;
        }
        this.context = context;
    }


    public static RemotePreferences create(Context context, String name) {
        return new RemotePreferences(context, name);
    }

    /**
     * Built from the first context passed in and reused by all later calls.
     */
    private static Uri getAuthorityUri(Context context) {
        if(authorityUri == null) {
            authorityUri = ApplicationProvider.buildUri(context);
        }
        return authorityUri;
    }

    public void remove2(String key) {
        AppIconUtil.checkDeprecated(fileName, true, "should use remove() instead");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        // The result is ignored, and the provider sends no change notification for a remove.
        ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_REMOVE1", null, extra);
    }

    /**
     * Uses BaseApplication's context rather than an instance, so it can be called without a
     * RemotePreferences object.
     */
    public static void registerObserver(ContentObserver observer, String fileName, String key) {
        // Because notifyForDescendants is false, the observer fires only for this exact file/key
        // path that the provider notifies after a put.
        BaseApplication.getContext().getContentResolver().registerContentObserver(Uri.parse(getAuthorityUri(BaseApplication.getContext()).toString() +
                "/" + fileName + "/" + key), false, observer);
    }

    public int getInt2(String key, int defaultValue) {
        AppIconUtil.checkDeprecated(fileName, true, "should use getInt() instead");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putInt("EXTRA_DEFAULT_VALUE1", defaultValue);
        Bundle newData = ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_GET_INT1", null, extra);
        // A null Bundle means every attempt failed; a Bundle lacking EXTRA_VALUE1 also falls back
        // to the default.
        return newData != null ? newData.getInt("EXTRA_VALUE1", defaultValue) : defaultValue;
    }

    public String getString2(String key, String defaultValue) {
        AppIconUtil.checkDeprecated(fileName, true, "should use getString() instead");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putString("EXTRA_DEFAULT_VALUE1", defaultValue);
        Bundle newData = ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_GET_STRING1", null, extra);
        // The provider may put a null string back, and Bundle.getString with a default returns
        // that default only for a missing key or a null value.
        return newData != null ? newData.getString("EXTRA_VALUE1", defaultValue) : defaultValue;
    }

    public long getLong2(String key, long defaultValue) {
        AppIconUtil.checkDeprecated(fileName, true, "should use getLong() instead");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putLong("EXTRA_DEFAULT_VALUE1", defaultValue);
        Bundle newData = ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_GET_LONG1", null, extra);
        // Same fallback as getInt2, written as an explicit branch.
        if (newData != null) {
            return newData.getLong("EXTRA_VALUE1", defaultValue);
        }
        return defaultValue;
    }

    public boolean getBoolean3(String key, boolean defaultValue) {
        AppIconUtil.checkDeprecated(fileName, true, "should use getBoolean() instead");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putBoolean("EXTRA_DEFAULT_VALUE1", defaultValue);
        Bundle newData = ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_GET_BOOLEAN", null, extra);
        // The provider stores the answer under EXTRA_VALUE1 here, unlike its contains reply, which
        // is keyed by the key itself.
        return newData != null ? newData.getBoolean("EXTRA_VALUE1", defaultValue) : defaultValue;
    }

    public void putString2(String key, String value) {
        AppIconUtil.checkDeprecated(fileName, true, "should use putString() instead");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putString("EXTRA_VALUE1", value);
        // Fire-and-forget: the provider writes with apply and then notifies observers of this key.
        ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_PUT_STRING", null, extra);
    }

    public void putInt2(String key, int value) {
        AppIconUtil.checkDeprecated(fileName, true, "should use putInt() instead");
        Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putInt("EXTRA_VALUE1", value);
        // The return value is dropped, so a write that fails on every attempt is silent.
        ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_PUT_INT", null, extra);
    }

    public void putLong2(String key, long value) {
        AppIconUtil.checkDeprecated(fileName, true, "should use putLong() instead");
        final Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putLong("EXTRA_VALUE1", value);
        // Same pattern as putInt2 with a long value under EXTRA_VALUE1.
        ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_PUT_LONG", null, extra);
    }

    public void putBoolean2(String key, boolean value) {
        AppIconUtil.checkDeprecated(fileName, true, "should use putBoolean() instead");
        final Bundle extra = new Bundle();
        extra.putString("EXTRA_FILE_NAME", fileName);
        extra.putString("EXTRA_KEY", key);
        extra.putBoolean("EXTRA_VALUE1", value);
        // On success the provider notifies the "/fileName/key" URI, reaching observers added
        // through registerObserver.
        ProviderCaller.callWithRetry(context, getAuthorityUri(context), "METHOD_PUT_BOOLEAN", null, extra);
    }
}
