/*
 * An immutable pair of a storage key and a local file path, created only through its Builder,
 * whose constructor takes both values.
 */
package com.oz.libaws.model;

public class UploadRequest {

  private final String key;
  private final String filePath;

  private UploadRequest(Builder builder) {
    this.key = builder.key;
    this.filePath = builder.filePath;
  }

  public String getKey() {
    return key;
  }

  public String getFilePath() {
    return filePath;
  }

  /**
   * build copies the builder's key and path into a new UploadRequest.
   */
  public static class Builder {
    public Builder(String key, String filePath) {
      this.key = key;
      this.filePath = filePath;
    }

    private String key;
    private String filePath;

    public UploadRequest build() {
      return new UploadRequest(this);
    }
  }
}
