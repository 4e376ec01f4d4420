package com.oz.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the recorder services. Status codes: -5001 not bound, -21/41 no space, -20
 * no screen permission, 5 error, 5000 started, 50010 recording, 50020 paused, 50030 stopped. The services run in the app's own process, so the Stub is handed to clients as a local
 * object and no calls are marshalled.
 */
public interface IRecorderService extends IInterface {
    String DESCRIPTOR = "com.oz.screencapture.IRecorderService";

    int getStatus() throws RemoteException;

    int startRecording(String name) throws RemoteException;

    void pauseRecording() throws RemoteException;

    void resumeRecording() throws RemoteException;

    void stopRecording() throws RemoteException;

    abstract class Stub extends Binder implements IRecorderService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's Stub from the binder it returned in onBind; null for any other binder.
         */
        public static IRecorderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRecorderService ? (IRecorderService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
