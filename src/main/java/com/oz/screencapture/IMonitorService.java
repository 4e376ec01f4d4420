package com.oz.screencapture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The guard service's binder interface (the form aidl gives): its capture status, its quality
 * level, and events reported to it.
 */
public interface IMonitorService extends IInterface {

    int getStatusCode() throws RemoteException;

    int getLevel() throws RemoteException;

    void reportEvent(int mode, String json) throws RemoteException;

    abstract class Stub extends Binder implements IMonitorService {
        private static final String DESCRIPTOR = "com.oz.screencapture.IMonitorService";
        static final int TRANSACTION_getStatusCode = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getLevel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_reportEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object in this process, else a proxy that calls across processes. */
        public static IMonitorService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMonitorService) {
                return (IMonitorService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getStatusCode:
                    data.enforceInterface(DESCRIPTOR);
                    int status = getStatusCode();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case TRANSACTION_getLevel:
                    data.enforceInterface(DESCRIPTOR);
                    int level = getLevel();
                    reply.writeNoException();
                    reply.writeInt(level);
                    return true;
                case TRANSACTION_reportEvent:
                    data.enforceInterface(DESCRIPTOR);
                    int mode = data.readInt();
                    String json = data.readString();
                    reportEvent(mode, json);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMonitorService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getStatusCode() throws RemoteException {
                return readInt(TRANSACTION_getStatusCode);
            }

            @Override
            public int getLevel() throws RemoteException {
                return readInt(TRANSACTION_getLevel);
            }

            @Override
            public void reportEvent(int mode, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    data.writeString(json);
                    remote.transact(TRANSACTION_reportEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private int readInt(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
