/*
 * Returns a new AwsUploader bound to the given context as the UploadHandler.
 */
package com.oz.libaws;

import android.content.Context;

import com.oz.libaws.upload.UploadHandler;

public class UploaderFactory {

    public static UploadHandler create(Context context, int clientType) {
        return new AwsUploader(context);
    }
}
