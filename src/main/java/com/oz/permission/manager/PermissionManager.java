/*
 * Holds process-wide permission state in a lazily created singleton: an intent waiting to be
 * delivered, a cached overlay-grant flag, and a LiveData that carries the current request as a
 * permission name plus a request code. checkOverlayPermission trusts the cached flag first and
 * only then asks PermissionChecker, passing the application instance.
 */
package com.oz.permission.manager;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.oz.permission.device.PermissionChecker;

import material.com.base.app.BaseApplication;

public class PermissionManager {
    private MutableLiveData<RequestState> stateLiveData;
    public volatile Intent pendingIntent = null;
    public volatile boolean overlayGranted = false;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private PermissionManager() {
    }

    private static class SingletonHolder {
        /**
         * The instance is built on the first getInstance call, and class initialization keeps this
         * lazy setup thread-safe.
         */
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

    public static PermissionManager getInstance() {
        return PermissionManager.SingletonHolder.INSTANCE;
    }

    public boolean hasPendingIntent() {
        return pendingIntent != null;
    }


    public boolean checkOverlayPermission() {
        try {
            return overlayGranted || PermissionChecker.hasOverlayPermission(BaseApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the check is reported as not granted.
            return false;
        }
    }


    public MutableLiveData<RequestState> getStateLiveData() {
        // This is created without synchronization and setValue must run on the main thread, so the
        // first call belongs there; the LiveData starts out holding null.
        if (stateLiveData == null) {
            stateLiveData = new MutableLiveData<RequestState>();
            stateLiveData.setValue(null);
        }
        return stateLiveData;
    }

    public static class RequestState {
        public String permission;
        public int requestCode;

        public RequestState(String permission, int requestCode) {
            this.permission = permission;
            this.requestCode = requestCode;
        }
    }

}
