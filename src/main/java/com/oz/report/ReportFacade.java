/*
 * Static entry point for analytics: every call goes to the ReportManager singleton, which fans it
 * out to the reporters. The report methods build a one-entry map and end in reportWithParams.
 */
package com.oz.report;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

import com.oz.reporter.util.DeviceInfo;
import material.com.base.util.StringUtils;

/**
 * <br> ClassName:   ReportFacade
 */
public class ReportFacade {

  public static void init(Context context, String appId, boolean releaseMode, boolean debugMode){
    // Reporters are initialized first, so FirebaseReporter has its analytics instance when the
    // device properties arrive.
    com.oz.report.ReportManager.getInstance().init(context, appId);
    setReleaseMode(releaseMode);
    setDebugMode(debugMode);
    setProperty("device", DeviceInfo.getDevice());
    setProperty("product", DeviceInfo.getProduct());
  }

  public static void setDebugMode(boolean debugMode){
    com.oz.report.ReportManager.getInstance().setDebugMode(debugMode);
  }

  public static void report(@NonNull String event) {
    // report("open") sends event "open" with params {open: ""}.
    reportValue(event, "");
  }

  public static void reportValue(@NonNull String event, String value) {
    reportKeyValue(event, event, value);
  }

  public static void reportKeyValue(@NonNull String event, String key, Object value) {

    // An empty event or key drops the call; a null value is still kept.
    if(StringUtils.isEmpty(event) || StringUtils.isEmpty(key)) {
      return;
    }

    HashMap<String, Object> params = new HashMap<>();
    params.put(key, value);

    reportWithParams(event, params);
  }

  public static void reportWithParams(@NonNull String event, HashMap<String, Object> params) {

    if (StringUtils.isEmpty(event)){
      return;
    }

    // ReportManager adds provider parameters into this same map, so the caller's map is changed.
    ReportManager.getInstance().logEvent(event, params);
  }

  public static void setProperty(String key, Object value){
    ReportManager.getInstance().setProperty(key, value);
  }

  public static void flush(){
    ReportManager.getInstance().flush();
  }

  public static void setParamsProvider(ParamsProvider paramsProvider){
    ReportManager.getInstance().setParamsProvider(paramsProvider);
  }

  public static void setReleaseMode(boolean releaseMode){
    ReportManager.getInstance().setReleaseMode(releaseMode);
  }

}
