/*
 * Maps an action name, compared case-insensitively, to its flow action: "write" gives a
 * WriteFlowItem, "retry" a RetryFlowItem, and any other name gives null.
 */
package material.com.floating_window.permission;

import com.oz.permission.flow.FlowFactory;
import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.model.PermissionFlowItem;

public class FlowActionFactory implements FlowFactory {


  @Override public Object create(String action, int type) {
    return createItem(action, type);
  }

  public PermissionFlowAction createItem(String action, int type) {
    PermissionFlowAction  item = null;
    if ("write".equalsIgnoreCase(action)) {
      final PermissionFlowItem flowItem = new PermissionFlowItem(type, action);
      item = new WriteFlowItem(flowItem);
    } else if ("retry".equalsIgnoreCase(action)) {
      final PermissionFlowItem flowItem = new PermissionFlowItem(type, action);
      item = new RetryFlowItem(flowItem);
    }
    // Registering under the name as given lets the base activity find the item. The manager's
    // reset clears this map, and start registers the item again.
    if (item != null) {
      PermissionFlowManager.getInstance().itemsByName.put(action, item.item);
    }
    return item;
  }
}
