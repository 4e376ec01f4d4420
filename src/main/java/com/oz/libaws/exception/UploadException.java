/*
 * A checked exception for failed uploads that keeps its reason both as the message and in
 * getReason.
 */
package com.oz.libaws.exception;

public class UploadException extends Exception {
  private static final long serialVersionUID = 880933593095358673L;

  private String reason;

  public UploadException(String reason) {
    super(reason);
    this.reason = reason;
  }

  public String getReason() {
    return reason;
  }
}
