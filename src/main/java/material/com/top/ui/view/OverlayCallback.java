/*
 * View callback notified when an overlay is shown and when it is hidden.
 */
package material.com.top.ui.view;

import material.com.base.MvpView;

public interface OverlayCallback extends MvpView{

    void onOverlayShow();

    void onOverlayHide();

}
