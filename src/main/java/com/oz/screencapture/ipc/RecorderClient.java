/*
 * Binds to the recorder screen service and forwards the recorder calls to it. It schedules delayed
 * start requests on a handler supplied by the caller. Calls made before the connection completes
 * start a bind and return error codes, or are dropped.
 */
package com.oz.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.orhanobut.logger.Logger;
import com.oz.screencapture.IRecorderService;
import com.oz.screencapture.RecorderScreenService;
import com.oz.screencapture.support.StorageUtils;

import material.com.base.app.BaseApplication;

public class RecorderClient extends BaseServiceClient implements IRecorderService {

    IRecorderService remote;
    IBinder binder;
    /**
     * Set once bindService has been called, so unbind can release a binding that has not connected
     * yet.
     */
    private boolean bindRequested;

    public RecorderClient(Handler h) {
        super(h);
    }

    public void bind(Context context) {
        // A connected, bound client skips rebinding; bindRequested is set only if bindService did
        // not throw.
        if (remote != null && bound) {
            return;
        }
        try {
            Intent intent = new Intent(context, RecorderScreenService.class);
            intent.setAction("com.oz.screencapture.recorder");
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            bindRequested = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void unbind(Context context) {
        // unbindService is called only when this client bound or asked to bind, and both flags are
        // cleared afterwards.
        if (bound || bindRequested) {
            context.unbindService(connection);
            bound = false;
            bindRequested = false;
        }

    }

    @Override
    public int getStatus() throws RemoteException {
        if (remote != null) {
            return remote.getStatus();
        }
        bind(BaseApplication.getInstance());
        // service not bound yet
        return -5001;
    }

    @Override
    public int startRecording(String name) throws RemoteException {
        if (remote != null) {
            if (StorageUtils.getAvailableSpaceMb() < 100) {
                // not enough free space
                return -21;
            }
            return remote.startRecording(name);
        } else {
            bind(BaseApplication.getInstance());
            if (StorageUtils.getAvailableSpaceMb() < 100) {
                return -21;
            }
            startRecordingDelayed(name);
        }
        return -5001;
    }

    /**
     * Runs on the constructor's handler thread; if the service has still not connected after 2
     * seconds, the start is dropped.
     */
    void startRecordingDelayed(String name) {
        handler.postDelayed(() -> {
            startRecordingNow(name);
        }, 2000);
    }

    private void startRecordingNow(String name) {
        try {
            if (remote != null) {
                remote.startRecording(name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void pauseRecording() throws RemoteException {
        if (remote != null) {
            remote.pauseRecording();
        }
    }

    @Override
    public void resumeRecording() throws RemoteException {
        if (remote != null) {
            remote.resumeRecording();
        }
    }

    @Override
    public void stopRecording() throws RemoteException {
        if (remote != null) {
            remote.stopRecording();
        }
    }

    /**
     * Both callbacks log, refresh lastActiveTime and keep `remote` and `bound` in step.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.e("IPC-Capture:%s","onServiceDisconnected......");
            lastActiveTime = System.currentTimeMillis();
            remote = null;
            binder = null;
            bound = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.e("IPC-Capture:%s","onServiceConnected......");
            binder = service;
            remote = IRecorderService.Stub.asInterface(service);
            bound = true;
            lastActiveTime = System.currentTimeMillis();
        }

    };

}
