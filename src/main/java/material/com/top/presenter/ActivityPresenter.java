/*
 * Holds the hosting activity for an OverlayCallback presenter; destroy only defers to the base
 * class and leaves that reference set.
 */
package material.com.top.presenter;

import material.com.base.BaseActivity;
import material.com.base.Presenter;
import material.com.top.ui.view.OverlayCallback;

public class ActivityPresenter extends Presenter<OverlayCallback> {

    private BaseActivity activity;

    public ActivityPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}
