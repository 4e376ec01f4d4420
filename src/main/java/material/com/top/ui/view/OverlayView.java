/*
 * MVP view interface that adds no methods of its own.
 */
package material.com.top.ui.view;

import material.com.base.MvpView;

public interface OverlayView extends MvpView {
}
