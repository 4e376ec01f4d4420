/*
 * Reporter backed by Firebase Analytics: init binds the instance and user id. While enabled,
 * properties become user properties and events are logged with string parameters.
 */
package com.oz.report;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.oz.report.identity.UserIdHelper;

import java.util.HashMap;
import java.util.Map;

class FirebaseReporter implements Reporter {

  private FirebaseAnalytics analytics;
  private boolean enabled = true;

  @Override
  public void init(Context cxt, String appId) {
    analytics = FirebaseAnalytics.getInstance(cxt);
    // The user id comes from UserIdHelper; appId is unused.
    FirebaseAnalytics.getInstance(cxt).setUserId(UserIdHelper.getUserId(cxt));
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void setDebugMode(boolean debug) {
    //ignore
  }

  @Override
  public void setProperty(String key, Object value) {

    if (enabled) {
      // While enabled, properties set before init are dropped with an error log.
      if (analytics == null) {
        Log.e("FirebaseReporter", "firebaseAnalytics is null," + "key is : " + key);
        return;
      }
      analytics.setUserProperty(key, value.toString());
    }

  }

  @Override
  public void logEvent(@NonNull String name, HashMap<String, Object> params) {
    if (enabled) {
      Bundle bundle = toBundle(params);
      // Events logged before init are dropped silently.
      if (null != analytics) {
        analytics.logEvent(name, bundle);
      }
    }
  }

  private static Bundle toBundle(HashMap<String, Object> params) {
    Bundle bundle = new Bundle();
    if (params != null && params.size() > 0) {
      for (Map.Entry<String, Object> entry : params.entrySet()) {
        // Each value is stored through toString, and null becomes an empty string, so numbers
        // arrive as text.
        bundle.putString(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString
                ());
      }
    }
    return bundle;
  }
}
