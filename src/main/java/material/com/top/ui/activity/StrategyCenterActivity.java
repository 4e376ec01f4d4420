package material.com.top.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oz.permission.PermissionListeners;
import com.oz.permission.PermissionFlowManager;

import java.util.List;

import material.com.base.BaseMvpActivity;
import material.com.base.Presenter;
import material.com.top.R;
import material.com.top.adapter.RaiderOutsideAdapter;
import material.com.top.model.StrategyCenterResult;
import material.com.top.presenter.GameStartPresenter;
import material.com.top.presenter.StrategyCenterPresenter;

/**
 * The strategy centre: one section of guides per game, scrolled to the game given by the extra
 * "position" (0 Fortnite, 1 PUBG). Locked guides unlock after a share; unlocked ones start the
 * game.
 */
public class StrategyCenterActivity extends BaseMvpActivity {
    private RecyclerView list;
    private View loading;

    @Override
    public Presenter createPresenter() {
        return new StrategyCenterPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_center);
        list = findViewById(R.id.strategy_list);
        loading = findViewById(R.id.strategy_loading);
        list.setLayoutManager(new LinearLayoutManager(this));
        ((StrategyCenterPresenter) presenter).execute();
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void showGameList(StrategyCenterActivity activity, List<StrategyCenterResult.ResultBean> games) {
        loading.setVisibility(View.GONE);
        list.setAdapter(new RaiderOutsideAdapter(activity, games, callbackManager));
        int position = getIntent().getIntExtra("position", 0);
        if (games != null && position < games.size()) {
            list.scrollToPosition(position);
        }
    }

    /**
     * Runs the permission flow, then starts the game the way the home tab does.
     */
    public void startGameWithPermission(final String packageName) {
        PermissionFlowManager.startFlow(this, new PermissionListeners.BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    new GameStartPresenter(null, callbackManager).launchGame(StrategyCenterActivity.this, packageName);
                }
            }
        });
    }
}
