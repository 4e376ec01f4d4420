/*
 * Binds to a monitor service in the caller's own package and forwards status, level and event
 * calls to its AIDL proxy once connected. The connection callbacks set or clear the proxy, and the
 * registered flag tracks whether bindService was called, so that unbind is attempted only after a
 * bind. Before a connection exists, or after it drops, the getters return 0 and reportEvent does
 * nothing. RemoteException from the remote side is rethrown, while other exceptions are printed
 * and fall back to those defaults.
 */
package com.oz.screencapture.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.oz.screencapture.IMonitorService;

public class MonitorServiceClient extends BaseServiceClient implements IMonitorService {

    /**
     * Swaps the proxy and bound flag as the service connects or dies.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = service;
            remoteService = IMonitorService.Stub.asInterface(service);
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // registered stays true here, so unbindMonitorService still releases the connection
            // after the service dies.
            remoteService = null;
            binder = null;
            bound = false;
        }
    };

    private IMonitorService remoteService;

    private IBinder binder;

    /**
     * True from a bindService call until unbindMonitorService, independent of bound, which follows
     * the connection callbacks.
     */
    private boolean registered;

    public void bindMonitorService(Context context) {
        try {
            // Targets the service by explicit class name within the caller's package, so no intent
            // resolution across apps is involved.
            Intent innerGuard = new Intent().setClassName(context, "com.oz.screencapture.GameGuardService");
            innerGuard.setAction("com.oz.screencapture.monitor");
            // Binding failures are only logged; callers see the unconnected defaults.
            // A binding is registered whatever bindService returns, and must be unbound.
            context.bindService(innerGuard, connection, Context.BIND_AUTO_CREATE);
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unbindMonitorService(Context context) {
        try {
            // Unbinds only if a binding was registered, because unbinding an unregistered connection throws.
            if (registered) {
                context.unbindService(connection);
                registered = false;
                bound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getStatusCode() throws RemoteException {
        try {
            if (remoteService != null) {
                return remoteService.getStatusCode();
            }
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-remote failure gives the same 0 as having no connection, so callers cannot tell
        // these cases apart.
        return 0;
    }

    @Override
    public int getLevel() throws RemoteException {
        try {
            if (remoteService != null) {
                return remoteService.getLevel();
            }
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void reportEvent(int mode, String json) throws RemoteException {
        try {
            if (remoteService != null) {
                // Without a connection the event is dropped without any error.
                remoteService.reportEvent(mode, json);
            }
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
