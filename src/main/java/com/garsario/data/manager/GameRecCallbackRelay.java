package com.garsario.data.manager;

import com.garsario.data.bean.GameRecBean;
import com.garsario.data.dao.LoadCallbacks;
import com.garsario.data.repository.cloud.ApiCallbacks;
import com.garsario.data.repository.cloud.GameMeApiException;

/**
 * Relays API callbacks to loadCallback on the main thread. Both fields must be set before the
 * request starts, since run() dereferences them there. onStart is reported through the
 * no-argument onSuccess.
 */
class GameRecCallbackRelay implements ApiCallbacks.Callback<GameRecBean> {

    LoadCallbacks.LoadCallback loadCallback;
    GameDetectManager gameDetectManager;

    @Override
    public void onStart() {
        gameDetectManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onSuccess();
            }
        });
    }

    @Override
    public void onSuccess(GameRecBean result) {
        gameDetectManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onSuccess(result);
            }
        });
    }

    @Override
    public void onError(GameMeApiException exception) {
        gameDetectManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onFailure(exception);
            }
        });
    }
}
