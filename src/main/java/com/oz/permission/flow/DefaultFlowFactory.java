/*
 * Maps a case-insensitive type string to one of nine PermissionFlowAction subclasses, each built
 * around a new PermissionFlowItem holding the given times and type, and records that item in
 * PermissionFlowManager's flowItems. create serves callers of the FlowFactory interface and
 * returns the same object that createFlow builds.
 */
package com.oz.permission.flow;

import com.oz.permission.PermissionFlowManager;
import com.oz.permission.flow.check.CaptureFlow;
import com.oz.permission.flow.check.ExplainFlow;
import com.oz.permission.flow.check.HelpOverlayFlow;
import com.oz.permission.flow.check.HintFirstFlow;
import com.oz.permission.flow.check.OverlayFlow;
import com.oz.permission.flow.check.RecordFlow;
import com.oz.permission.flow.check.RetryFlow;
import com.oz.permission.flow.check.UsageAccessFlow;
import com.oz.permission.flow.check.WriteFlow;
import com.oz.permission.model.PermissionFlowItem;

/**
 * Creates the built-in permission flow actions by type.
 */
public class DefaultFlowFactory implements FlowFactory {

    /**
     * FlowFactory is implemented without a type argument, so this method returns Object; callers
     * that need a PermissionFlowAction can call createFlow directly.
     */
    @Override
    public Object create(String type, int times) {
        return createFlow(type, times);
    }

    public PermissionFlowAction createFlow(String type, int times) {
        // Stays null when no branch matches; a null type also matches none, because
        // equalsIgnoreCase on a literal returns false for null.
        PermissionFlowAction flowAction = null;
        if ("write".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new WriteFlow(item);
        } else if ("capture".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new CaptureFlow(item);
        } else if ("record".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new RecordFlow(item);
        } else if ("retry".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new RetryFlow(item);
        } else if ("overlay".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new OverlayFlow(item);
        } else if ("help-overlay".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new HelpOverlayFlow(item);
        } else if ("hint-first".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new HintFirstFlow(item);
        } else if ("usage_access".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new UsageAccessFlow(item);
        } else if ("explain".equalsIgnoreCase(type)) {
            PermissionFlowItem item = new PermissionFlowItem(times, type);
            flowAction = new ExplainFlow(item);
        }
        // register the item with the manager
        if (flowAction != null) {
            // The key is the type string exactly as passed, so "WRITE" and "write" both build a
            // WriteFlow but are registered under two different keys.
            PermissionFlowManager.getInstance().flowItems.put(type, flowAction.item);
        }
        // For an unknown type such as "camera" this is null and nothing has been registered.
        return flowAction;
    }
}
