/*
 * Shows the saved clips recorded for one game package as a list grouped by date, lets the user
 * select and delete them, and launches that game through a screen-capture permission flow.
 * refreshData queries the repository, locks records whose file is gone, groups the rest with
 * buildVideoModels and hands them to a new DayListAdapter. The adapter reports checks back through
 * onItemSelected and onItemDeselected, which maintain selectedMoments. Manage mode is entered from
 * the manage button and left through exitManageMode, which the delete icon, a back press and a
 * confirmed delete all call. A one-time hand-animation guide is driven by preference flags re-read
 * in onResume, and the floating action button hides while the list scrolls and returns when it
 * stops.
 */
package material.com.top.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.util.AnimPrefs;
import com.garsario.data.manager.GameDetectManager;
import com.oz.launcher_float_window.FloatBallService;
import com.oz.permission.PermissionListeners;
import com.oz.permission.PermissionFlowManager;
import com.oz.permission.manager.PermissionManager;
import com.oz.config.AppPrefs;
import com.oz.report.ReportFacade;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoPage;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;
import com.oz.screencapture.support.RecordingStore;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import material.com.base.Presenter;
import material.com.base.app.BaseApplication;
import material.com.base.util.AppIconUtil;
import material.com.base.util.AppInfo;
import material.com.base.util.DensityUtil;
import material.com.base.util.FileUtils;
import material.com.base.util.PreferenceUtils;
import material.com.base.util.ToastUtils;
import material.com.top.R;
import material.com.top.adapter.DayListAdapter;
import material.com.top.adapter.MomentAdapter;
import material.com.top.model.VideoEntity;
import material.com.top.model.VideoModel;
import material.com.top.ui.view.OverlayCallback;
import material.com.top.startup.GameLauncher;

/**
 * Back handling and host registration come from the parent; the adapter's selection callbacks
 * arrive through the overridden onItemSelected, onItemDeselected and onVideoChanged.
 */
public class MomentFragment extends BackHandledFragment implements MomentAdapter.OnSelectionChangeListener {
    private static final String TAG = "MomentFragment";

    private CheckBox selectAllCheckBox;
    private TextView selectItemText;

    private TextView manageText;

    private TextView toolbarNum;
    private RecyclerView recyclerView;
    private View fab;
    private ImageView deleteIcon;
    private ImageView deleteImage;

    private RelativeLayout guideLayout; // 新手引导浮层

    private LinearLayout deleteLayout;
    private ConstraintLayout manageLayout;
    private ConstraintLayout collapseLayout;
    private ConstraintLayout emptyView;

    private LottieAnimationView handLottieView;  // 引导绿手指的lottie动画
    private View startGuideView; //引导点击start图标的view

    /**
     * Set from the size of validMoments on each refresh, then counted down by onVideoChanged
     * without a re-query; shown in the toolbar as "(n)".
     */
    private int videoCount;  //view 显示的视频数量

    /**
     * Rebuilt only when the query returns rows; when it returns none, this keeps whatever an
     * earlier refresh left. Select-all copies it.
     */
    private List<MergeVideoEntity> validMoments;//校验过的列表

    /**
     * Replaced rather than cleared on select-all, unselect and exitManageMode, so a list already
     * handed to the delete dialog is not emptied under it.
     */
    private List<MergeVideoEntity> selectedMoments = new ArrayList<>();//当前选中的数据

    /**
     * Defaults to true when the preference has never been written.
     */
    private boolean isFirstStart;  //是否首次启动

    /**
     * Second condition for the hand animation in showGuideIfNeeded; reloaded from preferences on
     * every onResume.
     */
    private boolean mainGuideShown = false;// 是否已展示主引导

    /**
     * Reloaded in onResume from the preference that playGuideAnimation writes, so once that is set
     * the hand animation does not play again.
     */
    private boolean guideShown = false;// 绿色手划的动画是否已显示

    /**
     * Set by onScrolled on real movement and cleared when scrolling goes idle; a non-idle state
     * change hides the fab only after this is set.
     */
    private boolean  isScrolling = false;  //recycelView 当前是否滚动
    /**
     * Guards the hide and show animations so each runs once per scroll rather than on every scroll
     * event.
     */
    private boolean fabHidden = false; // fab 是否隐藏

    private DayListAdapter adapter;

    /**
     * Set by the dialog's cancel button and cleared again when the dialog is dismissed, so it is
     * only true between those two events.
     */
    boolean deleteCancelled = false; // 是否按了dialog中取消
    /**
     * Set when the hand animation starts; the fab click reports one extra event while it is set
     * and then clears it.
     */
    private boolean starGuideShowing = false; //是否需要上报检测到start指引在生效

    private Toolbar toolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.main_moment_fragment, container, false);
        // The cast requires the host to be an AppCompatActivity; the toolbar becomes its action
        // bar, and setHasOptionsMenu lets this fragment add menu items.
        toolbar = view.findViewById(R.id.news_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        setHasOptionsMenu(true);

        initViews(view);

        // Runs before onViewCreated, so the first refreshData happens before the guide views are
        // looked up; refreshData does not touch them.
        setupRecyclerView();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ReportFacade.report("homeDisplay");

        // mainGuideShown is only preloaded on later starts; onResume re-reads it in any case.
        isFirstStart = PreferenceUtils.getBoolean(BaseApplication.getInstance(), "key_first_start", true);
        if (!isFirstStart) {
            mainGuideShown = AnimPrefs.getBoolean(getActivity(), "key_main_first_guide", false);
        }

        initGuideView(view);

    }

    private void initGuideView(View view) {
        handLottieView = view.findViewById(R.id.lottie_hand_view);  // 手指lottie动画
        startGuideView = view.findViewById(R.id.v_lottie_start); //引导开始的透明view
        guideLayout = view.findViewById(R.id.ry_lottie_guide);  //引导开始的蒙层
        // Lottie resolves the animation's image assets relative to this assets folder.
        handLottieView.setImageAssetsFolder("images/");
        //引导开始点击事件
        startGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the transparent view over the start icon dismisses the whole guide
                // overlay.
                guideLayout.setVisibility(View.GONE);
            }
        });
    }

    // 显示page首页引导
    private void showGuideIfNeeded() {
        // Plays only when the main guide was already shown and this instance has not played the
        // hand yet.
        if (!guideShown && mainGuideShown) {
            playGuideAnimation();
            guideShown = true;
        }
    }

    // 初始化引导动画
    private void playGuideAnimation() {
        // Posted so it runs after layout, when fab and toolbar report real positions and heights;
        // the visibility check in onResume therefore runs before this and does not hide it.
        guideLayout.post(new Runnable() {
            @Override
            public void run() {
                guideLayout.setVisibility(View.VISIBLE);
                //初始化图标的offset
                int offSet = fab.getTop() - toolbar.getHeight() - fab.getHeight();
                // Width, height and right margin are in dp and converted by setLottieLayoutParams;
                // the top offset is passed through as pixels.
                setLottieLayoutParams(133, 133, offSet, 100);

                handLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        starGuideShowing = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    // 循环播放位移动画
                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        // On each repeat the range is narrowed to 31%–100% of the animation, so
                        // after the first pass the opening part is skipped and only the later part
                        // loops.
                        handLottieView.setMinAndMaxProgress(0.31f, 1.0f);
                    }
                });

                // The preference write that follows runs as soon as playback starts, so an
                // interrupted guide still counts as shown.
                handLottieView.playAnimation();

                // 将标识改为 true ,表示show过了
                AnimPrefs.putBoolean(getActivity(), "key_first_guide", true);

            }
        });
    }

    /*
     * 设置lottie图标的layoutParams，并且刷新
     */
    private void setLottieLayoutParams(int width, int height, int topMargin, int rightMagin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) handLottieView.getLayoutParams();
        // topMargin is applied as raw pixels, while the other three values go through dp2px.
        lp.topMargin = topMargin;
        lp.width = DensityUtil.dp2px(getContext(), width);
        lp.height = DensityUtil.dp2px(getContext(), height);
        lp.rightMargin = DensityUtil.dp2px(getContext(), rightMagin);
        // Setting the params back requests a new layout with the changed size and margins.
        handLottieView.setLayoutParams(lp);
    }

    private void initViews(View view) {
        deleteLayout = view.findViewById(R.id.ll_del);  //加载“del”布局
        collapseLayout = view.findViewById(R.id.tl_collapse);  //加载“折叠”布局
        manageLayout = view.findViewById(R.id.tl_manage);  //加载“管理”布局
        toolbarNum = view.findViewById(R.id.toolbar_num);
        manageText = view.findViewById(R.id.tv_manage);  //加载“管理”布局-“管理”按钮
        deleteIcon = view.findViewById(R.id.iv_delete);  //加载“管理”布局-“删除图标”按钮
        deleteImage = view.findViewById(R.id.iv_del);
        selectItemText = view.findViewById(R.id.tv_select_item);
        selectAllCheckBox = view.findViewById(R.id.cb_all);
        recyclerView = view.findViewById(R.id.recycler_view);
        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture and launch only proceed when the package is installed; the guide overlay
                // is hidden only on that path.
                if(AppInfo.isInstalled(context, "com.tencent.ig")){
                    startGameCapture("com.tencent.ig");
                    guideLayout.setVisibility(View.GONE);
                }else {
                    ToastUtils.showToast(context, "PUBG not installed", Toast.LENGTH_SHORT);
                }
                // The click is reported whether or not the launch proceeds.
                ReportFacade.report("homePlaygameClick");

                // The extra guide event is reported at most once per animation start, because the
                // flag is cleared here and only set again in onAnimationStart.
                if (starGuideShowing) {
                    ReportFacade.report("NewStarPUBGClick");
                    starGuideShowing = false;
                }

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Log.d(TAG, "onScrollStateChanged: " + newState);
                // Idle ends a scroll: the flag is reset and the fab comes back if a scroll hid it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 没有滚动事件
                    isScrolling = false;
                    if (fabHidden) {
                        showFabAnimation(fab);
                        Log.d(TAG, "onScroll--show: ");
                        fabHidden = false;
                    }
                } else {
                    // Dragging or settling hides the fab only after onScrolled has seen movement,
                    // so a touch that does not move the list leaves it shown.
                    if (isScrolling && !fabHidden) {
                        hideFabAnimation(fab);
                        Log.d(TAG, "onScroll--hide1: ");
                        fabHidden = true;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Log.d(TAG, "onScrolled: "+ dy);
                // Only real vertical movement counts as scrolling; calls with a zero delta are
                // ignored.
                if(dy != 0) {
                    // 首先标记正在被滚动
                    isScrolling = true;
                    if (!fabHidden) {
                        // 只有在FAB正常显示状态时才进行隐藏
                        hideFabAnimation(fab);
                        Log.d(TAG, "onScroll--hide2: ");
                        fabHidden = true;
                    }
                }
            }
        });
        emptyView = view.findViewById(R.id.rl_moment_empty_view);
    }

    private void setupRecyclerView() {
        // 设置RecyclerView的布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The cast relies on the item animator being a SimpleItemAnimator; turning off change
        // animations stops changed items from cross-fading when the adapter updates them.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        setListeners();

        initEmptyView();

        refreshData();
        // Reports "0" when validMoments has never been built because the query returned nothing.
        ReportFacade.reportValue("homeVideoDisplay", validMoments == null ? "0" : String.valueOf(validMoments.size()));

    }

    // 初始化未检测到缩略图view
    private void initEmptyView() {
        Log.d(TAG, "initEmptyView: ");
        ImageView imageView = emptyView.findViewById(R.id.iv_no_video);
        TextView textView = emptyView.findViewById(R.id.tv_desc);
        imageView.setVisibility(View.VISIBLE);
        textView.setText(R.string.str_no_video);
    }

    /**
     * 刷新数据：校验记录并重建列表
     */
    private void refreshData() {
        Log.e("jdoe", "refreshData start:" + System.currentTimeMillis());
        // Fetches every record stored for this one package; a null result and an empty result both
        // lead to the empty view.
        List<MergeVideoEntity> list = RecorderRepository.getInstance().findByHeadPkg("com.tencent.ig");
        Log.e("jdoe", "list size:" + list);
        if (list != null && list.size() != 0) {
            validMoments = new ArrayList<>();
            for (MergeVideoEntity mergeVideoEntity : list) {// 校验数据有效性
                // A record with no path, or whose file no longer exists, is marked locked in the
                // repository and left out; only records whose file exists are shown.
                if (TextUtils.isEmpty(mergeVideoEntity.getPath())) {
                    mergeVideoEntity.setLocked(1);
                    RecorderRepository.getInstance().updateLocked(mergeVideoEntity);
                    continue;
                }
                if (new File(mergeVideoEntity.getPath()).exists()) {
                    validMoments.add(mergeVideoEntity);
                    continue;
                }
                mergeVideoEntity.setLocked(1);
                RecorderRepository.getInstance().updateLocked(mergeVideoEntity);
            }
            // Example: three records, one with an empty path and one whose file was deleted, give
            // one valid moment, two locked updates and a videoCount of 1.
            List<VideoModel> modelList = buildVideoModels(validMoments);
            videoCount = validMoments.size();
            // 向adapter塞数据
            if (videoCount > 0) {
                // buildVideoModels emits groups from the end of the list backwards; reversing
                // restores the list's own order of dates.
                Collections.reverse(modelList);
                toolbarNum.setText("(" + videoCount + ")");
                manageText.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A new adapter is built on every refresh, so check state shown in the previous
                // adapter is not carried over.
                adapter = new DayListAdapter(getActivity(), modelList, this);
                recyclerView.setAdapter(adapter);
            } else {
                toolbarNum.setText("");
                manageText.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                // With no adapter the list is blank behind the empty view, and the manage button
                // is hidden.
                recyclerView.setAdapter(null);
            }
        } else {
            toolbarNum.setText("");
            manageText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(null);
        }

        // Runs on every path, including both empty ones.
        onDataChanged();
        Log.e("jdoe", "refreshData end:" + System.currentTimeMillis());
    }

    private void setListeners() {

        //manage按钮点击事件
        manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enters manage mode: the collapse bar gives way to the manage and delete bars,
                // the fab is hidden and every item shows its checkbox.
                collapseLayout.setVisibility(View.GONE);
                manageLayout.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.VISIBLE); //显示“删除”布局
                fab.setVisibility(View.GONE);
                adapter.setAllShowCheck(true);  //所有item全部显示
                // Hosts that implement OverlayCallback are told to hide their overlay while
                // managing; exitManageMode tells them to show it again.
                if (getActivity() instanceof OverlayCallback) {
                    ((OverlayCallback) getActivity()).onOverlayHide();
                }
                ReportFacade.report("homeManageClick");
            }
        });
        //delete按钮点击事件
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This icon leaves manage mode without deleting anything.
                exitManageMode();
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // 复制一份，避免取消单项时改动校验列表
                    selectedMoments = validMoments == null ? null : new ArrayList<>(validMoments);
                    adapter.setAllChecked(true);
                    // The label counts the copied list; for example 5 valid moments give "5 ITEM
                    // SELECTED".
                    selectItemText.setText(selectedMoments.size() + " ITEM SELECTED");
                    deleteImage.setImageResource(R.drawable.ic_mange_delete_selected);
                } else {
                    // Unchecking starts a fresh empty selection instead of clearing the old list
                    // in place.
                    selectedMoments = new ArrayList<>();
                    adapter.setAllChecked(false);
                    selectItemText.setText("SELECTED ITEMS");
                    deleteImage.setImageResource(R.drawable.ic_mange_delete_no_clicks);
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting needs at least one selected item; with none, only a toast appears.
                if (selectedMoments.size() > 0) {
                    showDeleteDialog(selectedMoments);
                } else {
                    ToastUtils.showToast(getActivity(), "please select a video", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showDeleteDialog(final List<MergeVideoEntity> selectedList) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.tip_dialog);
        // The message counts the list passed in; for example three selected items read "these 3
        // moments".
        builder.setMessage("Are you sure you want to delete these " + selectedList.size() + " moments?");
        builder.setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The selected entities go to the repository's upsertAll first; then each file
                // with a non-empty path that exists is removed from disk.
                RecorderRepository.getInstance().upsertAll(selectedList);
                // 删除文件
                for (MergeVideoEntity entity : selectedList) {
                    if (!TextUtils.isEmpty(entity.getPath())) {
                        File file = new File(entity.getPath());
                        if (file.exists()) {
                            FileUtils.deleteFile(file);
                        }
                    }
                }
                // Leaving manage mode first resets the checkboxes and the selection; refreshData
                // then re-queries and re-validates, so the deleted files drop out of the list.
                exitManageMode();
                refreshData();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteCancelled = true;
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The button and message views only exist once the dialog is showing, so styling
                // happens in the show listener.
                AlertDialog dialog1 = (AlertDialog) dialog;

                Button buttonPos = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPos.setTextColor(ContextCompat.getColor(context, R.color.common_red_1));
                Button buttonNeg = dialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
                buttonNeg.setTextColor(ContextCompat.getColor(context, R.color.half_text_color));

                try {
                    // The message TextView has no public getter, so reflection reads the dialog's
                    // private controller field and then its message view; if either field is
                    // absent, the exception is printed and the message keeps its default color.
                    Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                    mAlert.setAccessible(true);
                    Object mAlertController = mAlert.get(dialog);

                    Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                    mMessage.setAccessible(true);
                    TextView mMessageView = (TextView) mMessage.get(mAlertController);
                    mMessageView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.show();
        // getButton only returns the buttons after show(), so the text size and the 320 dp window
        // width are applied afterwards.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14);
        alertDialog.getWindow().setLayout(DensityUtil.dp2px(context, 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing resets the cancel flag, so a cancel never carries over to the next
                // dialog.
                if (deleteCancelled) {
                    deleteCancelled = false;
                }
            }
        });
    }


    /**
     * 首页快速启动游戏触发录屏授权
     */
    private void startGameCapture(final String packageName) {
        // The permission flow only runs for supported games while the fragment is attached; any
        // other case starts the floating ball and launches directly.
        if(GameDetectManager.isGameSupported(packageName)&&getActivity()!=null) {
            PermissionFlowManager.startFlow(getActivity(), new PermissionListeners.BooleanCallback() {
                @Override
                public void onResult(boolean granted) {
                    // The outcome depends on PermissionManager holding a pending capture intent and
                    // overlay permission, not on granted.
                    if (PermissionManager.getInstance().hasPendingIntent() && PermissionManager.getInstance().checkOverlayPermission()) {
                        startFloatBallAndLaunch(packageName);
                    } else {
                        ToastUtils.showToast(getContext(), "Failed to get permission, Gamera important features can not be used, please try again.", Toast.LENGTH_SHORT);
                    }
                }
            });
            // The capture intent produced by the flow is forwarded to a service in this app, named
            // by class, with action "permission_capture_done" and the intent in the
            // "capture_intent" extra.
            PermissionFlowManager.getInstance().setIntentCallback(new PermissionListeners.IntentCallback() {
                @Override
                public void onIntent(Intent intent) {
                    String app = BaseApplication.getInstance().getPackageName();
                    ComponentName component = new ComponentName(app, "com.oz.screencapture.GameGuardService");
                    Intent intent1 = new Intent("permission_capture_done");
                    intent1.setComponent(component);
                    intent1.putExtra("capture_intent", intent);
                    BaseApplication.getInstance().startService(intent1);
                }
            });
        }else {
            startFloatBallAndLaunch(packageName);
        }
    }

    private void startFloatBallAndLaunch(String packageName){
        // Starts the floating-ball service, then opens the game.
        Intent intent = new Intent(getContext(),FloatBallService.class);
        getActivity().startService(intent);
        launchGameApp(packageName);
    }

    /**
     * 启动游戏APP
     */
    private void launchGameApp(String packageName) {
        try {
            // Records which package counts as the top app: two alternate package names map to the
            // one package this screen queries, other supported packages are stored unchanged, and
            // unsupported ones store an empty string.
            if (GameDetectManager.isGameSupported(packageName)) {
                if ((packageName.equalsIgnoreCase("com.tencent.tmgp.pubgmhd")) || (packageName.equalsIgnoreCase("com.pubg.krmobile"))) {
                    AppPrefs.setGameValue("topApp", "com.tencent.ig");
                } else {
                    AppPrefs.setGameValue("topApp", packageName);
                }
            } else {
                // 如果数据不可用应该 置空
                AppPrefs.setGameValue("topApp", "");
            }

            // Any exception while resolving or starting the launch intent is printed and
            // swallowed, so a failed launch shows nothing to the user.
            ResolveInfo resolveInfo = GameLauncher.launchGame(getContext(), packageName, 1);
            Intent intent = AppIconUtil.getLaunchIntent(packageName , getContext(), resolveInfo);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单集数据转分组数据
     */
    private List<VideoModel> buildVideoModels(List<MergeVideoEntity> lists) {
        List<VideoModel> models = new ArrayList<>();
        // day holds the date of the group being filled; killNum and mGameTime carry the previously
        // visited group's totals for comparison.
        String day = "";
        VideoModel model = null;
        int killNum = 0;
        long mGameTime = 0;
        if (lists == null) {
            return models;
        }
        // Walks from the last item to the first, grouping consecutive items with the same date;
        // each group starts with a header entity for its date.
        for (int i = lists.size() - 1; i >= 0; i--) {  //倒序遍历
            MergeVideoEntity item = lists.get(i);
            Log.e("jdoe", item.name + item.path);
            // Example: items [A d1, B d1, C d2] are visited as C, B, A; C opens the d2 group, B
            // opens d1 and A is appended to d1, giving [d2, d1], which refreshData reverses.
            if (!day.equals(item.date)) {
                day = item.date;
                model = new VideoModel();
                model.list.add(new VideoEntity(true, item.date));
                model.date = item.date;
                // Each group's totals come from a per-day summary, not from the items in this
                // list.
                MergeVideoPage mergeVideoPage = RecordingStore.buildSummary(day);
                model.kills = mergeVideoPage.getPageNum();
                model.gameTimeAll = mergeVideoPage.getTotal();
                // The first group visited is flagged isFirstDay and only seeds the comparison
                // values.
                if (i == lists.size() - 1) {
                    killNum = mergeVideoPage.getPageNum();
                    mGameTime = mergeVideoPage.getTotal();
                    model.isFirstDay = true;
                } else {
                    // Compares with the previously visited group: 0 when this group's count is
                    // higher, 1 when equal, 2 when lower. For example, a previous 3 and a current
                    // 5 give 0. timeRaise follows the same rule for total time.
                    if (killNum < mergeVideoPage.getPageNum()) {
                        model.killRaise = 0;
                    } else if (killNum == mergeVideoPage.getPageNum()) {
                        model.killRaise = 1;
                    } else {
                        model.killRaise = 2;
                    }
                    if (mGameTime < mergeVideoPage.getTotal()) {
                        model.timeRaise = 0;
                    } else if (mGameTime == mergeVideoPage.getTotal()) {
                        model.timeRaise = 1;
                    } else {
                        model.timeRaise = 2;
                    }
                    killNum = mergeVideoPage.getPageNum();
                    mGameTime = mergeVideoPage.getTotal();
                }
                // A group is added to the result only when its day summary has items; the first
                // video entry's arguments depend on whether that summary holds exactly one item.
                if (mergeVideoPage.getItems() != null && mergeVideoPage.getItems().size() > 0) {
                    if (mergeVideoPage.getItems().size() == 1) {
                        model.list.add(new VideoEntity(1, item, 2));
                    } else {
                        model.list.add(new VideoEntity(2, item, 1));
                    }
                    models.add(model);
                }
            } else {
                // Later items of the same date are appended to the current group with the
                // multi-item arguments.
                model.list.add(new VideoEntity(2, item, 1));
            }
        }
        return models;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPrepared = true;
        boolean flag  = isVisible;
        //属性同步，当前是页面是否是展示状态，是否已经显示过引导动画
        guideShown = AnimPrefs.getBoolean(getActivity(), "key_first_guide", false);
        // Both flags are re-read on every resume, because playGuideAnimation writes the first one
        // from a posted runnable.
        mainGuideShown = AnimPrefs.getBoolean(getActivity(), "key_main_first_guide", false);
        // Once the preference is set, the hand never plays again; showGuideIfNeeded also requires
        // mainGuideShown.
        if (!guideShown) {
            showGuideIfNeeded();
        }
        // Hides an overlay left visible from earlier; a guide just posted by showGuideIfNeeded is
        // not visible yet at this point, so it stays.
        if(guideLayout.getVisibility() == View.VISIBLE) {
            guideLayout.setVisibility(View.GONE);
        }
        // Every resume re-queries and re-validates, picking up clips recorded or removed while the
        // screen was away.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases every video player the library holds once the view goes away.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onLazyLoad() {
        refreshData();
    }

    /**
     * 当界面停止加载的时候调用
     */
    @Override
    public void onStopLoad() {
        super.onStopLoad();
    }

    //管理模式下处理返回
    public boolean handleBackPressed() {
        // In manage mode a back press only leaves manage mode and is consumed; otherwise the host
        // handles it.
        if (manageLayout.getVisibility() == View.VISIBLE) {
            exitManageMode();
            return true;
        }

        return false;
    }

    private void exitManageMode() {
        // If select-all was checked, unchecking it fires its listener, which resets the adapter's
        // checks and the selection; the following lines cover the case where it was already
        // unchecked.
        selectAllCheckBox.setChecked(false);
        adapter.setAllShowCheck(false);
        selectedMoments = new ArrayList<>();
        collapseLayout.setVisibility(View.VISIBLE);
        manageLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        if (getActivity() instanceof OverlayCallback) {
            ((OverlayCallback) getActivity()).onOverlayShow();
        }
    }

    @Override
    public void onItemSelected(MergeVideoEntity videoEntity) {
        // Null and duplicate selections are ignored, so the label counts distinct items.
        if (selectedMoments != null && !selectedMoments.contains(videoEntity)) {
            selectedMoments.add(videoEntity);
            selectItemText.setText(selectedMoments.size() + " ITEM SELECTED");
            deleteImage.setImageResource(R.drawable.ic_mange_delete_selected);
        }
    }

    @Override
    public void onItemDeselected(MergeVideoEntity videoEntity) {
        // Items that are not in the selection are ignored; at zero, the label and icon return to
        // their empty state.
        if (selectedMoments.size()>0 && selectedMoments.contains(videoEntity)){
            selectedMoments.remove(videoEntity);
            if (selectedMoments.size()==0){
                selectItemText.setText("SELECTED ITEMS");
                deleteImage.setImageResource(R.drawable.ic_mange_delete_no_clicks);
            }else {
                selectItemText.setText(selectedMoments.size() + " ITEM SELECTED");
                deleteImage.setImageResource(R.drawable.ic_mange_delete_selected);
            }
        }
    }

    @Override
    public void onVideoChanged(VideoModel model) {
        // Counts down locally instead of re-querying; for example, 1 becomes "(0)" with the manage
        // button hidden and the empty view shown.
        if (videoCount >0) {
            videoCount--;
            toolbarNum.setText("(" + videoCount + ")");
            if (videoCount > 0) {
                toolbarNum.setText("(" + videoCount + ")");
                manageText.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                toolbarNum.setText("(0)");
                manageText.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        onDataChanged();
    }

    /**
     * Fades and scales the view from nothing to full size over 10 ms, with all three animations
     * played together.
     */
    public void showFabAnimation(View view){
        //透明度动画
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        //x轴缩放动画
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        //y轴缩放动画
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        AnimatorSet set1 = new AnimatorSet();
        //组合动画
        set1.play(animator1).with(animator2).with(animator3);
        set1.setDuration(10);

        set1.start();
    }
    /**
     * Reverse of showFabAnimation; the view keeps its place in the layout and is only drawn at
     * zero alpha and scale.
     */
    public void hideFabAnimation(View view) {
        //透明度动画
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        //x轴缩放动画
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        //y轴缩放动画
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);

        AnimatorSet set1 = new AnimatorSet();
        //组合动画
        set1.play(animator1).with(animator2).with(animator3);
        set1.setDuration(10);

        set1.start();
    }

    @Override
    public Presenter createPresenter() {
        // No presenter is used by this screen.
        return null;
    }

    /**
     * Empty hook called after every refresh and every video change; it can be overridden to react
     * to list changes.
     */
    public void onDataChanged() {
    }

}
