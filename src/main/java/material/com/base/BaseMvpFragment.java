package material.com.base;

import android.content.Context;
import android.os.Bundle;

/**
 * A fragment with a presenter, made in onCreate (after onAttach), and lazy loading: onLazyLoad
 * runs when the fragment becomes visible to the user once it is prepared, onStopLoad when it is
 * hidden.
 */
public abstract class BaseMvpFragment extends BaseFragment {

    protected Context context;
    protected Presenter presenter;
    protected boolean isPrepared;
    protected boolean isVisible;

    public abstract Presenter createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (isPrepared) {
                onLazyLoad();
            }
        } else {
            onStopLoad();
        }
    }

    public void onLazyLoad() {
    }

    public void onStopLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
