/*
 * Holds the actions and result callback for one permission run. The Builder creates the actions
 * through the factory, and PermissionFlowManager.start consumes them.
 */
package material.com.floating_window.permission;

import android.content.Context;
import android.content.Intent;

import com.oz.permission.flow.FlowFactory;
import com.oz.permission.flow.PermissionFlowAction;

import java.util.ArrayDeque;
import java.util.Deque;

public class PermissionFlow {
  private ResultCallback callback;
  private Deque<PermissionFlowAction> items = new ArrayDeque<>();


  PermissionFlow(Builder builder) {
    this.callback = builder.callback;
    // Copies the builder's actions, so items added to the builder after build do not change this
    // flow.
    this.items.addAll(builder.items);
  }

  public Deque<PermissionFlowAction> getItems() {
    return items;
  }

  public ResultCallback getCallback() {
    return callback;
  }

  public interface ResultCallback {
    void onResult(boolean granted);
  }

  public interface IntentCallback {
    void onIntent(Intent intent);
  }


  public static class Builder {
    public ResultCallback callback;
    public FlowFactory<PermissionFlowAction> factory = new FlowActionFactory();
    public Deque<PermissionFlowAction> items = new ArrayDeque<>();
    public Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder addItem(String action, int type) {
      // The action must be one the factory knows. Otherwise create returns null, and ArrayDeque
      // rejects null with a NullPointerException.
      items.add(factory.create(action, type));
      return this;
    }

    public Builder addDefaultItem(String action) {
      // Same as addItem with type 1; WriteFlowItem treats only type 0 or below as already done.
      items.add(factory.create(action, 1));
      return this;
    }

    public Builder setCallback(ResultCallback callback) {
      this.callback = callback;
      return this;
    }

    public PermissionFlow build() {
      return new PermissionFlow(this);
    }
  }
}
