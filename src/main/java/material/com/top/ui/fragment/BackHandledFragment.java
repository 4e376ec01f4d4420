package material.com.top.ui.fragment;

import android.os.Bundle;

import material.com.base.BaseMvpFragment;
import material.com.base.MvpView;
import material.com.base.Presenter;

/**
 * Description : fragment需要重写处理
 */
public abstract class BackHandledFragment<P extends Presenter, V extends MvpView> extends BaseMvpFragment {

    BackHandleHost activityCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement BackHandleHost, or this cast throws ClassCastException
        // when the fragment is created.
        activityCallback = (BackHandleHost)getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration repeats on every onStart, so the host is told again each time this fragment
        // becomes visible.
        activityCallback.registerFragment(this);
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    /**
     * Called by the host on back; true when the fragment used the back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }


}
