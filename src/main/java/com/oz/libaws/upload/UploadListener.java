/*
 * Callbacks for UploadHandler.handle. MinimapUploader ignores onProgress and turns onFailure and
 * onSuccess into an Observable error or value.
 */
package com.oz.libaws.upload;

import com.oz.libaws.exception.UploadException;
import com.oz.libaws.model.UploadRequest;
import com.oz.libaws.model.UploadResult;

public interface UploadListener {

  void onProgress(UploadRequest uploadRequest, int progress);

  void onFailure(UploadRequest uploadRequest, UploadException exception);

  void onSuccess(UploadRequest uploadRequest, UploadResult result);
}
