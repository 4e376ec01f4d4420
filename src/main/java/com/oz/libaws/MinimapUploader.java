/*
 * Uploads a local file and then posts a minimap request about it, as one RxJava chain. uploadFile
 * checks the file and builds an UploadRequest, and upload creates an UploadHandler on the io
 * scheduler. uploadAndMinimap runs the upload, writes the returned url into the caller's
 * MinimapReq, and hands it to requestMinimap. requestMinimap posts the request and stamps both the
 * upload time and the HTTP time on the response. buildRequest fills the device and app fields of a
 * MinimapReq before this starts.
 */
package com.oz.libaws;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.oz.libaws.exception.UploadException;
import com.oz.libaws.minimap.MinimapApi;
import com.oz.libaws.minimap.MinimapReq;
import com.oz.libaws.minimap.MinimapResp;
import com.oz.libaws.model.UploadRequest;
import com.oz.libaws.model.UploadResult;
import com.oz.libaws.upload.UploadHandler;
import com.oz.libaws.upload.UploadListener;
import com.oz.libaws.util.KeyUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import material.com.base.app.BaseApplication;
import material.com.base.net.RetrofitManager;
import material.com.base.util.AppInfo;
import material.com.base.util.AppState;
import material.com.base.util.DensityUtil;

public class MinimapUploader {

    private static final String URL = "https://ml.api.example/api/v1/minimap";

    /**
     * Created once, when the class loads, from the shared Retrofit instance; every MinimapUploader
     * uses this same proxy.
     */
    private static final MinimapApi minimapApi =
            RetrofitManager.getInstance().getRetrofit().create(MinimapApi.class);

    /**
     * Turns the listener callbacks into emitter calls; each callback checks emitter.isDisposed() first and
     * does nothing once it is true.
     */
    private void performUpload(UploadHandler uploadHandler, final UploadRequest uploadRequest,
            final ObservableEmitter<UploadResult> emitter) {
        uploadHandler.handle(uploadRequest, new UploadListener() {
            // Progress is dropped, so the Observable only ever emits the final result.
            @Override
            public void onProgress(UploadRequest request, int progress) {
            }

            @Override
            public void onFailure(UploadRequest request, UploadException exception) {
                Logger.t("Uploader")
                        .d("upload failed %s", exception != null ? exception.getReason() : "");
                if (!emitter.isDisposed()) {
                    // The failure ends the chain with this exception, so the minimap request is
                    // never made.
                    emitter.onError(exception);
                }
            }

            @Override
            public void onSuccess(UploadRequest request, UploadResult result) {
                Logger.t("Uploader").d("upload success %s", result.url);
                if (!emitter.isDisposed()) {
                    // onNext is followed at once by onComplete, so the downstream flatMap sees
                    // exactly one UploadResult.
                    emitter.onNext(result);
                    emitter.onComplete();
                }
            }
        });
    }

    Observable<UploadResult> uploadObservable(@NonNull UploadHandler uploadHandler,
            @NonNull UploadRequest uploadRequest) {
        // Nothing is uploaded until subscription, and each subscriber starts its own upload
        // through performUpload.
        return Observable.create((ObservableOnSubscribe<UploadResult>) emitter -> performUpload(uploadHandler, uploadRequest, emitter));
    }

    Observable<MinimapResp> requestMinimap(MinimapReq MinimapReq, final long uploadDuration) {
        // Taken when requestMinimap is called, which flatMap does just before subscribing, so the
        // difference covers roughly the HTTP round trip. For example, a start of 1000 ms and a
        // response at 1350 ms record 350.
        final long startTime = System.currentTimeMillis();
        // subscribeOn below runs the POST on the io scheduler.
        return minimapApi.postMinimap(URL, MinimapReq).doOnNext(new Consumer<MinimapResp>() {
            @Override
            public void accept(MinimapResp minimapResp) {
                // The upload time is carried from UploadResult.duration into the response, so
                // callers read both timings from one object.
                minimapResp.setUploadImageDuration(uploadDuration);
                long end = System.currentTimeMillis();
                long duration = end - startTime;
                minimapResp.setHttpMinimapDuration(duration);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fills every field except imgUrl, which uploadAndMinimap sets after the upload. The screen is
     * written as width*height, so 1080 and 1920 give "1080*1920".
     */
    public static MinimapReq buildRequest(String gamePack, String gameVer, String mid) {
        Context context = BaseApplication.getContext();
        return new MinimapReq().setAppPack(context.getPackageName())
                .setAppVer(String.valueOf(AppInfo.getAppVersion(context)))
                .setScreen(String.format("%s*%s", DensityUtil.getScreenWidth(context),
                        DensityUtil.getScreenHeight(context)))
                .setOsVer(String.valueOf(Build.VERSION.SDK_INT))
                .setModel(AppState.getDeviceModel())
                .setGamePack(gamePack)
                .setGameVer(gameVer)
                .setMid(mid);
    }

    /**
     * The handler is created on subscription on the io scheduler, keeping its construction off the
     * calling thread.
     */
    Observable<UploadHandler> createUploader() {
        return Observable.create(new ObservableOnSubscribe<UploadHandler>() {
            @Override
            public void subscribe(ObservableEmitter<UploadHandler> emitter) {
                try {
                    UploadHandler uploadHandler = UploaderFactory.create(BaseApplication.getContext(), 1);
                    emitter.onNext(uploadHandler);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A creation error is logged and then sent downstream, so upload fails without
                    // ever calling uploadAndMinimap.
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io());
    }

    public Observable<MinimapResp> uploadFile(String gamePack, String onePiecePath, MinimapReq req) {
        // Existence is checked once, when uploadFile is called, not at subscription. A missing
        // file gives an Observable that fails with IOException and creates no uploader.
        File file = new File(onePiecePath);
        if (file.exists()) {
            // The storage key comes from KeyUtils.buildKey with gamePack and the bare file name,
            // while the full path is kept for reading the file.
            final UploadRequest uploadRequest =
                    new UploadRequest.Builder(KeyUtils.buildKey(gamePack, file.getName()), onePiecePath)
                            .build();
            return upload(uploadRequest, req);
        } else {
            return Observable.error(new IOException("File not exists"));
        }
    }

    public Observable<MinimapResp> upload(@NonNull final UploadRequest uploadRequest,
            final MinimapReq req) {
        // The handler emitted by createUploader feeds the upload and minimap steps.
        return createUploader().flatMap(new Function<UploadHandler, ObservableSource<MinimapResp>>() {
            @Override
            public ObservableSource<MinimapResp> apply(UploadHandler uploadHandler) {
                return uploadAndMinimap(uploadHandler, uploadRequest, req);
            }
        });
    }

    public Observable<MinimapResp> uploadAndMinimap(@NonNull UploadHandler uploadHandler,
            @NonNull UploadRequest uploadRequest, final MinimapReq req) {
        return uploadObservable(uploadHandler, uploadRequest).flatMap(new Function<UploadResult, ObservableSource<MinimapResp>>() {
            @Override
            public ObservableSource<MinimapResp> apply(UploadResult uploadResult) {
                // This mutates the caller's req, so that same object carries the url into the POST
                // body.
                req.setImgUrl(uploadResult.url);
                return requestMinimap(req, uploadResult.duration);
            }
        });
    }
}
