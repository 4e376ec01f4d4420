/*
 * Static startup helpers around Firebase. initialize sets up the default Firebase app, saves the
 * launch time in preferences and starts a remote data-config fetch. setAnalyticsUserId tags
 * Analytics events with the user id from UserIdHelper. handleDynamicLink asks Firebase Dynamic
 * Links to resolve any link in an intent and writes failures to the file log.
 */
package material.com.top.startup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.garsario.data.config2.DataConfig;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.oz.report.identity.UserIdHelper;

import material.com.base.util.FileLogUtils;
import material.com.base.util.PreferenceUtils;

public class FirebaseHelper {
    /**
     * Log tag for the failure messages written to the file log.
     */
    private static final String TAG = "a";


    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
        // The time is stored as a decimal string of epoch milliseconds under "STARTTIME".
        PreferenceUtils.put(context,"STARTTIME",String.valueOf(System.currentTimeMillis()));
        DataConfig.getInstance().fetchConfig();
    }

    public static void setAnalyticsUserId(Context context) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        String uid = UserIdHelper.getUserId(context);
        analytics.setUserId(uid);
    }

    public static void handleDynamicLink(final Intent intent) {
        // A null intent returns early, so Dynamic Links is never queried.
        if(intent == null){
            return;
        }
        OnSuccessListener<PendingDynamicLinkData> onSuccessListener = new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                handleLink(pendingDynamicLinkData);
            }

            public void handleLink(PendingDynamicLinkData pendingDynamicLinkData) {
                Uri shortUri = intent.getData();
                // The link data is null when the intent carries no dynamic link.
                if (pendingDynamicLinkData != null) {
                    Uri deepLink = pendingDynamicLinkData.getLink();
                }
            }
        };
        OnFailureListener onFailureListener = new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                FileLogUtils.logError(TAG, e.getMessage());
            }
        };
        // Both listeners run asynchronously once the lookup task completes; this method returns
        // right away.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }
}
