package material.com.floating_window.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;

import material.com.floating_window.WindowProvider;
import material.com.floating_window.component.ShareView;
import material.com.floating_window.overlay.FloatingWindowPresenter;

/**
 * Share-to-unlock, opened by the presenter's startShareActivity (action showShareView, extra
 * packageName): hosts ShareView for the game; a share unlocks the marker groups, a close hands the
 * overlay back to the presenter.
 */
public class ShareActivity extends Activity {
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareView shareView = new ShareView(this, callbackManager, new ShareDialog(this));
        shareView.initView();
        shareView.setGame(getIntent().getStringExtra("packageName"));
        shareView.setShareClickListener(new ShareView.ShareListener() {
            @Override
            public void onShareStart() {
                FloatingWindowPresenter window = WindowProvider.getActiveWindow();
                if (window != null) {
                    window.unlockMarkerGroups();
                }
                finish();
            }

            @Override
            public void onClose() {
                onBackPressed();
            }
        });
        // ShareView answers RelativeLayout params, so its parent is a RelativeLayout
        RelativeLayout root = new RelativeLayout(this);
        root.addView(shareView);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        FloatingWindowPresenter window = WindowProvider.getActiveWindow();
        if (window != null) {
            window.onShareCancelled();
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
