/*
 * Singleton that owns the reporter list and fans calls out to it. init, debug mode and properties
 * go straight to every reporter. Events gain provider parameters and an optional "_release"
 * suffix, then pass through the EventBuffer.
 */
package com.oz.report;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <br> ClassName:   ReportManager
 */
class ReportManager implements Reporter{

  private static class InstanceHolder{
    /**
     * Built on the first getInstance call. The constructor reads ReportConfig then, so later flag
     * changes do not reach these reporters.
     */
    private static ReportManager INSTANCE = new ReportManager();
  }

  private ArrayList<Reporter> reporters;
  private EventBuffer cache;
  private boolean releaseMode = false;
  private ParamsProvider paramsProvider;

  private ReportManager(){

    reporters = new ArrayList<>();

    LegacyReporter legacyReporterImpl = new LegacyReporter();
    legacyReporterImpl.setEnabled(ReportConfig.legacyEnabled);

    FirebaseReporter firebaseReporterImpl = new FirebaseReporter();
    firebaseReporterImpl.setEnabled(ReportConfig.firebaseEnabled);

    // This order is the delivery order for every event: legacy first, then Firebase.
    reporters.add(legacyReporterImpl);
    reporters.add(firebaseReporterImpl);

    cache = new EventBuffer(reporters);

  }

  public void setParamsProvider(ParamsProvider paramsProvider){
    this.paramsProvider = paramsProvider;
  }

  public static ReportManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public void init(Context cxt, String appId){
    for(Reporter item : reporters){
      item.init(cxt, appId);
    }
  }

  @Override
  public void setDebugMode(boolean isDebug){
    for(Reporter item : reporters){
      item.setDebugMode(isDebug);
    }
  }

  @Override
  public void setProperty(@NonNull String key, @NonNull Object value) {
    for(Reporter item : reporters){
      item.setProperty(key, value);
    }
  }

  @Override
  public void logEvent(@NonNull String name, HashMap<String, Object> params) {

    HashMap<String, Object> objectHashMap = new HashMap<>();
    if(paramsProvider != null){
      paramsProvider.fillParams(objectHashMap);
    }

    if(!objectHashMap.isEmpty()){
      // Provider values overwrite same-named keys in the caller's map.
      params.putAll(objectHashMap);
    }

    if(releaseMode){
      // "open" becomes "open_release" when release mode is on.
      name = name + "_release";
    }

    cache.report(name, params);
  }

  public void flush(){
    cache.flush();
  }

  public void setReleaseMode(boolean isReleaseMode){
    this.releaseMode = isReleaseMode;
  }

}
