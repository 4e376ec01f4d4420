/*
 * Home screen fragment of a game launcher. It shows the current saved game in a header, a grid of
 * saved games and a list of cards, and starts a game when one is tapped. The saved-game list and
 * the current game live in the GameDetectManager singleton. loadSaveGames fills it from the
 * database and picks the current game, and refreshGameList redraws from it whenever the LiveData
 * observer fires. A tap updates that game's day streak, saves it, and goes through
 * requestPermissionAndLaunch. That sets pendingLaunch and launchSource, and onResume or onStop
 * later use them to pick which reset animation to play.
 */
package material.com.top.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.activity.MainGuideActivity;
import com.garsario.animation.util.AnimPrefs;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.bean.CardBean;
import com.garsario.data.config.AbTestConfig;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.manager.GameDetectManager;
import com.garsario.data.service.LoadGameDataService;
import com.garsario.data.util.DataBaseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.oz.config.AppPrefs;
import com.oz.launcher_float_window.manager.LauncherFloatManager;
import com.oz.permission.PermissionListeners;
import com.oz.permission.PermissionFlowManager;
import com.oz.permission.manager.PermissionManager;
import com.oz.report.ReportFacade;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import material.com.base.BaseMvpActivity;
import material.com.base.BaseMvpFragment;
import material.com.base.Presenter;
import material.com.base.app.BaseApplication;
import material.com.base.util.AndroidUtils;
import material.com.base.util.AppIconUtil;
import material.com.base.util.AppInfo;
import material.com.base.util.DensityUtil;
import material.com.base.util.DeviceUtil;
import material.com.base.util.FileLogUtils;
import material.com.base.util.PermissionFlowPrefs;
import material.com.base.util.PreferenceUtils;
import material.com.base.util.TimeUtils;
import material.com.base.util.ToastUtils;
import material.com.top.R;
import material.com.top.adapter.CardAdapter;
import material.com.top.adapter.GameListAdapter;
import material.com.top.app.AppTimer;
import material.com.top.model.CardModel;
import material.com.top.presenter.GameStartPresenter;
import material.com.top.service.pubg.PubgDetectLauncher;
import material.com.top.ui.activity.MainActivity;
import material.com.top.ui.view.OverlayCallback;
import material.com.top.ui.view.OverlayContract;
import material.com.top.view.CircleLoadingView;
import material.com.top.view.PullRecyclerViewGroup;

public class GameStartMainFragment extends BaseMvpFragment implements OverlayContract {

    /**
     * PermissionFlowPrefs key. It is written true when the permission flow callback returns, and
     * read in onViewCreated to decide whether the missing-permission bar may appear.
     */
    private static final String KEY_PERMISSION_FLOW_COMPLETE = "is_permission_flow_complete";

    /**
     * PreferenceUtils key that defaults to true on a fresh install; refreshGameList writes it
     * false at the end of its first run.
     */
    private static final String KEY_FIRST_START = "key_first_start";

    /**
     * Header row for the current game; showEmptyState hides it and loadGameIcon shows it again.
     */
    private RelativeLayout topLayout;
    /**
     * 无数据的时候显示提示
     */
    private RelativeLayout noGameLayout;
    /**
     * 玩过数据游戏列表
     */
    private RecyclerView gameRecyclerView;
    /**
     * Outer list; its adapter carries headView as a header, so the header views scroll with the
     * cards.
     */
    private RecyclerView cardRecyclerView;
    private PullRecyclerViewGroup pullGroup;
    /**
     * Circular loading view, configured in bindCardViews; the back key stops it.
     */
    private CircleLoadingView loadingView;
    private ImageView gameIcon;
    private TextView gameTitle;
    private Button startButton;
    /**
     * Hand-guide overlay. Scrolling, touching the card list, tapping a list item, onPause and
     * onResume all hide it.
     */
    private RelativeLayout guideLayout;
    private LottieAnimationView handAnimation;
    private View lottieStartView;
    /**
     * 布局，组成Recyclerview的Header
     */
    private View headView;

    private CardAdapter cardAdapter;
    /**
     * 保存玩过的游戏列表GameInfo数据
     */
    private GameListAdapter gameListAdapter;

    private Toolbar toolbar;

    private RelativeLayout advanceLayout;
    private LinearLayout missingPermissionLayout;
    /**
     * 左侧图标
     */
    private ImageView leftIcon;
    private TextView rateTitle;
    private TextView rateDescribe;
    private TextView rateSubmit;
    private ImageView closeIcon;
    /**
     * Mirrors of the AnimPrefs flags key_first_guide and key_main_first_guide, read again on each
     * resume.
     */
    private boolean firstGuideShown = false;
    private boolean mainFirstGuide = false;

    /**
     * One-shot flag set through setShowCongrats; the next onResume shows the toast and clears it.
     */
    private boolean showCongrats = false;

    /**
     * Last visible and last fully visible card positions, updated only when a scroll comes to
     * rest.
     */
    private int lastVisiblePosition = RecyclerView.NO_POSITION;
    private int lastCompletelyVisiblePosition = RecyclerView.NO_POSITION;

    /**
     * Passed to the presenter's showHomeDialog; it stays null if initWaitingDialog ran with no
     * activity.
     */
    private Dialog waitingDialog;

    /**
     * While true, the observer ignores database changes and the game list is not redrawn.
     */
    private boolean skipRefresh = false;
    /**
     * Taken from the host activity in onAttach and handed to the presenter by buildPresenter.
     */
    private CallbackManager callbackManager;
    private boolean firstStart;
    private OverlayCallback activityCallback;
    private View rootView;
    private View homeContainer;

    // 0 from button, 1 from game list
    private int launchSource = -1;
    /**
     * Reused buffer for the on-screen bounds of the tapped list item.
     */
    private Rect itemVisibleRect = new Rect();

    /**
     * Boxed value, loaded in onViewCreated before setupListeners unboxes it in the
     * missing-permission check.
     */
    private Boolean permissionFlowComplete;

    /**
     * Set just before the presenter launches a game. onResume or onStop then plays the matching
     * reset animation and clears it, and while it is set refreshGameList does not schedule the
     * delayed reveal.
     */
    private boolean pendingLaunch = false;
    /**
     * Checked by refreshGameList before the delayed reveal; resetPendingLaunch clears it.
     */
    private boolean animTabGone = false;

    /**
     * Start-game overlay views; both reset animations hide the layout and the image.
     */
    private View startGameLayout;
    private LottieAnimationView startGameAnimation;
    private View startGameShade;
    private ImageView startGameImage;
    private TextView startGameText;

    /**
     * Set when the user taps the missing-permission bar; the next onResume checks overlay
     * permission, toasts the outcome and clears it.
     */
    private Boolean permissionRequested = false;


    /**
     * Created with the fragment, so it uses the looper of the constructing thread. onDestroy drops
     * every callback posted to it.
     */
    Handler handler = new Handler();

    // Observe游戏列表（数据库的数据）
    Observer<List<SaveGameEntity>> gameListObserver = new Observer<List<SaveGameEntity>>() {
        @Override
        public void onChanged(@Nullable List<SaveGameEntity> saveGameEntities) {

            onSaveGamesChanged(saveGameEntities);

        }

        // The list passed in is only tested for null; refreshGameList reads the games from the
        // database again instead of using it.
        public void onSaveGamesChanged(@Nullable List<SaveGameEntity> gameEntities) {

            if (gameEntities == null) {
                return;
            }

            if (skipRefresh) {
                return;
            }

            refreshGameList();
        }

    };

    @Override
    public Presenter createPresenter() {
        // Delegates to the public buildPresenter, so overriding buildPresenter changes the
        // presenter type.
        return buildPresenter();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseMvpActivity or this cast throws. buildPresenter passes this field
        // on, so a presenter built before onAttach would receive null.
        callbackManager = ((BaseMvpActivity) context).callbackManager;
        // activityCallback stays null for other hosts; both reveal methods check it before calling
        // onOverlayShow.
        if (getActivity() instanceof OverlayCallback) {
            activityCallback = (OverlayCallback) getActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Bound to the fragment's lifecycle and removed explicitly in onDestroyView; onViewCreated
        // registers it again for each new view.
        GameDetectManager.getInstance().getSaveGameLiveData().observe(this, gameListObserver);

    }

    public GameStartPresenter buildPresenter() {
        return new GameStartPresenter(this, callbackManager);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 998 with result 999 is handled. That result must carry an Intent,
        // whose packagename extra is handed to the presenter to launch.
        if (requestCode == 998 && resultCode == 999) {
            String packageName = data.getStringExtra("packagename");
            if (presenter != null && packageName != null)
                ((GameStartPresenter) presenter).launchGame(context, packageName);
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppTimer.logTime("mainFragment oncreateView start");
        // Inflated unattached. The home container starts INVISIBLE and becomes visible through
        // showMainContent, the delayed reveal or playQuickAnimation.
        rootView = inflater.inflate(R.layout.gamestart_main_fragment, container, false);
        homeContainer = rootView.findViewById(R.id.container_home);
        homeContainer.setVisibility(View.INVISIBLE);
        // The header is inflated separately and later set as the card adapter's header, so its
        // views are bound from headView, not from rootView.
        headView = inflater.inflate(R.layout.gamestart_main_head, container, false);

        toolbar = rootView.findViewById(R.id.news_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        setHasOptionsMenu(true);
        AppTimer.logTime("mainFragment oncreateView end");

        return rootView;

    }

    /**
     * Hides the header and the game grid and shows the no-game prompt; the card list stays
     * visible.
     */
    private void showEmptyState() {
        topLayout.setVisibility(View.GONE);
        noGameLayout.setVisibility(View.VISIBLE);
        gameRecyclerView.setVisibility(View.GONE);
        cardRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppTimer.logTime("mainFragment onViewCreated start");

        // Both prefs are read first, because setupListeners unboxes permissionFlowComplete and
        // refreshGameList depends on firstStart.
        permissionFlowComplete =
                PermissionFlowPrefs.getBoolean(getContext(), KEY_PERMISSION_FLOW_COMPLETE, false);
        firstStart = PreferenceUtils.getBoolean(BaseApplication.getInstance(), KEY_FIRST_START, true);

        // Header and card views must be bound before refreshGameList, which touches topLayout,
        // noGameLayout and both recycler views.
        bindHeaderViews(headView);
        bindCardViews(view);
        // The owner is the same fragment as in onCreate, so LiveData accepts this repeat
        // registration of the same observer.
        GameDetectManager.getInstance().getSaveGameLiveData().observe(this, gameListObserver);

        // On a returning start the list is drawn right away, and MainGuideActivity opens if
        // key_main_first_guide was never set. On first start the list waits for the observer.
        if (!firstStart) {
            refreshGameList();

            mainFirstGuide = AnimPrefs.getBoolean(getActivity(), "key_main_first_guide", false);
            if (!mainFirstGuide) {
                //newUser
                MainGuideActivity.start(getActivity());
            }

        }
        // initGuideViews has to run before setupListeners, whose scroll and touch handlers hide
        // guideLayout.
        bindAdvanceViews(headView);
        initWaitingDialog();
        initGuideViews(view);
        setupListeners();
        // The presenter fills the empty card adapter created in bindCardViews.
        bindCardAdapter();

        PubgDetectLauncher.init(getContext());

        AppTimer.logTime("mainFragment onViewCreated end");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception from starting the data service is printed and the rest of onResume still
        // runs.
        try {
            LoadGameDataService.start(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showCongrats) {
            showCongrats = false;
            ToastUtils.showToast(getActivity(),
                    "Congrats! Enter the game to try awesome features.", Toast.LENGTH_LONG);
        }

        // Runs 300 ms later through the handler, so onDestroy can still cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((GameStartPresenter) presenter).updateFirstCard(context, cardAdapter);
            }
        }, 300);

        // Runs after coming back from the overlay settings flow started by the missing-permission
        // bar. The bar is hidden only when the permission is now granted.
        if (permissionRequested) {
            permissionRequested = false;
            boolean hasPermission = PermissionManager.getInstance().checkOverlayPermission();
            if (hasPermission) {
                missingPermissionLayout.setVisibility(View.GONE);
                ToastUtils.showToast(BaseApplication.getContext(),
                        "Permission obtained, start a game and try it out!", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.showToast(BaseApplication.getContext(),
                        "Failed to obtain permission, please try again.", Toast.LENGTH_SHORT);
            }
        }

        // guide 只显示一次
        firstGuideShown = AnimPrefs.getBoolean(getActivity(), "key_first_guide", false);
        // Both flags are read again on every resume, so a value written while the fragment was
        // paused takes effect.
        mainFirstGuide = AnimPrefs.getBoolean(getActivity(), "key_main_first_guide", false);

        // showLottieGuide also needs at least one saved game and mainFirstGuide set; otherwise it
        // is retried on a later resume.
        if (!firstGuideShown) {
            showLottieGuide();
        }

        // playGuideAnimation posts its work to guideLayout, so that work runs after this hide and
        // a guide just requested still appears.
        if (guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }

        // Both keep-alive flags are set true here; the first scroll in each direction clears its
        // flag.
        AppPrefs.setKeepAliveFlag("ScrollUp", true);
        AppPrefs.setKeepAliveFlag("ScrollDown", true);

        ((GameStartPresenter) presenter).resetDialogCount(getActivity());

        // When the user comes back from a launched game, the view is reset according to
        // launchSource. 1 means quick, any other value means the full start reset.
        if (pendingLaunch) {
            if (launchSource == 1) {
                playQuickAnimation();
            } else {
                playStartAnimation();
            }
            // show toast
            if (DeviceUtil.hasLaunchFailure()) {
                Toast.makeText(context,
                        "Open PUBG Mobile failed,please try again.", Toast.LENGTH_SHORT).show();
            }

            pendingLaunch = false;
        }

        LauncherFloatManager.getInstance(getActivity()).setForceShow(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        guideLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any animation still pending is played on stop, so the fragment does not come back in a
        // launch state. The tab flag is cleared as well. The app goes to the background here, so the
        // events still buffered are sent.
        resetPendingLaunch();
        ReportFacade.flush();
    }

    /**
     * Same branch as in onResume, without the failure toast. It also clears animTabGone on every
     * call, even with no launch pending.
     */
    public void resetPendingLaunch() {
        if (pendingLaunch) {
            if (launchSource == 1) {
                playQuickAnimation();
            } else {
                playStartAnimation();
            }
            pendingLaunch = false;
        }
        animTabGone = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // gameListObserver is assigned at construction, so the observer is always removed here and
        // onViewCreated adds it again for the next view.
        if (gameListObserver != null) {
            GameDetectManager.getInstance().getSaveGameLiveData().removeObserver(gameListObserver);
        }

        // Throwable is caught so that a Glide failure does not stop view teardown.
        try {
            Glide.with(context).clear(gameIcon);
            Glide.with(context).clear(gameRecyclerView);
            Glide.with(context).clear(cardRecyclerView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending runnables, including the delayed reveal and the first-card update, so
        // they never run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showLottieGuide() {
        Log.d("GameStartMainFragment", "showLottieGuide: --> + " + firstGuideShown + "++mGameInfoList: ---> + " + GameDetectManager.getInstance().getSaveGames().size() + "---->" + mainFirstGuide);
        // Example: firstGuideShown false, two saved games, mainFirstGuide true gives the guide.
        // With mainFirstGuide false nothing happens until a later resume.
        if (!firstGuideShown &&
                GameDetectManager.getInstance().getSaveGames().size() > 0
                && mainFirstGuide) {
            playGuideAnimation();
            // Set in memory at once; the persisted key is written inside the posted runnable.
            firstGuideShown = true;
        }
    }

    private void initGuideViews(View view) {
        handAnimation = view.findViewById(R.id.lottie_hand_view);
        lottieStartView = view.findViewById(R.id.v_lottie_start);
        guideLayout = view.findViewById(R.id.ry_lottie_guide);
        handAnimation.setImageAssetsFolder("images/");
        // Tapping the guide's start area closes the guide and starts the current game, like the
        // start button.
        lottieStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideLayout.setVisibility(View.GONE);

                recordGameStart();
            }
        });
    }

    /**
     * Posted so the layout is measured. The top margin is startButton.getTop() plus the toolbar
     * height, for example 200 + 56 = 256 px.
     */
    private void playGuideAnimation() {
        guideLayout.post(new Runnable() {
            @Override
            public void run() {
                guideLayout.setVisibility(View.VISIBLE);
                int toMargin = startButton.getTop() + toolbar.getHeight();

                setGuideLayoutParams(133, 133, toMargin, 0);

                handAnimation.playAnimation();
                // The listener is added after playAnimation. On every repeat it narrows playback
                // to progress 0.31–1, so loops after the first skip the opening frames.
                handAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        handAnimation.setMinAndMaxProgress(0.31f, 1f);
                    }
                });

                // Persisted so later resumes no longer call playGuideAnimation.
                AnimPrefs.putBoolean(getActivity(), "key_first_guide", true);
            }
        });
    }

    /**
     * topMargin is applied as pixels, while width, height and right margin are converted from dp.
     * The hand view's parent must be a RelativeLayout for the cast to succeed.
     */
    private void setGuideLayoutParams(int wDp, int hDp, int topMargin, int rightMarginDp) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) handAnimation.getLayoutParams();
        layoutParams.topMargin = topMargin;
        layoutParams.width = DensityUtil.dpToPx(getContext(), wDp);
        layoutParams.height = DensityUtil.dpToPx(getContext(), hDp);
        layoutParams.rightMargin = DensityUtil.dpToPx(getContext(), rightMarginDp);
        handAnimation.setLayoutParams(layoutParams);
    }

    private void initWaitingDialog() {
        if (getActivity() == null) {
            return;
        }
        waitingDialog = new Dialog(getActivity(), R.style.WaitingDialogTheme);
        waitingDialog.setContentView(R.layout.dialog_wait);
        // The dialog stays open when the user touches outside it.
        waitingDialog.setCanceledOnTouchOutside(false);
    }

    private void bindHeaderViews(View v) {

        topLayout = v.findViewById(R.id.rl_top);

        gameIcon = v.findViewById(R.id.game_list_title_icon);
        gameTitle = v.findViewById(R.id.game_list_title_name);
        startButton = v.findViewById(R.id.start_btn);

        noGameLayout = v.findViewById(R.id.ry_no_game);
        gameRecyclerView = v.findViewById(R.id.rv_game);
        // A new adapter is created for each view, and its click handler is installed right after.
        gameListAdapter = new GameListAdapter(getContext());
        gameRecyclerView.setAdapter(gameListAdapter);
        setGameListClickListener();

    }

    /**
     * 刷新游戏列表
     */
    public void refreshGameList() {
        // Reloads the database into GameDetectManager and picks the current game before the list
        // and header are read back.
        loadSaveGames();

        SaveGameEntity currentSaveGame = GameDetectManager.getInstance().getCurrentSaveGame();
        List<SaveGameEntity> saveGames = GameDetectManager.getInstance().getSaveGames();

        if (saveGames == null || saveGames.size() == 0) {
            showEmptyState();

        } else {
            // Appends the loaded list to devlog.txt before drawing the grid.
            FileLogUtils.writeLog(getActivity(), "initGameListView----->" + saveGames.toString() + "\r\n", "devlog.txt");
            showGameList(saveGames);
        }
        // The current game is marked as the favourite, drawn into the header and saved. A failure
        // in either step is printed and the refresh continues.
        if (currentSaveGame != null) {
            currentSaveGame.setLovePlay(true);
            try {
                loadGameIcon(currentSaveGame);
                AppDatabase.getInstance().saveGameDao().insertSaveGame(currentSaveGame);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // On first start the content is shown at once. Otherwise the reveal waits 500 ms, and is
        // skipped while the activity intro is showing, a launch is pending or animTabGone is set.
        if (firstStart) {
            showMainContent();
        } else {
            Log.e("anim", "isStartAnimation:" + isStartAnimating() + ",isAnimTabGone:" + animTabGone);
            if (!(isStartAnimating()) && !(pendingLaunch) && !(animTabGone)) {
                showMainContentDelayed(500);
            }
        }
        // Cleared and persisted after the first refresh, so later view creations refresh directly
        // in onViewCreated.
        firstStart = false;
        PreferenceUtils.putBoolean(BaseApplication.getInstance(), KEY_FIRST_START, firstStart);

    }

    private void showMainContent() {
        if (homeContainer.getVisibility() != View.VISIBLE) {
            homeContainer.setVisibility(View.VISIBLE);
        }
        if (activityCallback != null) {
            activityCallback.onOverlayShow();
        }
    }

    /**
     * Same reveal as showMainContent, but posted through the handler so onDestroy can cancel it.
     */
    private void showMainContentDelayed(int delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (homeContainer.getVisibility() != View.VISIBLE) {
                    homeContainer.setVisibility(View.VISIBLE);
                }
                if (activityCallback != null) {
                    activityCallback.onOverlayShow();
                }
            }
        }, delay);
    }

    /**
     * 从数据库加载游戏列表，并选出当前显示的游戏
     */
    private void loadSaveGames() {

        List<SaveGameEntity> saveGames = null;
        try {
            // On failure saveGames stays null and is stored in the manager as null.
            saveGames = AppDatabase.getInstance().saveGameDao().getAllSaveGames();
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameDetectManager.getInstance().setSaveGames(saveGames);

        // If there is no current game yet, the first saved entry becomes the current one.
        if (GameDetectManager.getInstance().getCurrentSaveGame() == null) {
            if (saveGames != null && saveGames.size() > 0) {
                GameDetectManager.getInstance().setCurrentSaveGame(saveGames.get(0));
            }
        }

        SaveGameEntity latestGame = DataBaseUtils.findLatestSaveGame(getContext());
        if (latestGame != null) {
            SaveGameEntity currentGame = GameDetectManager.getInstance().getCurrentSaveGame();

            // The current game is replaced by latestGame when its streak is under 3 days or not
            // above latestGame's. Example: current 5, latest 4 keeps current. Current 2, latest 1
            // switches. Current 4, latest 4 switches.
            if (currentGame.getDays() < 3 || currentGame.getDays() <= latestGame.getDays()) {

                // The outgoing game loses its favourite mark and is saved before the switch.
                GameDetectManager.getInstance().getCurrentSaveGame().setLovePlay(false);
                try {
                    AppDatabase.getInstance().saveGameDao().insertSaveGame(GameDetectManager.getInstance().getCurrentSaveGame());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                GameDetectManager.getInstance().setCurrentSaveGame(latestGame);
            }
        } else {
            // With no latest game, the first entry becomes current even if another was already
            // selected.
            if (saveGames != null && saveGames.size() > 0) {
                GameDetectManager.getInstance().setCurrentSaveGame(saveGames.get(0));
            }
        }

    }

    private void bindAdvanceViews(View v) {

        advanceLayout = v.findViewById(R.id.ry_advance);
        leftIcon = v.findViewById(R.id.iv_left);
        rateTitle = v.findViewById(R.id.tv_rate_title);
        rateDescribe = v.findViewById(R.id.tv_rate_describe);
        rateSubmit = v.findViewById(R.id.tv_rate_submit);
        closeIcon = v.findViewById(R.id.iv_close);

    }

    public void showAdvanceCard(CardBean bean) {
        // card_switch off hides the card. With it on, the installed game decides the package. When
        // both are installed, Fortnite is tried first and PUBG is used only if bindGameCard
        // returns false. With neither installed, the card is hidden.
        if (bean.isCard_switch()) {

            rateTitle.setText(bean.getTitle());
            rateSubmit.setText(bean.getAction_title());
            boolean fortInsalled = AppInfo.isInstalled(context, "com.epicgames.fortnite");
            boolean pubgInstalled = AppInfo.isInstalled(context, "com.tencent.ig");

            if (fortInsalled && !pubgInstalled) {
                ((GameStartPresenter) presenter).bindGameCard(context, bean, "com.epicgames.fortnite",
                        advanceLayout, leftIcon, closeIcon, rateDescribe);

            } else if (!fortInsalled && pubgInstalled) {
                ((GameStartPresenter) presenter).bindGameCard(context, bean, "com.tencent.ig",
                        advanceLayout, leftIcon, closeIcon, rateDescribe);

            } else if (fortInsalled && pubgInstalled) {
                boolean fortBerforePubg =
                        ((GameStartPresenter) presenter).bindGameCard(context, bean, "com.epicgames.fortnite",
                                advanceLayout, leftIcon, closeIcon, rateDescribe);
                if (!fortBerforePubg) {
                    ((GameStartPresenter) presenter).bindGameCard(context, bean, "com.tencent.ig",
                            advanceLayout, leftIcon, closeIcon, rateDescribe);
                }
            } else {
                advanceLayout.setVisibility(View.GONE);
            }
        } else {
            advanceLayout.setVisibility(View.GONE);
        }
    }

    public void setShowCongrats(boolean showCongrats) {
        this.showCongrats = showCongrats;
    }

    private void bindCardViews(View v) {
        cardRecyclerView = v.findViewById(R.id.recycler_view);
        pullGroup = v.findViewById(R.id.pull_group);
        loadingView = v.findViewById(R.id.view_anim_start_game);
        // The loader counts down 500 ms and draws 15-unit lines in the yellow colour.
        loadingView.setCountTime(500L);
        loadingView.setLineLength(15f);
        loadingView.setLineColor(ContextCompat.getColor(getActivity(), R.color.commen_yellow_131));

        ArrayList<CardModel> cards = new ArrayList<>();
        // The adapter starts empty; bindCardAdapter asks the presenter to fill it.
        cardAdapter = new CardAdapter(context, cards);

        // The header is set and the pull group is linked before the adapter is attached to the
        // list.
        cardAdapter.setHeaderView(headView);
        pullGroup.setObserverPullGroup(cardAdapter);

        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        cardRecyclerView.setAdapter(cardAdapter);
        // A low rating opens the presenter's home dialog with the shared waiting dialog.
        cardAdapter.setRateListener(new CardAdapter.RateListener() {
            @Override
            public void onRateLow() {
                if (getActivity() != null) {
                    ((GameStartPresenter) presenter).showHomeDialog(getActivity(), waitingDialog);
                }
            }
        });

        startGameLayout = v.findViewById(R.id.start_game_rl);
        startGameAnimation = v.findViewById(R.id.start_game_lottie);
        startGameShade = v.findViewById(R.id.start_game_shade);
        startGameImage = v.findViewById(R.id.start_game_img);
        startGameText = v.findViewById(R.id.start_game_text);

    }

    private void bindCardAdapter() {
        ((GameStartPresenter) presenter).loadCards(context, cardAdapter);
    }

    /**
     * 显示游戏列表，包括没有数据显示空状态的控件
     *
     * @param saveGames
     */
    private void showGameList(List<SaveGameEntity> saveGames) {
        // An empty list shows the prompt and hides the grid. Otherwise the grid and the card list
        // become visible.
        if (saveGames == null || saveGames.size() == 0) {
            noGameLayout.setVisibility(View.VISIBLE);
            gameRecyclerView.setVisibility(View.GONE);

        } else {
            if (saveGames.size() > 0) {
                noGameLayout.setVisibility(View.GONE);
                gameRecyclerView.setVisibility(View.VISIBLE);
                cardRecyclerView.setVisibility(View.VISIBLE);
                // Four columns, so for example six games take two rows of 4 and 2. A new layout
                // manager is set on every call.
                int spanCount = 4;

                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
                gameRecyclerView.setLayoutManager(layoutManager);
                setGameInfoList(saveGames);
            }
        }
    }

    private void loadGameIcon(final SaveGameEntity saveGame) {

        if (saveGame == null) {
            return;
        }

        try {
            // The icon bitmap comes from the installed app, with 5 dp rounded corners. Glide
            // errors are printed and the title and listeners are still set.
            Bitmap bitmap = AppIconUtil.getAppIcon(context, saveGame.getPackageName());
            RequestOptions options = new RequestOptions()
                    .dontAnimate();
            Glide.with(context).load(bitmap).apply(options)
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(DensityUtil.dpToPx(context, 5.0f), 0,
                            RoundedCornersTransformation.CornerType.ALL)))
                    .into(gameIcon);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Concatenating with "" turns a null app name into the text "null" rather than failing.
        gameTitle.setText(saveGame.getAppName() + "");

        // The listeners are replaced on every refresh, so they always act on whatever
        // GameDetectManager holds as current at tap time.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("GameStartMainFragment", "onClick: mStartButton---->");
                recordGameStart();
                // The press-feedback touch listener is attached inside the click, so scaling takes
                // effect from the next press on.
                attachPressFeedback(v);
            }
        });

        gameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordGameStart();
            }
        });

        topLayout.setVisibility(View.VISIBLE);

    }

    private void recordGameStart() {
        SaveGameEntity entity = GameDetectManager.getInstance().getCurrentSaveGame();
        if (entity != null) {
            long now = System.currentTimeMillis();
            if (entity.getLastTime() == 0) {
                entity.setDays(1);
            }
            // isNextDay decides the streak. Example: days 3 with the last play on the previous day
            // gives 4. Any other gap, including the same day, resets it to 1.
            if (TimeUtils.isNextDay(entity.getLastTime(), now)) {
                entity.setDays(entity.getDays() + 1);
            } else {
                entity.setDays(1);
            }
            entity.setLastTime(System.currentTimeMillis());
            try {
                AppDatabase.getInstance().saveGameDao().insertSaveGame(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The new streak is copied to every in-memory list entry with the same app name, so
            // the grid matches the saved entity.
            for (SaveGameEntity infoItem : GameDetectManager.getInstance().getSaveGames()) {
                if (infoItem.getAppName().equals(entity.getAppName())) {
                    infoItem.setDays(entity.getDays());
                }
            }
            try {
                AppDatabase.getInstance().saveGameDao().insertSaveGame(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Source 0 makes the reset on return use playStartAnimation.
            launchSource = 0;
            final String packageName = entity.getPackageName();
            requestPermissionAndLaunch(packageName);
        }
    }

    private void setGameInfoList(List<SaveGameEntity> gameInfoList) {

        AppTimer.logTime("mainFragment setGameInfoList start");

        // The adapter gets the list directly and is fully redrawn with notifyDataSetChanged.
        gameListAdapter.setGames(gameInfoList);
        gameListAdapter.notifyDataSetChanged();
    }

    private void requestPermissionAndLaunch(final String packageName) {

        // Supported games with an attached activity go through the permission flow first. Others
        // launch directly.
        if (GameDetectManager.isGameSupported(packageName) && getActivity() != null) {

            // The boolean result is ignored. Finishing the flow always marks it complete, in
            // memory and in prefs.
            PermissionFlowManager.startFlow(getActivity(), new PermissionListeners.BooleanCallback() {
                @Override
                public void onResult(boolean result) {
                    permissionFlowComplete = true;
                    PermissionFlowPrefs.putBoolean(getContext(), KEY_PERMISSION_FLOW_COMPLETE,
                            true);
                    if ("b".equalsIgnoreCase("b")) {
                        // Launches only when a pending intent exists and the overlay permission is
                        // granted; otherwise a toast reports failure and nothing is launched.
                        if (!PermissionManager.getInstance()
                                .hasPendingIntent() ||
                                !PermissionManager.getInstance()
                                        .checkOverlayPermission()) {
                            ToastUtils.showToast(getContext(),
                                    "Failed to get permission, bigfoot important features can not be used, please try again.",
                                    Toast.LENGTH_SHORT);
                        } else {
                            pendingLaunch = true;
                            ((GameStartPresenter) presenter).launchGame(context, packageName);
                        }

                    } else {
                        pendingLaunch = true;
                        ((GameStartPresenter) presenter).launchGame(context, packageName);
                    }

                    // For the A/B group "b" of test_permissionnote, a missing overlay permission
                    // shows the bar.
                    if ("b".equalsIgnoreCase(AbTestConfig.getInstance().getTagForCampaign("test_permissionnote")) && !PermissionManager.getInstance().checkOverlayPermission()) {
                        if (missingPermissionLayout != null) {
                            missingPermissionLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
            // Forwards the Intent received from the flow to the GameGuardService component in this
            // app's own package. It uses the action permission_capture_done and the extra
            // capture_intent.
            PermissionFlowManager.getInstance().setIntentCallback(new PermissionListeners.IntentCallback() {
                @Override
                public void onIntent(Intent data) {
                    String pkgName = BaseApplication.getInstance().getPackageName();
                    ComponentName comp = new ComponentName(pkgName,
                            "com.oz.screencapture.GameGuardService");
                    Intent intent = new Intent("permission_capture_done");
                    intent.setComponent(comp);
                    intent.putExtra("capture_intent", data);
                    BaseApplication.getInstance().startService(intent);
                }
            });

        } else {
            // pendingLaunch is set here too, so the reset animation still runs when the user
            // returns.
            pendingLaunch = true;
            ((GameStartPresenter) presenter).launchGame(this.context, packageName);
        }

    }

    private boolean isStartAnimating() {
        // The host must be a MainActivity or null; its introShown field stands for the intro
        // animation state.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            return activity.introShown;
        } else {
            return false;
        }
    }

    /**
     * Both reset animations call this with false, ending the intro state on the activity.
     */
    private void setActivityAnimating(boolean introShown) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.introShown = introShown;
        }
    }

    private void setGameListClickListener() {

        gameListAdapter.setItemClickListener(new GameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                guideLayout.setVisibility(View.GONE);
                List<SaveGameEntity> saveGames = GameDetectManager.getInstance().getSaveGames();
                // Positions index the manager's list, the same list handed to the adapter in
                // setGameInfoList. Out-of-range taps are ignored.
                if (saveGames == null || position >= saveGames.size()) {
                    return;
                }
                final SaveGameEntity clickedGame = saveGames.get(position);

                final String packageName = clickedGame.getPackageName();

                long lastTime = clickedGame.getLastTime();
                // A game never played before starts at day 1 without the isNextDay check.
                // Otherwise the rule is the same as in recordGameStart.
                if (lastTime == 0) {
                    clickedGame.setDays(1);
                    clickedGame.setLastTime(System.currentTimeMillis());
                } else {
                    long now = System.currentTimeMillis();
                    if (TimeUtils.isNextDay(lastTime, now)) {
                        clickedGame.setDays(clickedGame.getDays() + 1);
                        clickedGame.setLastTime(now);
                    } else {
                        clickedGame.setDays(1);
                        clickedGame.setLastTime(now);
                    }
                }

                try {
                    AppDatabase.getInstance().saveGameDao().insertSaveGame(clickedGame);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Current game selected
                SaveGameEntity headerGameInfo = GameDetectManager.getInstance().getCurrentSaveGame();
                // When the tapped game is the header game under a different object, its new time
                // and streak are copied to the header copy and saved.
                if (clickedGame.getPackageName().equals(headerGameInfo.getPackageName())) {
                    headerGameInfo.setLastTime(clickedGame.getLastTime());
                    headerGameInfo.setDays(clickedGame.getDays());
                    try {
                        AppDatabase.getInstance().saveGameDao().insertSaveGame(headerGameInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // love 的变换
                if (clickedGame.getDays() > 2 && headerGameInfo.getDays() < clickedGame.getDays()) {
                    headerGameInfo.setLovePlay(false);
                    try {
                        AppDatabase.getInstance().saveGameDao().insertSaveGame(headerGameInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    clickedGame.setLovePlay(true);
                    try {
                        AppDatabase.getInstance().saveGameDao().insertSaveGame(clickedGame);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GameDetectManager.getInstance().setCurrentSaveGame(clickedGame);
                }

                view.getGlobalVisibleRect(itemVisibleRect);
                // Source 1 makes the reset on return use playQuickAnimation.
                launchSource = 1;

                requestPermissionAndLaunch(packageName);
            }
        });
    }

    private void setupListeners() {
        // Posted so getView() is set. Focus in touch mode is needed for the key listener to
        // receive the back key.
        rootView.post(new Runnable() {
            @Override
            public void run() {

                View fragView = getView();
                if (fragView != null) {
                    fragView.setFocusableInTouchMode(true);
                    fragView.requestFocus();
                    fragView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (loadingView != null) {
                                    loadingView.stop();
                                }
                                // Back stops the loader and returns false, so normal back handling
                                // still runs.
                                return false;
                            }
                            return false;
                        }
                    });
                }
            }
        });

        View feedbackButton = rootView.findViewById(R.id.tv_start_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((GameStartPresenter) presenter).showHomeDialog(getActivity(), waitingDialog);
                }
            }
        });

        // Bound here, before onResume and the permission callback change its visibility.
        missingPermissionLayout = rootView.findViewById(R.id.ll_client_missing_permission);
        missingPermissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the overlay flow starts, so the next onResume checks and reports the
                // result.
                permissionRequested = true;
                PermissionFlowManager.startOverlayFlow(getActivity(), new PermissionListeners.BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                    }
                });
            }
        });

        // The bar appears only after the permission flow has run once and overlay permission is
        // still missing.
        if (!PermissionManager.getInstance().checkOverlayPermission() && permissionFlowComplete) {
            missingPermissionLayout.setVisibility(View.VISIBLE);
        }

        cardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (GameStartMainFragment.this.lastVisiblePosition != lastVisiblePosition) {

                            GameStartMainFragment.this.lastVisiblePosition = lastVisiblePosition;
                        }

                        int lastCompletelyVisiblePosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (GameStartMainFragment.this.lastCompletelyVisiblePosition != lastCompletelyVisiblePosition) {

                            GameStartMainFragment.this.lastCompletelyVisiblePosition = lastCompletelyVisiblePosition;
                        }

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any scroll hides the guide.
                guideLayout.setVisibility(View.GONE);
                super.onScrolled(recyclerView, dx, dy);

                // Negative dy clears ScrollUp and positive dy clears ScrollDown, each only if
                // still set; onResume sets both back to true.
                if (dy < 0) {
                    if (AppPrefs.getKeepAliveFlag("ScrollUp", false))
                        AppPrefs.setKeepAliveFlag("ScrollUp", false);
                }

                if (dy > 0) {
                    if (AppPrefs.getKeepAliveFlag("ScrollDown", false))
                        AppPrefs.setKeepAliveFlag("ScrollDown", false);
                }
            }
        });

        cardRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                guideLayout.setVisibility(View.GONE);

                cardRecyclerView.setFocusable(true);
                // Returns false so the list still handles the touch as usual.
                return false;
            }
        });

    }

    private void attachPressFeedback(View view) {
        if (view != null) {
            // Shrinks the view to 0.9 on press and restores it on release. Returning false leaves
            // the click handling untouched.
            view.setOnTouchListener(new View.OnTouchListener() {
                boolean scaled;
                Rect viewRect = new Rect();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            AndroidUtils.setScale(v, 0.9f);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // The drawing rect is cached on the first move. It uses view-local
                            // coordinates, the same space as getX and getY.
                            if (viewRect.isEmpty()) {
                                v.getDrawingRect(viewRect);
                            }
                            // 手指移出按钮时恢复原大小
                            if (!viewRect.contains((int) event.getX(), (int) event.getY())) {
                                AndroidUtils.setScale(v, 1.0f);
                                // scaled means the size was already restored when the finger left
                                // the view, so UP or CANCEL only resets the flag.
                                scaled = true;
                            }
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (scaled) {
                                scaled = false;
                                break;
                            }
                            AndroidUtils.setScale(v, 1.0f);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Zero-duration animators put the start image, its text and homeContainer straight onto their
     * end values: alpha 1, scale 1, translation 0. This method does not change homeContainer
     * visibility.
     */
    public void playStartAnimation() {

        setActivityAnimating(false);

        gameIcon.setVisibility(View.VISIBLE);
        startGameShade.setVisibility(View.GONE);
        startGameLayout.setVisibility(View.GONE);

        startGameImage.setVisibility(View.GONE);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", AndroidUtils.dpToPx(BaseApplication.getInstance(), 85.0f), 0f);
        ObjectAnimator.ofPropertyValuesHolder(startGameImage, translationY, alpha, scaleX, scaleY).setDuration(0).start();
        ObjectAnimator.ofPropertyValuesHolder(startGameText, alpha).setDuration(0).start();

        PropertyValuesHolder alphaIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder translationYIn = PropertyValuesHolder.ofFloat("translationY", 1348f, 0f);
        ObjectAnimator.ofPropertyValuesHolder(homeContainer, translationYIn, alphaIn).setDuration(0).start();
    }

    /**
     * Makes homeContainer visible and resets the start image and text. Unlike playStartAnimation,
     * it leaves homeContainer's alpha and translation, gameIcon and the shade as they are.
     */
    public void playQuickAnimation() {

        setActivityAnimating(false);
        homeContainer.setVisibility(View.VISIBLE);

        startGameLayout.setVisibility(View.GONE);

        startGameImage.setVisibility(View.GONE);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 1f);
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", AndroidUtils.dpToPx(BaseApplication.getInstance(), 85.0f), 0f);

        ObjectAnimator.ofPropertyValuesHolder(startGameImage, translationY, alpha, scaleX, scaleY).setDuration(0).start();
        ObjectAnimator.ofPropertyValuesHolder(startGameText, alpha).setDuration(0).start();

    }

    @Override
    public void refreshView() {
    }
}
