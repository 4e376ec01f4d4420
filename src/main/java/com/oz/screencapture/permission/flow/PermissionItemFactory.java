/*
 * Maps a permission name to a check action wrapping a new PermissionFlowItem of the given level,
 * and records that item in the PermissionFlow singleton's name map. create is the FlowFactory
 * entry point and only delegates to createItem.
 */
package com.oz.screencapture.permission.flow;

import com.oz.permission.flow.FlowFactory;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.model.PermissionFlowItem;
import com.oz.screencapture.permission.PermissionFlow;
import com.oz.screencapture.permission.check.CaptureCheck;
import com.oz.screencapture.permission.check.RecordAudioCheck;
import com.oz.screencapture.permission.check.StorageCaptureCheck;
import com.oz.screencapture.permission.check.StorageCheck;

public class PermissionItemFactory implements FlowFactory {

    @Override
    public Object create(String name, int level) {
        return createItem(name, level);
    }

    /**
     * Names compare case-insensitively, so "Write" and "WRITE" both match; any other name returns
     * null and registers nothing. The map key is the name exactly as passed, so "Write" and
     * "write" produce different keys.
     */
    public PermissionFlowAction createItem(String name, int level) {
        PermissionFlowAction item = null;
        if ("write".equalsIgnoreCase(name)) {
            PermissionFlowItem pitem = new PermissionFlowItem(level, name);
            item = new StorageCheck(pitem);
        } else if ("capture".equalsIgnoreCase(name)) {
            PermissionFlowItem pitem = new PermissionFlowItem(level, name);
            item = new CaptureCheck(pitem);
        } else if ("record".equalsIgnoreCase(name)) {
            PermissionFlowItem pitem = new PermissionFlowItem(level, name);
            item = new RecordAudioCheck(pitem);
        } else if ("retry".equalsIgnoreCase(name)) {
            PermissionFlowItem pitem = new PermissionFlowItem(level, name);
            item = new StorageCaptureCheck(pitem);
        }
        if (item != null)
            PermissionFlow.getInstance().itemsByName.put(name, item.item);
        return item;
    }
}
