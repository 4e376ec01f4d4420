package com.oz.libaws;

import android.content.Context;

import com.oz.libaws.exception.UploadException;
import com.oz.libaws.model.UploadRequest;
import com.oz.libaws.model.UploadResult;
import com.oz.libaws.upload.UploadHandler;
import com.oz.libaws.upload.UploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import material.com.base.net.HostRedirect;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads a file to the storage endpoint with an HTTP PUT of its bytes under the request's key.
 * The result carries the object's url and the time the upload took; callbacks arrive on
 * OkHttp's thread.
 */
public class AwsUploader implements UploadHandler {

  private static final String ENDPOINT = "https://storage.example/gamera-uploads/";

  private static final OkHttpClient client = new OkHttpClient.Builder()
          .connectTimeout(30, TimeUnit.SECONDS)
          .writeTimeout(60, TimeUnit.SECONDS)
          .addInterceptor(HostRedirect.INSTANCE)
          .build();

  public AwsUploader(Context context) {
  }

  @Override
  public void handle(final UploadRequest uploadRequest, final UploadListener uploadListener) {
    final File file = new File(uploadRequest.getFilePath());
    if (!file.isFile()) {
      uploadListener.onFailure(uploadRequest, new UploadException("File not exists: " + file));
      return;
    }
    final String url = ENDPOINT + uploadRequest.getKey();
    final long start = System.currentTimeMillis();
    Request request = new Request.Builder().url(url).put(new RequestBody() {
      @Override
      public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
      }

      @Override
      public long contentLength() {
        return file.length();
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        byte[] buffer = new byte[8192];
        long sent = 0;
        try (InputStream in = new FileInputStream(file)) {
          for (int n; (n = in.read(buffer)) > 0; ) {
            sink.write(buffer, 0, n);
            sent += n;
            uploadListener.onProgress(uploadRequest, (int) (sent * 100 / file.length()));
          }
        }
      }
    }).build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        uploadListener.onFailure(uploadRequest, new UploadException(String.valueOf(e.getMessage())));
      }

      @Override
      public void onResponse(Call call, Response response) {
        response.close();
        if (response.isSuccessful()) {
          uploadListener.onSuccess(uploadRequest, new UploadResult(url, System.currentTimeMillis() - start));
        } else {
          uploadListener.onFailure(uploadRequest, new UploadException("HTTP " + response.code()));
        }
      }
    });
  }
}
