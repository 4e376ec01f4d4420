/*
 * The contract for an uploader that reports a request's outcome through an UploadListener.
 */
package com.oz.libaws.upload;

import com.oz.libaws.model.UploadRequest;

public interface UploadHandler {
  void handle(UploadRequest uploadRequest, UploadListener uploadListener);
}
