/*
 * Host that a back-handling fragment registers itself with on each start.
 */
package material.com.top.ui.fragment;

public interface BackHandleHost {

    void registerFragment(BackHandledFragment backHandleFragment);
}
