/*
 * Lets other processes read and write this app's SharedPreferences files through
 * ContentProvider.call instead of table operations. A caller names an operation with a method
 * string and passes the file name, key and value or default in the extras Bundle. call opens that
 * preferences file, runs the read, write, remove, clear or contains, and returns any result in a
 * new Bundle. After every put it also notifies the URI formed by the authority, the file name and
 * the key, so observers registered on that exact path learn of the change.
 */
package com.calveto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * RemotePreferences通过该provider提供IO.
 */
public class ApplicationProvider extends ContentProvider {

    /**
     * The method strings must match, character for character, the literals RemotePreferences
     * sends; an unmatched method falls through every branch of call and gets back an empty Bundle.
     */
    private static final String METHOD_PUT_STRING = "METHOD_PUT_STRING";
    private static final String METHOD_PUT_INT = "METHOD_PUT_INT";
    private static final String METHOD_PUT_LONG = "METHOD_PUT_LONG";
    private static final String METHOD_PUT_FLOAT = "METHOD_PUT_FLOAT";
    private static final String METHOD_PUT_BOOLEAN = "METHOD_PUT_BOOLEAN";
    private static final String METHOD_CONTAINS1 = "METHOD_CONTAINS1";
    private static final String METHOD_CLEAR1 = "METHOD_CLEAR1";
    /**
     * Bundle keys shared with the client side: the file name, the key, the default for reads and
     * the value for writes.
     */
    private static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";
    private static final String EXTRA_KEY = "EXTRA_KEY";
    private static final String EXTRA_DEFAULT_VALUE1 = "EXTRA_DEFAULT_VALUE1";
    private static final String EXTRA_VALUE1 = "EXTRA_VALUE1";
    private static final String METHOD_REMOVE1 = "METHOD_REMOVE1";
    private static final String METHOD_GET_INT1 = "METHOD_GET_INT1";
    private static final String METHOD_GET_STRING1 = "METHOD_GET_STRING1";
    private static final String METHOD_GET_FLOAT = "METHOD_GET_FLOAT";
    private static final String METHOD_GET_BOOLEAN = "METHOD_GET_BOOLEAN";
    private static final String METHOD_GET_LONG1 = "METHOD_GET_LONG1";

    public static Uri buildUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + "." + "app_preference");
    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; each call opens its preferences file on demand.
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // There is no cursor access; all data moves through call.
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Null when the provider is not yet attached to a context; ProviderCaller treats a null
        // result as failure and tries again.
        if (getContext() == null) {
            return null;
        }

        Bundle data = new Bundle();

        // extras must not be null, since every path reads the file name from it.
        String name = extras.getString(EXTRA_FILE_NAME);
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);

        if(METHOD_CONTAINS1.equals(method)){
            boolean contains = sharedPreferences.contains(extras.getString(EXTRA_KEY));
            // The contains result is stored under the looked-up key itself, not under
            // EXTRA_VALUE1.
            data.putBoolean(extras.getString(EXTRA_KEY), contains);
        }else if(METHOD_CLEAR1.equals(method)){
            // Unlike the put branches, clear and remove send no change notification, so observers
            // are not told.
            sharedPreferences.edit().clear().apply();
        }else if (METHOD_REMOVE1.equals(method)){
            sharedPreferences.edit().remove(extras.getString(EXTRA_KEY)).apply();
        }else if (METHOD_GET_INT1.equals(method)) {
            // If the caller sent no default, Bundle.getInt yields 0, so a missing key reads back
            // as 0.
            data.putInt(EXTRA_VALUE1, sharedPreferences.getInt(extras.getString(EXTRA_KEY),
                    extras.getInt(EXTRA_DEFAULT_VALUE1)));
        }
        else if (METHOD_GET_STRING1.equals(method)) {
            data.putString(EXTRA_VALUE1, sharedPreferences.getString(extras.getString(EXTRA_KEY),
                    extras.getString(EXTRA_DEFAULT_VALUE1)));
        }
        else if (METHOD_GET_LONG1.equals(method)) {
            data.putLong(EXTRA_VALUE1, sharedPreferences.getLong(extras.getString(EXTRA_KEY),
                    extras.getLong(EXTRA_DEFAULT_VALUE1)));
        }

        else if (METHOD_GET_FLOAT.equals(method)) {
            data.putFloat(EXTRA_VALUE1, sharedPreferences.getFloat(extras.getString(EXTRA_KEY),
                    extras.getFloat(EXTRA_DEFAULT_VALUE1)));
        }

        else if (METHOD_GET_BOOLEAN.equals(method)) {
            data.putBoolean(EXTRA_VALUE1, sharedPreferences.getBoolean(extras.getString(EXTRA_KEY),
                    extras.getBoolean(EXTRA_DEFAULT_VALUE1)));
        }

        else if (METHOD_PUT_INT.equals(method)) {
            // apply updates the in-memory map at once and writes to disk later, so the following
            // notification and any later get already see the new value.
            sharedPreferences.edit().putInt(extras.getString(EXTRA_KEY), extras.getInt(EXTRA_VALUE1)).apply();
            getContext().getContentResolver().notifyChange(Uri.parse(buildUri(getContext()).toString() + "/" + name + "/" +
                    extras.getString(EXTRA_KEY)), null);
        }

        else if (METHOD_PUT_STRING.equals(method)) {
            sharedPreferences.edit().putString(extras.getString(EXTRA_KEY), extras.getString(EXTRA_VALUE1)).apply();
            getContext().getContentResolver().notifyChange(Uri.parse(buildUri(getContext()).toString() + "/" + name + "/" +
                    extras.getString(EXTRA_KEY)), null);
        }
        else if (METHOD_PUT_LONG.equals(method)) {
            sharedPreferences.edit().putLong(extras.getString(EXTRA_KEY), extras.getLong(EXTRA_VALUE1)).apply();
            getContext().getContentResolver().notifyChange(Uri.parse(buildUri(getContext()).toString() + "/" + name + "/" +
                    extras.getString(EXTRA_KEY)), null);
        }
        else if (METHOD_PUT_FLOAT.equals(method)) {
            sharedPreferences.edit().putFloat(extras.getString(EXTRA_KEY), extras.getFloat(EXTRA_VALUE1)).apply();
            getContext().getContentResolver().notifyChange(Uri.parse(buildUri(getContext()).toString() + "/" + name + "/" +
                    extras.getString(EXTRA_KEY)), null);
        }
        else if (METHOD_PUT_BOOLEAN.equals(method)) {
            sharedPreferences.edit().putBoolean(extras.getString(EXTRA_KEY), extras.getBoolean(EXTRA_VALUE1)).apply();
            getContext().getContentResolver().notifyChange(Uri.parse(buildUri(getContext()).toString() + "/" + name + "/" +
                    extras.getString(EXTRA_KEY)), null);
        }

        // Always non-null once a context exists, even for an unknown method, so ProviderCaller
        // does not retry that case.
        return data;
    }
}
