/*
 * Pairs an empty view contract with an abstract presenter whose execute method subclasses
 * implement.
 */
package material.com.top.ui.view;

import material.com.base.MvpView;

public interface OverlayContracts {


    interface ViewContract extends MvpView {
    }


    abstract class Presenter extends material.com.base.Presenter<ViewContract> {

        public abstract void execute();
    }
}
