/*
 * The outcome of a finished upload: the file's url and how long the upload took.
 */
package com.oz.libaws.model;

public class UploadResult {
  public String url;
  public long duration; // 持续时间

  public UploadResult(String url, long duration) {
    this.url = url;
    this.duration = duration;
  }
}
