/*
 * Nests a callback type extending HttpCallback with a no-argument onSuccess and an onFailure
 * taking an Exception.
 */
package com.garsario.data.dao;

import com.garsario.data.repository.cloud.http.HttpCallback;

public interface LoadCallbacks {


    interface LoadCallback<T> extends HttpCallback<T> {

        public abstract void onSuccess();

        @Override
        public abstract void onFailure(Exception e);
    }
}
