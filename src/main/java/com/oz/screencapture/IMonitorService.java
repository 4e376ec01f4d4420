package com.oz.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the game monitor service. The services run in the app's own process, so the Stub is handed to clients as a local
 * object and no calls are marshalled.
 */
public interface IMonitorService extends IInterface {
    String DESCRIPTOR = "com.oz.screencapture.IMonitorService";

    int getStatusCode() throws RemoteException;

    int getLevel() throws RemoteException;

    void reportEvent(int mode, String json) throws RemoteException;

    abstract class Stub extends Binder implements IMonitorService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's Stub from the binder it returned in onBind; null for any other binder.
         */
        public static IMonitorService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMonitorService ? (IMonitorService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
