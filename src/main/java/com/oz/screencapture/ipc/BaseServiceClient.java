/*
 * Holds state shared by the service clients: the handler that runs delayed work, the `bound` flag
 * kept by each subclass's connection, and lastActiveTime, set at creation and refreshed by touch()
 * and on each connect or disconnect.
 */
package com.oz.screencapture.ipc;

import android.os.Handler;
import android.os.IBinder;

public abstract class BaseServiceClient {

    protected Handler handler;
    public volatile long lastActiveTime = System.currentTimeMillis();
    public volatile int retryCount;
    public volatile Object tag;
    volatile boolean bound = false;
    public volatile boolean stopped = false;

    protected BaseServiceClient() {

    }

    protected BaseServiceClient(Handler h) {
        this.handler = h;
    }

    public Handler getHandler() {
        return handler;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public void touch() {
        lastActiveTime = System.currentTimeMillis();
    }

    public IBinder asBinder() {
        return null;
    }
}
