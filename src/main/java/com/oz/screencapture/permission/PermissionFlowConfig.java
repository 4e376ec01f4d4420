/*
 * Collects the settings for one permission flow. A builder turns permission names into actions
 * through PermissionItemFactory and queues them in call order. It also holds the result and intent
 * callbacks, and build produces a config that PermissionFlow.startFlow reads.
 */
package com.oz.screencapture.permission;

import android.content.Context;
import android.content.Intent;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.screencapture.permission.flow.PermissionItemFactory;

import java.util.ArrayDeque;
import java.util.Deque;

public class PermissionFlowConfig {
    public interface ResultCallback {
        void onResult(boolean allSuccess);
    }

    public interface IntentCallback {
        void onIntent(Intent i);
    }

    private PermissionFlowConfig.ResultCallback doneCallback;
    private PermissionFlowConfig.IntentCallback intentCallback;

    /**
     * Returns the live deque, not a copy; startFlow iterates it in order.
     */
    public Deque<PermissionFlowAction> getPendingActions() {
        return pendingActions;
    }

    private Deque<PermissionFlowAction> pendingActions = new ArrayDeque<>();

    public ResultCallback getDoneCallback() {
        return doneCallback;
    }

    public IntentCallback getIntentCallback() {
        return intentCallback;
    }

    /**
     * The builder's actions are copied into this config's own deque, so addItem calls after build
     * do not change a config that is already built.
     */
    PermissionFlowConfig(PermissionFlowConfig.Builder builder) {
        this.doneCallback = builder.doneCallback;
        this.intentCallback = builder.intentCallback;
        pendingActions.addAll(builder.pendingActions);
    }

    public static class Builder {
        public Context context;
        public PermissionFlowConfig.ResultCallback doneCallback;
        public PermissionFlowConfig.IntentCallback intentCallback;
        /**
         * Creating an item also registers it in the PermissionFlow singleton's name map as a side
         * effect.
         */
        public PermissionItemFactory actionFactory = new PermissionItemFactory();
        public Deque<PermissionFlowAction> pendingActions = new ArrayDeque<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * level is passed to the factory unchanged. An unrecognised name makes the factory return
         * null, and ArrayDeque rejects null elements with NullPointerException.
         */
        public PermissionFlowConfig.Builder addItem(String name, int level) {
            PermissionFlowAction item = actionFactory.createItem(name, level);
            pendingActions.add(item);
            return this;
        }

        /**
         * Same as addItem(name, 1).
         */
        public PermissionFlowConfig.Builder addItem(String name) {
            pendingActions.add(actionFactory.createItem(name, 1));
            return this;
        }

        public PermissionFlowConfig.Builder setDoneCallback(PermissionFlowConfig.ResultCallback doneCallback) {
            this.doneCallback = doneCallback;
            return this;
        }

        public PermissionFlowConfig.Builder setIntentCallback(PermissionFlowConfig.IntentCallback intentCallback) {
            this.intentCallback = intentCallback;
            return this;
        }

        public PermissionFlowConfig build() {
            return new PermissionFlowConfig(this);
        }
    }

}
