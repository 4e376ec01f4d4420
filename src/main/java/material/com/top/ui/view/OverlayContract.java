package material.com.top.ui.view;

import material.com.base.MvpView;

/**
 * View contract of the home tab: the presenter can ask it to redraw.
 */
public interface OverlayContract extends MvpView {
    void refreshView();
}
