/*
 * Declares a generic callback that starts, then ends in either success with a result or an error.
 */
package com.garsario.data.repository.cloud;

public interface ApiCallbacks {

    interface Callback<T> {
        void onStart();

        void onSuccess(T result);

        void onError(GameMeApiException e);
    }
}
