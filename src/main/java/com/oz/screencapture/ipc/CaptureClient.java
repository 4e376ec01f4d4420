/*
 * Binds to the capture screen service and forwards getResolution to it. While not connected, it
 * starts a bind and answers with a marker string instead of a resolution.
 */
package com.oz.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.oz.libscreenlocation.ScreenLocator;
import com.oz.screencapture.CaptureScreenService;
import com.oz.screencapture.ICaptureService;
import com.oz.screencapture.support.StorageUtils;

import material.com.base.app.BaseApplication;

public class CaptureClient extends BaseServiceClient implements ICaptureService {

    ICaptureService remote;
    IBinder binder;
    public volatile ScreenLocator locator = null;

    public CaptureClient() {

    }

    /**
     * Calls bindService on every call, without checking `remote` or `bound`.
     */
    public void bind(Context ctx) {
        try {
            Intent intent = new Intent(ctx, CaptureScreenService.class);
            intent.setAction("com.oz.screencapture.capture");
            ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * `bound` is cleared only when unbindService does not throw; any exception is printed and
     * swallowed.
     */
    public void unbind(Context ctx) {
        try {
            ctx.unbindService(connection);
            bound = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getResolution(int dst) {
        try {
            if (remote != null) {
                if (StorageUtils.getAvailableSpaceMb() < 100) {
                    return "NoSpace";
                }
                return remote.getResolution(dst);
            } else {
                bind(BaseApplication.getInstance());
                if (StorageUtils.getAvailableSpaceMb() < 100) {
                    return "NoSpace";
                } else {
                    return "Later";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The connection keeps `remote`, `binder` and `bound` in step and refreshes lastActiveTime on
     * each change.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            lastActiveTime = System.currentTimeMillis();
            remote = null;
            binder = null;
            bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            remote = ICaptureService.Stub.asInterface(service);
            bound = true;
            lastActiveTime = System.currentTimeMillis();
        }

    };

}
