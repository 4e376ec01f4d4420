/*
 * Process-wide runner for a permission flow. start resets state, queues the flow's actions and
 * calls processNext. processNext takes the head action and either records its check, executes it
 * and waits, or finishes it and moves on. finishCurrent removes the current action, requeuing it
 * at the tail when not granted, and calls processNext again. When the queue empties, the result
 * callback learns whether every ready action passed its check.
 */
package material.com.floating_window.permission;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.oz.permission.flow.PermissionFlowAction;
import com.oz.permission.manager.PermissionManager;
import com.oz.permission.model.PermissionFlowItem;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionFlowManager {


  private Deque<PermissionFlowAction> pendingItems = new ArrayDeque<>(4);
  public ConcurrentHashMap<String, PermissionFlowItem> itemsByName =
      new ConcurrentHashMap<>();
  private PermissionFlow.ResultCallback resultCallback;
  private PermissionFlow.IntentCallback intentCallback;
  private PermissionFlowAction currentItem;
  private volatile boolean
      allGranted = true;
  /**
   * Null until the first reset, so appendLog drops messages sent before any flow starts.
   */
  private StringBuffer logBuffer;

  public void addItem(PermissionFlowAction action) {
    // Adding at the front reverses the order: a flow built with write then retry queues retry
    // first.
    pendingItems.addFirst(action);
    itemsByName.put(action.item.name, action.item);
  }

  public void reset() {
    allGranted = true;
    logBuffer = new StringBuffer();
    pendingItems.clear();
    itemsByName.clear();
  }

  public static PermissionFlowManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void appendLog(final String str) {
    if (logBuffer != null) {
      logBuffer.append(str);
      logBuffer.append("\n");
    }
  }

  public void setResultCallback(PermissionFlow.ResultCallback resultCallback) {
    this.resultCallback = resultCallback;
  }

  /**
   * Returns true when the flow is waiting on an executed action or has ended. It returns false
   * when it advanced, in which case the following actions have already run through the recursive
   * call.
   */
  public synchronized boolean processNext() {
    currentItem = pendingItems.peekFirst();
    if (currentItem == null) {
      // reach to end
      try {
        Log.e("ALLDONE", "AllDONE::::" + logBuffer);
        if (resultCallback != null) {
          resultCallback.onResult(allGranted);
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
      // Once any ready action fails its check, allGranted stays false until the next reset.
      if (currentItem.checkCondition()) {
        allGranted = allGranted && true;
      } else {
        allGranted = allGranted && false;
      }
      finishCurrent(true);
      return false;
    }

    // A true result leaves currentItem set and stops until something outside calls finishCurrent.
    boolean shouldWait = currentItem.execute();
    if (shouldWait) {
      return true;
    } else {
      finishCurrent(true);
      return false;
    }
  }

  public synchronized void finishCurrent(boolean granted) {
    if (currentItem != null) {
      PermissionFlowItem resultItem = itemsByName.get(currentItem.item.name);
      Log.e("DENY", "DONE::::" + resultItem);
      if (granted) {
        PermissionFlowManager.getInstance().appendLog("done-ok-" + currentItem + " :" + resultItem);
        pendingItems.remove(currentItem);
      } else {
        PermissionFlowManager.getInstance().appendLog("done-failed-" + currentItem + " :" + resultItem);
        pendingItems.remove(currentItem);
        // A failed action moves to the back of the queue so the others run before it is tried
        // again.
        pendingItems.addLast(currentItem);
      }
    }
    currentItem = null;
    processNext();
  }

  public static void start(@Nullable Class fromActivity, @NonNull PermissionFlow flow) {
    PermissionFlowManager manager = PermissionFlowManager.getInstance();
    manager.reset();

    for (PermissionFlowAction item : flow.getItems()) {
      manager.addItem(item);
    }
    manager.setResultCallback(flow.getCallback());
    manager.processNext();
  }


  private PermissionFlowManager() {
  }


  public static class InstanceHolder {

    final static PermissionFlowManager
        INSTANCE = new PermissionFlowManager();
  }
}
