/*
 * Handles the "permission_flow_done" start command by reporting the result of the current
 * permission-flow step to the shared PermissionFlowManager singleton. It reads an int "type"
 * extra. A value of 1 finishes the step as succeeded. A value of -2 finishes it as failed only
 * when the "permission_name" extra names an entry in the manager's itemsByName map. Any other
 * value, including a missing extra, finishes it as failed. Binding is not offered.
 */
package material.com.floating_window.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.oz.permission.model.PermissionFlowItem;

import material.com.floating_window.permission.PermissionFlowManager;

public class AutoRecorderPermissionFlowService extends Service {

    static final String SERVICE_CLASS_NAME =
            "material.com.floating_window.service.AutoRecorderPermissionFlowService";
    private static final String TYPE = "type";
    private static final String PERMISSION_NAME = "permission_name";

    private PermissionFlowManager permissionManager = PermissionFlowManager.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "permission_flow_done".equals(intent.getAction())) {
            boolean finishFailed = true;
            // A missing extra reads as -1, which takes the failure path below with finishFailed
            // still true.
            int type = intent.getIntExtra(TYPE, -1);
            if (type == 1) {
                permissionManager.finishCurrent(true);
            } else {
                if (type == -2) {
                    // only finish as failed when the named permission is part of the flow
                    String permissionName = intent.getStringExtra(PERMISSION_NAME);
                    PermissionFlowItem permissionFlowItem = PermissionFlowManager.getInstance()
                            .itemsByName.get(permissionName == null ? "" : permissionName);
                    finishFailed = (permissionFlowItem != null);
                }
                if (finishFailed) {
                    permissionManager.finishCurrent(false);
                }
            }
        }
        // If the process is killed, the system does not recreate the service until another start
        // command arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // commands.
        return null;
    }
}
