/*
 * A minimap response that adds two locally measured timings to a BaseResp carrying MinimapData.
 */
package com.oz.libaws.minimap;

import android.support.annotation.Keep;

@Keep
public class MinimapResp extends BaseResp<MinimapData> {

  /**
   * Marked transient. MinimapUploader.requestMinimap writes both once the response arrives: the
   * upload time here and the HTTP round trip below.
   */
  private transient long uploadImageDuration;
  private transient long httpMinimapDuration;

  public long getUploadImageDuration() {
    return uploadImageDuration;
  }

  public MinimapResp setUploadImageDuration(long uploadImageDuration) {
    this.uploadImageDuration = uploadImageDuration;
    return this;
  }

  public long getHttpMinimapDuration() {
    return httpMinimapDuration;
  }

  public MinimapResp setHttpMinimapDuration(long httpMinimapDuration) {
    this.httpMinimapDuration = httpMinimapDuration;
    return this;
  }
}
