/*
 * Uploads the local image of a MapData row that has no URL yet. upload picks a key prefix from the
 * row's type and combines it with the file name into the upload key. It then hands the request to
 * an upload handler and turns the handler's success or failure callback into true or false on the
 * given listener.
 */
package com.garsario.capture_uploader.uploader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
import com.garsario.capture_uploader.service.UploadService;
import com.garsario.capture_uploader.utils.PathUtils;
import com.oz.libaws.UploaderFactory;
import com.oz.libaws.exception.UploadException;
import com.oz.libaws.model.UploadRequest;
import com.oz.libaws.model.UploadResult;
import com.oz.libaws.upload.UploadHandler;
import com.oz.libaws.upload.UploadListener;
import com.oz.libaws.util.KeyUtils;

public class MapDataUploader implements Uploader<MapData> {

    UploaderDatabase database;
    /**
     * Built by the UploaderFactory of the upload library, not by the UploaderFactory class in this
     * package.
     */
    public UploadHandler uploadHandler;

    public MapDataUploader(Context context) {
        database = UploaderDatabase.getInstance(context);
        uploadHandler = UploaderFactory.create(context, 1);
    }

    @Override
    public void upload(final MapData mapData, final UploadResultListener listener) {

        // When the row already has a URL, nothing is uploaded and the listener is never called.
        if (TextUtils.isEmpty(mapData.getUrl())) {
            Log.e(UploadService.TAG, "start upload pic, mapData.path = " + mapData.getLocalPath());

            String jsonKey = "mapdata";
            // Type 0 takes the prefix from the row's tag, types 1 to 7 use fixed names, and any
            // other type keeps "mapdata". For example, a type 3 row at /sdcard/cap/a.png gets
            // prefix main_pubg_start_arg and file name a.png.
            if (mapData.getType() == 0) {
                //通用接口
                jsonKey = mapData.getTag();
            } else if (mapData.getType() == 1) {
                //地图定位
                jsonKey = "main_pubg_map_pos_arg";
            } else if (mapData.getType() == 2) {
                //地图分类
                jsonKey = "main_pubg_map_class_arg";
            } else if (mapData.getType() == 3) {
                //开始
                jsonKey = "main_pubg_start_arg";
            } else if (mapData.getType() == 4) {
                //结束
                jsonKey = "main_pubg_end_arg";
            } else if (mapData.getType() == 5) {
                //小地图
                jsonKey = "main_pubg_small_map_pos_arg";
            } else if (mapData.getType() == 6) {
                //击杀数
                jsonKey = "main_pubg_kill_num_pos_arg";
            } else if (mapData.getType() == 7) {
                //第一人称和第三人称模式
                jsonKey = "main_pubg_person_mode_arg";
            }


            //根据jsonKey和文件名生成上传的key
            UploadRequest.Builder builder = new UploadRequest.Builder(KeyUtils.buildKey(jsonKey, PathUtils.getFileName(mapData.getLocalPath())), mapData.getLocalPath());

            //提交上传请求并注册结果回调
            uploadHandler.handle(builder.build(), new UploadListener() {

                // Progress is ignored; only onSuccess and onFailure reach the listener.
                @Override
                public void onProgress(UploadRequest request, int currentProgress) {
                }

                @Override
                public void onSuccess(UploadRequest request, UploadResult result) {
                    listener.onResult(true);
                    Log.e(UploadService.TAG, "finish upload pic, mapData.path = " + mapData.getLocalPath() + "----url=" + result.url);
                }

                @Override
                public void onFailure(UploadRequest request, UploadException exception) {
                    listener.onResult(false);
                    Log.e(UploadService.TAG, "fail upload pic, mapData.path = " + mapData.getLocalPath() + "----exception = " + exception.toString());
                }

            });
        }
    }

}
