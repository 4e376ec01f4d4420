/*
 * Drives the game start screen. It fills a CardAdapter from remote config, keeps the first
 * permission card in step with overlay and usage-access grants, and shows a per-game banner whose
 * close, dialog and share actions update keep-alive flags and unlock supply through SupplyManager.
 * The fragment and CallbackManager passed in are shared by these callbacks; the fragment is cast
 * to GameStartMainFragment for advanced cards and congratulations, and destroy clears it so the
 * null-checked callbacks skip that step. launchGame records the top app and starts the chosen
 * game.
 */
package material.com.top.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsario.data.base.AppDatabase;
import com.garsario.data.bean.CardBean;
import com.garsario.data.config.BigfootConfig;
import com.garsario.data.entity.SaveGameEntity;
import com.garsario.data.manager.GameDetectManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.oz.config.AppPrefs;
import com.oz.permission.device.PermissionChecker;
import com.oz.permission.manager.PermissionManager;

import java.util.List;

import material.com.base.BaseFragment;
import material.com.base.Presenter;
import material.com.base.util.AppIconUtil;
import material.com.base.util.PermissionFlowPrefs;
import material.com.top.R;
import material.com.top.adapter.CardAdapter;
import material.com.top.adapter.CardHandlerRegistry;
import material.com.top.model.CardModel;
import material.com.top.startup.GameLauncher;
import material.com.top.startup.SupplyManager;
import material.com.top.ui.fragment.GameStartMainFragment;
import material.com.top.ui.view.OverlayContract;
import material.com.top.view.GameDialog;

public class GameStartPresenter extends Presenter<OverlayContract> {
    /**
     * The dialog's own click lambda reads this field to dismiss it, which works because the field
     * is assigned as soon as the constructor returns, before show.
     */
    private GameDialog gameDialog;
    private BaseFragment fragment;
    /**
     * Created in createShareDialog when the constructor got null; share results reach the callback
     * only if the host forwards activity results to this same manager.
     */
    private CallbackManager callbackManager;

    /**
     * Replaced by a new dialog on every share.
     */
    private ShareDialog shareDialog;

    public GameStartPresenter(BaseFragment f, CallbackManager callbackManager) {
        fragment = f;
        this.callbackManager = callbackManager;
    }

    public void showHomeDialog(Activity activity, Dialog dialog) {
        SupplyManager.getInstance().showFeedbackDialog(activity, dialog, "home");
    }

    /**
     * Looks only at position 0. For the view-app permission card, an overlay grant plus either the
     * view_app_click flag or usage access removes it, and a missing overlay grant rebuilds it in
     * place. For the plain permission card, nothing happens without an overlay grant; with one,
     * the same condition removes it and otherwise it is rebuilt. An empty adapter makes get(0)
     * throw, and the catch logs it.
     */
    public void updateFirstCard(Context context, CardAdapter mCardAdapter) {
        try {
            if (CardModel.CARD_VIEWAPP_PERMISSION == mCardAdapter.getData().get(0).getItemType()) {
                boolean hasAuth = PermissionManager.getInstance().checkOverlayPermission();
                if (hasAuth) {
                    if (AppPrefs.getKeepAliveFlag("view_app_click", false) || PermissionChecker.hasUsageAccess(context)) {
                        mCardAdapter.remove(0);
                    }
                } else {
                    loadFirstCard(context, mCardAdapter, false);
                }
            } else if (mCardAdapter.getData().get(0).getItemType() == CardModel.CARD_PERMISSION) {
                boolean hasAuth = PermissionManager.getInstance().checkOverlayPermission();
                if (hasAuth) {
                    if (AppPrefs.getKeepAliveFlag("view_app_click", false) || PermissionChecker.hasUsageAccess(context)) {
                        mCardAdapter.remove(0);
                    } else {
                        loadFirstCard(context, mCardAdapter, false);
                    }
                }
            }
        } catch (Throwable e) {
            Log.e("GameStartPresenter",e.toString());
        }
    }

    /**
     * Handler 0 builds the card from a null bean, so its content comes from the handler alone. add
     * inserts at position 0, as when first filling the list; otherwise position 0 is replaced. A
     * null model leaves the adapter unchanged.
     */
    public void loadFirstCard(Context context, CardAdapter mCardAdapter, boolean add) {
        if (context == null) {
            return;
        }
        CardBean cardBean = null;
        CardModel cardModel = CardHandlerRegistry.getInstance(context).getHandler(0).createCard(cardBean);

        if (cardModel != null) {
            if (add) {
                mCardAdapter.addData(0, cardModel);
            } else {
                mCardAdapter.setData(0, cardModel);
            }
        }
    }

    /**
     * The first card goes in before the config cards so that they follow it. Only switched-on
     * types 1 to 7 are used: type 7 goes to the fragment as an advanced card instead of the list,
     * and the others are appended through their handler. A null config list stops after the first
     * card.
     */
    public void loadCards(Context context, CardAdapter mCardAdapter) {
        if (context == null) {
            return;
        }
        loadFirstCard(context, mCardAdapter, true);

        List<CardBean> cardBeans = BigfootConfig.getInstance().getCards();
        if (cardBeans == null) {
            return;
        }
        for (CardBean cardBean : cardBeans) {
            if (cardBean.isCard_switch() && cardBean.getType() >= 1 && cardBean.getType() <= 7) {
                if (7 == cardBean.getType()) {
                    showCard(cardBean);
                } else {
                    CardModel cardModel = CardHandlerRegistry.getInstance(context).getHandler(cardBean.getType()).createCard(cardBean);
                    if (cardModel != null) {
                        mCardAdapter.addData(cardModel);
                    }
                }
            }
            // Written for every bean of this type whether on or off, so switching it off in config
            // stores false.
            if (cardBean.getType() == CardModel.DIALOG_INVITE) {
                PermissionFlowPrefs.set(context, "show_invite_dialog", cardBean.isCard_switch());
            }
        }
    }

    private void showCard(CardBean cardBean) {
        try {
            ((GameStartMainFragment) fragment).showAdvanceCard(cardBean);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Resets dialog_num to 0 only when download_app and show_invite_dialog are both true.
     */
    public void resetDialogCount(Activity activity) {
        if (PermissionFlowPrefs.get(activity, "download_app", false) && PermissionFlowPrefs.get(activity, "show_invite_dialog", false)) {
            PermissionFlowPrefs.putInt(activity, "dialog_num", 0);
        }
    }

    /**
     * Shows the banner and returns true only when the game's keep-alive flag is on, its close flag
     * is off, SupplyManager reports something locked for it, and the whole hours since
     * key_start_game_time reach the model's action type. For example, 9,000,000 ms gives 9000 s,
     * 150 min, 2 h. A missing start time defaults to now and gives 0 hours, so the check passes
     * only for an action type of 0 or less. Keys other than the two handled below are made visible
     * and return true with no text, icon or listeners set.
     */
    public boolean bindGameCard(final Context context, CardBean model, String key,
                                RelativeLayout relativeLayout, ImageView iconBox, ImageView iconBoxClose, TextView tv_title) {
        boolean isALiveBox = false;

        isALiveBox = AppPrefs.getKeepAliveFlag(key, false);
        boolean isShow = AppPrefs.getKeepAliveFlag(key + "_key_close", false);
        long systemTime = System.currentTimeMillis();
        long oldtime = PermissionFlowPrefs.get(context,key + "_start_game_time",systemTime);
        long start_show_time = (systemTime - oldtime) / 1000;
        long minute = start_show_time / 60;
        long hour = minute / 60;

        if (isALiveBox && !isShow && SupplyManager.getInstance().isAnyLocked(key) && hour >= model.getAction_type()) {
            relativeLayout.setVisibility(View.VISIBLE);

            if (key.equalsIgnoreCase("com.epicgames.fortnite")) {
                tv_title.setText(model.getSub_title());
                Glide.with(context).load(model.getSrc_icon())
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_game)).into(iconBox);

                relativeLayout.setOnClickListener(v -> {
                    showGameDialog(context, relativeLayout, key);

                });

                // Closing sets this game's _key_close flag, so the banner stays hidden, and clears
                // its keep-alive flag. If the other game has been clicked at least once in the
                // saved-game table, that game's flag is switched on, so its banner can pass the
                // check instead.
                iconBoxClose.setOnClickListener(v -> {
                    AppPrefs.setKeepAliveFlag(key + "_key_close", true);
                    AppPrefs.setKeepAliveFlag(key, false);
                    SaveGameEntity entity = null;
                    try {
                        entity = AppDatabase.getInstance().saveGameDao().getSaveGame("com.tencent.ig");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != entity) {
                        if (entity.getClickNum() >= 1) {
                            AppPrefs.setKeepAliveFlag("com.tencent.ig", true);
                        }
                    }
                    relativeLayout.setVisibility(View.GONE);
                });
            } else if (key.equalsIgnoreCase("com.tencent.ig")) {
                tv_title.setText(model.getShare_title());

                Glide.with(context).load(model.getSrc_btn_icon())
                        .apply(new RequestOptions().placeholder(R.mipmap.icon_pubg)).into(iconBox);

                relativeLayout.setOnClickListener(v -> {
                    showGameDialog(context, relativeLayout, key);
                });

                // The same close handling as above with the two games swapped.
                iconBoxClose.setOnClickListener(v -> {
                    AppPrefs.setKeepAliveFlag(key + "_key_close", true);
                    AppPrefs.setKeepAliveFlag(key, false);
                    SaveGameEntity entity = null;
                    try {
                        entity = AppDatabase.getInstance().saveGameDao().getSaveGame("com.epicgames.fortnite");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != entity) {
                        if (entity.getClickNum() >= 1) {
                            AppPrefs.setKeepAliveFlag("com.epicgames.fortnite", true);
                        }
                    }
                    relativeLayout.setVisibility(View.GONE);
                });
            }
            return true;
        } else {
            relativeLayout.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * The dialog is dismissed first on every click. A click on the share row reads the link from
     * the view's tag and starts a share, leaving the unlock to the share's success callback. Any
     * other click hides the banner, shows congratulations, unlocks all supply for the game and
     * clears its flag at once.
     */
    private void showGameDialog(Context context, RelativeLayout relativeLayout, String key) {
        gameDialog = new GameDialog(context, v -> {
            gameDialog.dismiss();
            if (v.getId() == R.id.rl_facebook) {
                String url = String.valueOf(v.getTag());
                shareLink(context, url, relativeLayout, key);
            } else {
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.GONE);
                }
                if (fragment != null) {
                    ((GameStartMainFragment) fragment).setShowCongrats(true);
                }
                SupplyManager.getInstance().unlockAll(key);
                AppPrefs.setKeepAliveFlag(key, false);
            }
        });
        String placemment = "900006";
        gameDialog.setPlacement(placemment);
        gameDialog.setGameName(key);
        gameDialog.show();
    }

    /**
     * The dialog and its callback are set up before the canShow check, so when link sharing is
     * unavailable nothing is shown and no unlock happens. Web mode is forced.
     */
    private void shareLink(Context context, String url, RelativeLayout relativeLayout, String key) {

        ShareDialog shareDialog = createShareDialog(context, relativeLayout, key);

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(linkContent, ShareDialog.Mode.WEB);
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. onSuccess repeats
     * the unlock steps of the non-share dialog click; cancel and error leave the banner and locks
     * unchanged.
     */
    private ShareDialog createShareDialog(Context context, RelativeLayout relativeLayout, String key) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        shareDialog = new ShareDialog((Activity) context);
        shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (relativeLayout != null) {
                            relativeLayout.setVisibility(View.GONE);
                        }
                        if (fragment != null) {
                            ((GameStartMainFragment) fragment).setShowCongrats(true);
                        }
                        SupplyManager.getInstance().unlockAll(key);
                        AppPrefs.setKeepAliveFlag(key, false);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
        return shareDialog;
    }

    /**
     * Launches the game: records it as the top app (the PUBG regional builds count as
     * com.tencent.ig, an unsupported package clears it), counts the click and tells the guard
     * service and keep-alive through GameLauncher, then starts the game's launcher activity.
     */
    public void launchGame(Context context, String key) {
        try {
            if (GameDetectManager.isGameSupported(key)) {
                if (key.equalsIgnoreCase("com.tencent.tmgp.pubgmhd") || key.equalsIgnoreCase("com.pubg.krmobile")) {
                    AppPrefs.setGameValue("topApp", "com.tencent.ig");
                } else {
                    AppPrefs.setGameValue("topApp", key);
                }
            } else {
                AppPrefs.setGameValue("topApp", "");
            }
            // GameLauncher returns the resolved activity that getLaunchIntent turns into the
            // intent; any exception, such as one from a missing launcher, is printed and no
            // activity starts.
            ResolveInfo resolveInfo = GameLauncher.launchGame(context, key, 0);
            Intent intent = AppIconUtil.getLaunchIntent(key, context, resolveInfo);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the fragment before the base cleanup so that pending dialog and share callbacks see
     * null and skip the congratulations call.
     */
    @Override
    public void destroy() {
        this.fragment = null;
        super.destroy();
    }
}
