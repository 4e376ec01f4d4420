package material.com.base;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;

/**
 * An activity with a presenter. Its fragments read callbackManager in onAttach, so it is set when
 * the activity is built; results of the Facebook share and login dialogs are handed on to it.
 */
public abstract class BaseMvpActivity extends BaseActivity {

    public CallbackManager callbackManager = CallbackManager.Factory.create();

    protected Presenter presenter;

    public abstract Presenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
