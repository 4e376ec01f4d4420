/*
 * Queues events and forwards them, in arrival order, to every reporter in batches. A flush happens
 * when a report finds more than 5 seconds since the last flush, or when flush is called.
 */
package com.oz.report;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <br> ClassName:   EventBuffer
 */
class EventBuffer {

  private ArrayList<Reporter> reporters;
  private long lastFlushTime;
  private boolean caching = true;
  private final List<Pair<String, HashMap<String, Object>>> buffer = Collections.synchronizedList(new ArrayList<>());

  public EventBuffer(ArrayList<Reporter> reporters){
    this.reporters = reporters;
  }

  private boolean isFlushDue() {
    // lastFlushTime starts at 0, so the first report flushes at once. Later events wait for a
    // report arriving over 5000 ms after the last flush.
    return ((System.currentTimeMillis() - lastFlushTime) > 5000);
  }

  private void enqueue(String event, HashMap<String, Object> params) {
    buffer.add(new Pair<String, HashMap<String, Object>>(event, params));
    log("cacheEvent ");
  }

  private void log(String s) {
  }

  private void dispatch(String event, HashMap<String, Object> params){
    if(reporters != null){
      for(Reporter reporter : reporters){
        reporter.logEvent(event, params);
      }
    }
  }

  public void report(String event, HashMap<String, Object> params) {
    log("report to cache");

    if(caching) {
      synchronized (buffer) {
        enqueue(event, params);
        if (isFlushDue()) {
          flush();
        }
      }
    }else{
      dispatch(event, params);
    }
  }

  public void flush(){
    log("flush");
    // Locks the list's own monitor, the one the synchronized list uses, so iteration cannot
    // interleave with report. Reporters are called while the lock is held.
    synchronized (buffer) {
      lastFlushTime = System.currentTimeMillis();
      if (buffer.isEmpty()) {
        return;
      }

      for(Pair<String, HashMap<String, Object>> entity : buffer){
        dispatch(entity.first, entity.second);
      }

      buffer.clear();
    }
  }

}
