/*
 * Runs a queue of permission actions one at a time on a process-wide singleton and reports once
 * when the queue is empty. startFlow resets the singleton, loads the actions from a
 * PermissionFlowConfig, stores its callbacks and calls processNext. processNext does one of three
 * things: it retires a ready action, hands control to an action whose execute returns true, or
 * fires the callbacks when nothing is left. finishCurrent removes or requeues the current action
 * and then calls processNext again, so each completion drives the next step.
 */
package com.oz.screencapture.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionFlow {

    /**
     * The head of the deque is the action run next; enqueue pushes to the head, so actions run in
     * reverse order of enqueueing.
     */
    private Deque<PermissionFlowAction> pendingItems;
    /**
     * Maps a name to its item; filled by enqueue and also by PermissionItemFactory whenever it
     * creates an item.
     */
    public ConcurrentHashMap<String, PermissionFlowItem> itemsByName;
    private PermissionFlowAction currentItem;
    /**
     * Holds the AND of checkCondition results over actions that were already ready; it starts true
     * on each reset.
     */
    private volatile boolean allSucceeded;
    private PermissionFlowConfig.ResultCallback doneCallback;
    private PermissionFlowConfig.IntentCallback intentCallback;

    private PermissionFlow() {
        this.allSucceeded = true;
        this.itemsByName = new ConcurrentHashMap<>();
        this.pendingItems = new ArrayDeque<>(4);
    }

    public void enqueue(PermissionFlowAction action) {
        // Because of addFirst, config actions A then B run as B first, then A.
        pendingItems.addFirst(action);
        itemsByName.put(action.item.name, action.item);
    }

    public void reset() {
        this.allSucceeded = true;
        // log stays null until the first reset, and appendLog drops text while it is null.
        this.log = new StringBuffer();
        this.pendingItems.clear();
        this.itemsByName.clear();
    }

    public static class InstanceHolder {
        static final PermissionFlow INSTANCE = new PermissionFlow();
    }

    public static PermissionFlow getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setDoneCallback(PermissionFlowConfig.ResultCallback callback) {
        this.doneCallback = callback;
    }

    public void setIntentCallback(PermissionFlowConfig.IntentCallback callback) {
        this.intentCallback = callback;
    }

    public synchronized boolean processNext() {
        // This uses peek, not poll, so the action stays queued until finishCurrent removes it.
        currentItem = pendingItems.peekFirst();
        if (currentItem == null) {
            try {
                Log.e("ALLDONE", "AllDONE::::" + log);
                if (doneCallback != null) {
                    doneCallback.onResult(allSucceeded);
                }
                if (intentCallback != null) {
                    intentCallback.onIntent(PermissionManager.getInstance().pendingIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (currentItem.isReady()) {
            // Example: ready actions reporting true then false leave allSucceeded false; actions
            // finished through execute never change it.
            allSucceeded = currentItem.checkCondition() && allSucceeded;
            finishCurrent(true);
            return false;
        }

        // A true result leaves the action at the head and returns; the queue does not advance
        // until finishCurrent is called.
        if (currentItem.execute()) {
            return true;
        }
        finishCurrent(true);
        return false;
    }

    private StringBuffer log;

    public void appendLog(String content) {
        if (log != null) {
            log.append(content);
            log.append("\n");
        }
    }

    /**
     * With success false the action moves to the tail, so it is tried again after the others. Both
     * paths clear currentItem and recurse into processNext, which re-enters this same monitor.
     */
    public synchronized void finishCurrent(boolean success) {
        if (currentItem != null) {
            PermissionFlowItem item = itemsByName.get(currentItem.item.name);
            Log.e("DENY", "DONE::::" + item);
            if (success) {
                PermissionFlow.getInstance().appendLog("done-ok-" + currentItem + " :" + item);
                pendingItems.remove(currentItem);
            } else {
                PermissionFlow.getInstance().appendLog("done-failed-" + currentItem + " :" + item);
                pendingItems.remove(currentItem);
                pendingItems.addLast(currentItem);
            }
        }
        currentItem = null;
        processNext();
    }


    /**
     * startActivity is not used here. The callbacks are replaced on each call, and reset discards
     * any earlier queue and log.
     */
    public static void startFlow(@Nullable Class startActivity, @NonNull PermissionFlowConfig config) {
        PermissionFlow flow = getInstance();
        flow.reset();
        for (PermissionFlowAction action : config.getPendingActions()) {
            flow.enqueue(action);
        }
        flow.setDoneCallback(config.getDoneCallback());
        flow.setIntentCallback(config.getIntentCallback());
        flow.processNext();
    }
}
