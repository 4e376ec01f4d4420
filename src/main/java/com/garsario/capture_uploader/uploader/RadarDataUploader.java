/*
 * Uploads the local file of a RadarData row under the fixed key prefix main_pubg_radar_ring_arg.
 * It reports the handler's success or failure to the listener as true or false.
 */
package com.garsario.capture_uploader.uploader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.service.UploadService;
import com.garsario.capture_uploader.utils.PathUtils;
import com.oz.libaws.UploaderFactory;
import com.oz.libaws.exception.UploadException;
import com.oz.libaws.model.UploadRequest;
import com.oz.libaws.model.UploadResult;
import com.oz.libaws.upload.UploadHandler;
import com.oz.libaws.upload.UploadListener;
import com.oz.libaws.util.KeyUtils;

public class RadarDataUploader implements Uploader<RadarData> {

    UploaderDatabase database;
    public UploadHandler uploadHandler;

    public RadarDataUploader(Context context) {
        database = UploaderDatabase.getInstance(context);
        uploadHandler = UploaderFactory.create(context, 1);
    }

    @Override
    public void upload(final RadarData radarData, final UploadResultListener listener) {

        // A null or empty local path skips the upload, and the listener is never called.
        if (!TextUtils.isEmpty(radarData.getLocalPath())) {
            Log.e(UploadService.TAG, "start upload pic, radarData.path = " + radarData.getLocalPath());

            // The key comes from this prefix plus the file name from PathUtils; for example,
            // /sdcard/cap/r.png contributes r.png.
            String jsonKey = "main_pubg_radar_ring_arg";


            //根据jsonKey和文件名生成上传的key
            UploadRequest.Builder builder = new UploadRequest.Builder(KeyUtils.buildKey(jsonKey, PathUtils.getFileName(radarData.getLocalPath())), radarData.getLocalPath());

            //提交上传请求并注册结果回调
            uploadHandler.handle(builder.build(), new UploadListener() {

                @Override
                public void onProgress(UploadRequest request, int currentProgress) {
                }

                @Override
                public void onSuccess(UploadRequest request, UploadResult result) {
                    listener.onResult(true);
                    // The URL is appended directly after the path, with no separator.
                    Log.e(UploadService.TAG, "finish upload pic, radarData.path = " + radarData.getLocalPath() + result.url);
                }

                @Override
                public void onFailure(UploadRequest request, UploadException exception) {
                    Log.e(UploadService.TAG, "fail upload pic, radarData.path = " + radarData.getLocalPath() + exception.toString());
                    listener.onResult(false);
                }

            });
        }
    }

}
