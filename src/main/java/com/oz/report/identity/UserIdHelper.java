/*
 * Returns a per-install user id: first the static cache, then the value saved in shared
 * preferences, and otherwise a new id that is generated once and saved, so later calls and
 * launches reuse it.
 */
package com.oz.report.identity;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

import material.com.base.util.AppState;
import material.com.base.util.HashUtil;
import material.com.base.util.PrefStore;

public class UserIdHelper {
    private static String userId = null;
    public static String getUserId(Context context){
        if (!TextUtils.isEmpty(userId)){
            return userId;
        }
        String preUid = PrefStore.getString(context,"pref_stat","pref_stat_user_id","");
        if (!TextUtils.isEmpty(preUid)){
            userId = preUid;
        }else {
            userId = generateUserId(context);
            PrefStore.putString(context,"pref_stat","pref_stat_user_id",userId);
        }
        return userId;
    }

    /**
     * Joins package name, version name and signature, or uses a default id when that join is
     * empty, then appends a random UUID and hashes the result; each generation differs, so the id
     * stays stable only through the saved copy.
     */
    private static String generateUserId(Context context){
        String buff = AppState.getPackageName(context)+AppState.getVersionName(context)+ AppState.getSignature(context);
        return HashUtil.hash((TextUtils.isEmpty(buff)? AppState.getDefaultId():buff) + UUID.randomUUID().toString());
    }
}
