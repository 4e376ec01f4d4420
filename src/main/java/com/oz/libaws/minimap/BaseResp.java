package com.oz.libaws.minimap;

import android.support.annotation.Keep;

/**
 * Envelope of the recognition server's answers: {"code":0,"reason":"","data":{...}}; code 0 is OK.
 */
@Keep
public class BaseResp<T> {

  private int code = -1;
  private String reason;
  private T data;

  public boolean isOK() {
    return code == 0;
  }

  public String getReason() {
    return reason;
  }

  public T getData() {
    return data;
  }
}
