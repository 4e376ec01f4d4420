/*
 * Starts an upload and minimap request, and passes each OK response to a Callback. A running flag
 * guards requestOnce: it is set before the request and cleared only when the response is not OK or
 * the chain errors. After a success, further requestOnce calls are therefore ignored until reset
 * or setRunning(false) is called.
 */
package com.oz.libaws.minimap;

import com.orhanobut.logger.Logger;
import com.oz.libaws.MinimapUploader;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MinimapClient {

  public interface Callback {
    void onResult(MinimapResp resp);
  }

  public void requestOnce(String gamePack, String gameVer, MinimapReq req, Callback callback) {
    // A call made while a request is pending, or after a success, returns without doing anything.
    if (running) {
      return;
    }
    running = true;
    request(gamePack, gameVer, req, callback);
  }

  public void request(String gamePack, String gameVer, MinimapReq req, Callback callback) {
    // No observeOn is applied, so the Callback runs on whichever thread delivers the response.
    uploader.uploadFile(gamePack, gameVer, req).subscribe(new Observer<Object>() {
      @Override
      public void onNext(Object o) {
        // The cast is needed because the Observer is typed Object.
        onResponse((MinimapResp) o);
      }

      public void onResponse(MinimapResp minimapResp) {
        Logger.d(minimapResp);
        // A response that is not OK is only logged, and clearing running lets requestOnce try
        // again.
        if (minimapResp.isOK()) {
          callback.onResult(minimapResp);
        } else {
          Logger.e("minimap failed reason:%s", minimapResp.getReason());
          reset();
        }
      }

      @Override
      public void onError(Throwable e) {
        Logger.e(e, e.getMessage());
        reset();
      }

      @Override
      public void onComplete() {
        Logger.d((Object) "onComplete");
      }

      @Override
      public void onSubscribe(Disposable disposable) {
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
