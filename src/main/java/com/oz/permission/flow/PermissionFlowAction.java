/*
 * Base for permission steps. Each step holds a PermissionFlowItem whose type field serves as its
 * remaining-attempt counter, an action run on each attempt, and an optional follow-up callback.
 * Callers test isReady to learn whether the step is satisfied or exhausted. They then call
 * execute, which spends an attempt, or executeTracked, which only tallies class-wide counters, to
 * run the action. Subclasses override checkCondition, and some override isReady, to supply the
 * permission test.
 */
package com.oz.permission.flow;

import com.oz.permission.PermissionFlowManager;
import com.oz.permission.model.PermissionFlowItem;

public abstract class PermissionFlowAction {
    /**
     * Shared by every instance; executeTracked increments it for items named "capture", and
     * overlayCount likewise for "overlay".
     */
    public static int captureCount;
    public static int overlayCount;
    public PermissionFlowItem item;
    /**
     * Subclass constructors assign this; while it is null, execute and executeTracked log nothing
     * and run neither it nor the callback.
     */
    public FlowCallback action;
    private Callback callback;
    /**
     * condition flow check
     */
    protected Condition checker;

    public PermissionFlowAction(PermissionFlowItem item) {
        this.item = item;
    }

    /**
     * @return true when the condition is met or no attempts remain
     */
    public boolean isReady() {
        // With no checker set, checkCondition is false, so readiness rests only on attempts: an
        // item whose type is 0 is ready.
        return checkCondition() || item.type <= 0;
    }

    public interface Condition {
        boolean check(PermissionFlowItem item);
    }

    /**
     * execute action and change count
     *
     * @return whether an attempt was left
     */
    public boolean execute() {
        // Decrements before the test, so a type of 1 becomes 0 and still runs once; the next call
        // makes it -1 and returns false, and each further call keeps lowering it.
        item.type--;
        if (item.type >= 0) {
            item.times++;
            try {
                if (action != null) {
                    PermissionFlowManager.getInstance().appendLog("action-" + this.getClass().getSimpleName() + " :");
                    action.onDone();
                    if (callback != null) {
                        // Runs only after action.onDone returns normally; if the action throws,
                        // the exception is printed and swallowed, the callback is skipped, and
                        // execute still returns true.
                        callback.onDone();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * execute action and static change count
     *
     * @return whether attempts remain
     */
    public boolean executeTracked() {
        // Unlike execute, this leaves type and times unchanged, so it returns true on every call
        // while type is zero or above.
        if (item.type >= 0) {
            if ("capture".equalsIgnoreCase(item.name)) {
                captureCount++;
            } else if ("overlay".equalsIgnoreCase(item.name)) {
                overlayCount++;
            }
            try {
                if (action != null) {
                    PermissionFlowManager.getInstance().appendLog("action-" + this.getClass().getSimpleName() + " :");
                    action.onDone();
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * checks the optional condition
     *
     * @return whether the condition is met
     */
    public boolean checkCondition() {
        return checker != null && checker.check(item);
    }

    protected void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onDone();
    }
}
