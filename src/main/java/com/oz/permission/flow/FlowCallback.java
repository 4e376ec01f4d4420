/*
 * Hook that PermissionFlowAction runs as its action each time an attempt executes.
 */
package com.oz.permission.flow;

public interface FlowCallback {
    void onDone();
}
