package material.com.top.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import material.com.base.BaseMvpActivity;
import material.com.base.Presenter;
import material.com.top.R;
import material.com.top.adapter.MyFragmentAdapter;
import material.com.top.presenter.ActivityPresenter;
import material.com.top.startup.FirebaseHelper;
import material.com.top.ui.fragment.BackHandleHost;
import material.com.top.ui.fragment.BackHandledFragment;
import material.com.top.ui.fragment.GameStartMainFragment;
import material.com.top.ui.fragment.MomentFragment;
import material.com.top.ui.view.OverlayCallback;
import material.com.top.view.NoScrollViewPager;
import material.com.top.view.SplashLottieViewC;

/**
 * The launcher screen: the tabs in a pager that does not swipe, the tab bar (shown by a tab once
 * its content is up, hidden while a tab covers the screen) and, on a start from the launcher, the
 * splash on top.
 */
public class MainActivity extends BaseMvpActivity implements OverlayCallback, BackHandleHost {
    public static final String EXTRA_PACKAGE_NAME = "packagename";

    /**
     * True while an intro animation is up; the home tab then leaves showing its content to it.
     */
    public boolean introShown;

    private NoScrollViewPager viewPager;
    private View tabBar;
    private BackHandledFragment backHandledFragment;

    /**
     * Opens the home tab for the given game package.
     */
    public static void startMainActivity(Context context, String pkg) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public Presenter createPresenter() {
        return new ActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabBar = findViewById(R.id.main_tab_bar);
        viewPager = findViewById(R.id.main_pager);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new GameStartMainFragment());
        fragments.add(new MomentFragment());
        viewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(fragments.size());
        findViewById(R.id.tab_moment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        SplashLottieViewC splash = findViewById(R.id.main_splash);
        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            splash.show();
        } else {
            splash.setVisibility(View.GONE);
        }
        FirebaseHelper.handleDynamicLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        viewPager.setCurrentItem(0);
        FirebaseHelper.handleDynamicLink(intent);
    }

    @Override
    public void onOverlayShow() {
        tabBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOverlayHide() {
        tabBar.setVisibility(View.GONE);
    }

    @Override
    public void registerFragment(BackHandledFragment backHandleFragment) {
        backHandledFragment = backHandleFragment;
    }

    @Override
    public void onBackPressed() {
        if (backHandledFragment != null && backHandledFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
