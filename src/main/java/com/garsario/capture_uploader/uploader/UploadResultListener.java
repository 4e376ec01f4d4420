/*
 * Receives true when an upload succeeds and false when it fails.
 */
package com.garsario.capture_uploader.uploader;

/**
 * 传输结果的回调
 */
public interface UploadResultListener {
    void onResult(boolean isSuccess);
}
