package com.oz.permission;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oz.permission.flow.DefaultFlowFactory;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's permission flow (home and Moments screens): runs its steps one at a time in the order
 * given. A step that is ready is passed over; otherwise it opens its screen and waits until the
 * screen reports to PermissionFlowService. A failed step goes to the back of the queue while it has
 * attempts left. When no step is left the flow ends with the BooleanCallback and the
 * IntentCallback.
 */
public class PermissionFlowManager {

    private static final String TAG = "PermissionFlowManager";

    /**
     * Each step's item under its type name, filled by DefaultFlowFactory; the screens look their
     * item up here by the "permission_name" extra.
     */
    public final Map<String, PermissionFlowItem> flowItems = new ConcurrentHashMap<>();

    private final Deque<PermissionFlowAction> pendingItems = new ArrayDeque<>();
    private final DefaultFlowFactory factory = new DefaultFlowFactory();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PermissionFlowAction currentItem;
    private volatile boolean allGranted = true;
    private PermissionListeners.BooleanCallback resultCallback;
    private PermissionListeners.IntentCallback intentCallback;
    private StringBuffer log;

    private PermissionFlowManager() {
    }

    private static class InstanceHolder {
        static final PermissionFlowManager INSTANCE = new PermissionFlowManager();
    }

    public static PermissionFlowManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Screen capture and overlay, the two the game overlays need: the first-time hint, then each
     * permission with two attempts, the explanation screen between a refusal and the second try.
     */
    public static void startFlow(Activity activity, PermissionListeners.BooleanCallback callback) {
        getInstance().start(callback, "hint-first", 1, "capture", 2, "overlay", 2, "explain", 1);
    }

    public static void startOverlayFlow(Activity activity, PermissionListeners.BooleanCallback callback) {
        getInstance().start(callback, "overlay", 1);
    }

    /**
     * Every step type once, in the factory's order; a step whose permission is held is passed
     * over, so with storage missing the write request comes first.
     */
    public static void startTestFlow(Activity activity, PermissionListeners.BooleanCallback callback) {
        getInstance().start(callback, "write", 1, "capture", 1, "record", 1, "retry", 1, "overlay", 1,
                "help-overlay", 1, "hint-first", 1, "usage_access", 1, "explain", 1);
    }

    /**
     * @param steps pairs of step type and attempt count
     */
    private synchronized void start(PermissionListeners.BooleanCallback callback, Object... steps) {
        allGranted = true;
        log = new StringBuffer();
        pendingItems.clear();
        flowItems.clear();
        currentItem = null;
        intentCallback = null;
        resultCallback = callback;
        for (int i = 0; i + 1 < steps.length; i += 2) {
            PermissionFlowAction action = factory.createFlow((String) steps[i], (Integer) steps[i + 1]);
            if (action != null) {
                pendingItems.addLast(action);
            }
        }
        // Posted: callers set the IntentCallback right after startFlow returns, and a flow whose
        // steps are all ready ends within its first processNext.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // a grant found by an earlier run's polling must not close this run's screens
                PermissionManager.getInstance().getStateLiveData().setValue(null);
                processNext();
            }
        });
    }

    public void setIntentCallback(PermissionListeners.IntentCallback callback) {
        this.intentCallback = callback;
    }

    /**
     * @return true when the flow has ended or waits on a screen, false when it moved on
     */
    public synchronized boolean processNext() {
        currentItem = pendingItems.peekFirst();
        if (currentItem == null) {
            Log.d(TAG, "flow done:\n" + log);
            PermissionListeners.BooleanCallback result = resultCallback;
            PermissionListeners.IntentCallback intent = intentCallback;
            // Each run ends once: a later report finds no callbacks.
            resultCallback = null;
            intentCallback = null;
            try {
                if (result != null) {
                    result.onResult(allGranted);
                }
                if (intent != null) {
                    intent.onIntent(PermissionManager.getInstance().pendingIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (currentItem.isReady()) {
            allGranted = currentItem.checkCondition() && allGranted;
            finishCurrent(true);
            return false;
        }
        if (currentItem.execute()) {
            return true;
        }
        allGranted = currentItem.checkCondition() && allGranted;
        finishCurrent(true);
        return false;
    }

    /**
     * Ends the current step: passed, or failed and moved behind the others for another attempt.
     */
    public synchronized void finishCurrent(boolean success) {
        if (currentItem != null) {
            appendLog((success ? "done-ok-" : "done-failed-") + currentItem.item);
            pendingItems.remove(currentItem);
            if (!success) {
                pendingItems.addLast(currentItem);
            }
        }
        currentItem = null;
        processNext();
    }

    /**
     * @return whether the step now waiting on its screen has this name; reports from other
     * screens are not for it
     */
    public synchronized boolean isCurrent(String name) {
        return currentItem != null && currentItem.item.name.equalsIgnoreCase(name);
    }

    /**
     * The user turned the flow down: the remaining steps are dropped and the flow ends as not
     * granted.
     */
    public synchronized void cancel() {
        appendLog("cancel");
        if (currentItem == null && pendingItems.isEmpty()) {
            return;
        }
        pendingItems.clear();
        currentItem = null;
        allGranted = false;
        processNext();
    }

    public void appendLog(String content) {
        StringBuffer buffer = log;
        if (buffer != null) {
            buffer.append(content).append('\n');
        }
    }
}
