/*
 * Uploads one item of type T and reports the outcome through the listener.
 */
package com.garsario.capture_uploader.uploader;

public interface Uploader <T> {
    void upload(T t, UploadResultListener listener);
}
