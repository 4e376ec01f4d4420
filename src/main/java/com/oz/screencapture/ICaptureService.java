package com.oz.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the capture service: the recording resolution for a quality level. The services run in the app's own process, so the Stub is handed to clients as a local
 * object and no calls are marshalled.
 */
public interface ICaptureService extends IInterface {
    String DESCRIPTOR = "com.oz.screencapture.ICaptureService";

    String getResolution(int dst) throws RemoteException;

    abstract class Stub extends Binder implements ICaptureService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's Stub from the binder it returned in onBind; null for any other binder.
         */
        public static ICaptureService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICaptureService ? (ICaptureService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
