package com.oz.libaws.minimap;

import b.a.j;

import com.b.a.i;
import com.oz.libaws.MinimapUploader;

/**
 * Used through requestOnce, it keeps at most one minimap request running at a time.
 */
public class MinimapClient {

  public interface Callback {
    void onResult(MinimapResp resp);
  }

  public void requestOnce(String gamePack, String gameVer, MinimapReq req, Callback callback) {
    // Calls made while a request is running are dropped silently.
    if (running) {
      return;
    }
    running = true;
    request(gamePack, gameVer, req, callback);
  }

  public void request(String gamePack, String gameVer, MinimapReq req, Callback callback) {
    // Only an OK response reaches the callback; a non-OK response or an error is logged and clears
    // running.
    uploader.uploadFile(gamePack, gameVer, req).b(new j() {
      @Override
      public void a_(Object o) {
        onResponse((MinimapResp) o);
      }

      public void onResponse(MinimapResp minimapResp) {
        i.a(minimapResp);
        // After an OK result, running stays true, so later requestOnce calls are ignored until
        // reset.
        if (minimapResp.isOK()) {
          callback.onResult(minimapResp);
        } else {
          i.b("minimap failed reason:%s", minimapResp.getReason());
          reset();
        }
      }

      @Override
      public void a(Throwable e) {
        i.a(e, e.getMessage());
        reset();
      }

      @Override
      public void e_() {
        i.a((Object) "onComplete");
      }

      @Override
      public void a(b.a.b.b_2 disposable) {
      }
    });
  }

  private boolean running = false;

  private MinimapUploader uploader = new MinimapUploader();

  public MinimapClient setRunning(boolean running) {
    this.running = running;
    return this;
  }

  public void reset() {
    setRunning(false);
  }
}
