/*
 * Shows one strategy group's entries as a nested list, picking a plain card or a lock-gated card
 * for each entry from its lock status. For gated cards, every bind recomputes an unlocked flag
 * stored in preferences under the entry's UUID. The flag is true unless some stored supply group
 * matching the group's package prefix is locked. An unlocked card launches the game and a locked
 * one opens a share dialog. After a share, the handler clears every locked group under that prefix
 * and rebinds the list. This happens one second after a Facebook share succeeds, or three seconds
 * after any other target is picked.
 */
package material.com.top.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsario.data.entity.SupplyGroupEntity;
import com.garsario.data.manager.BigfootDataClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.lang.reflect.Field;
import java.util.List;

import material.com.base.util.AndroidUtils;
import material.com.base.util.AppInfo;
import material.com.base.util.DensityUtil;
import material.com.base.util.PreferenceUtils;
import material.com.base.util.ToastUtils;
import material.com.top.R;
import material.com.top.model.StrategyCenterResult;
import material.com.top.ui.activity.StrategyCenterActivity;
import material.com.top.utils.RoundedCornersTransform;
import material.com.top.view.GameDialog;

/**
 * RaiderOutsideAdapter creates one of these per outer row. The context is cast to Activity for
 * sharing and to StrategyCenterActivity for launching, so it must be that activity.
 */
class RaiderInsideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private StrategyCenterResult.ResultBean resultBean;
    private List<StrategyCenterResult.ResultBean.StrategiesBean> strategies;
    private ShareDialog facebookShareDialog;
    private CallbackManager callbackManager;
    private GameDialog shareDialog;
    /**
     * The handler ignores what the message carries. Any message clears locks for this adapter's
     * own package name and redraws every row, so the next bind of a gated card finds no locked
     * group and shows it unlocked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clearLockedStatus(resultBean.getPackageName());
            notifyDataSetChanged();
        }
    };

    /**
     * The bean's strategy list is kept as given, so the row count and view types follow it
     * directly. Neither item nor its strategy list may be null, because getItemCount reads the
     * list's size.
     */
    public RaiderInsideAdapter(Context context, StrategyCenterResult.ResultBean item, CallbackManager callbackManager) {
        this.context = context;
        this.resultBean = item;
        this.strategies = item.getStrategies();
        this.callbackManager = callbackManager;
    }

    //内层list 公用ViewHolder
    public static class CommenViewHolder extends RecyclerView.ViewHolder {

        /**
         * These are the views for view type 0 rows: the strategy thumbnail, title and description,
         * plus the owning game's icon and name.
         */
        public ImageView image, zoomIcon;
        public TextView desc, title;
        public final ImageView gameIcon;
        public final TextView gameName;

        public CommenViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_commen);
            title = itemView.findViewById(R.id.title_commen);
            desc = itemView.findViewById(R.id.desc_commen);
            zoomIcon = itemView.findViewById(R.id.iv_zoom);
            gameIcon = itemView.findViewById(R.id.game_icon);
            gameName = itemView.findViewById(R.id.game_name);
        }
    }

    /**
     * This holder is used for every non-zero lock status. Its button and its content area both get
     * the launch or share action chosen in onBindViewHolder.
     */
    public static class GradeViewHolder extends RecyclerView.ViewHolder {

        public ImageView image, leftIcon;
        public TextView message, button;
        public RelativeLayout contentLayout;

        public GradeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_grade);
            message = itemView.findViewById(R.id.msg_grade);
            button = itemView.findViewById(R.id.btn_grade);
            leftIcon = itemView.findViewById(R.id.iv_left);
            contentLayout = itemView.findViewById(R.id.rl_content);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Lock status 0 gets the plain card, and any other value gets the gated card. Inflating
        // with a null parent means the root layout params from the XML are not applied.
        if (viewType == 0)
            return new RaiderInsideAdapter.CommenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raidercenter_inside_commen_item, null));
        else
            return new RaiderInsideAdapter.GradeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raidercenter_inside_grade_item, null));
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's lock status used as is, so a status of 2 also maps to the
        // gated holder.
        return strategies.get(position).getLockStatus();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommenViewHolder) {

            // The thumbnail is center-cropped with corners rounded by 2 and shows a placeholder
            // while loading. Only the fetched source data is cached on disk.
            RequestOptions height = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundedCornersTransform(2))
                    .placeholder(R.mipmap.replace_icon2).diskCacheStrategy(DiskCacheStrategy.DATA);
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(strategies.get(position).getImg()).apply(height);
            RaiderInsideAdapter.CommenViewHolder viewHolder = (RaiderInsideAdapter.CommenViewHolder) holder;
            thumbnailRequest.into(viewHolder.image);
            viewHolder.title.setText(strategies.get(position).getTitle());
            viewHolder.desc.setText(strategies.get(position).getDesc());
            // Every plain card repeats the group's icon, cropped to a circle, and the group's
            // name.
            Glide.with(context).load(resultBean.getIcon())
                    .apply(RequestOptions.bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation())).into(viewHolder.gameIcon);
            viewHolder.gameName.setText(resultBean.getName());
            viewHolder.zoomIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewImage(strategies.get(position).getFullImg());
                }
            });
        } else if (holder instanceof RaiderInsideAdapter.GradeViewHolder) {
            // These options match the plain card's thumbnail options, and both branches below use
            // them.
            RequestOptions fullScreen = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundedCornersTransform(2))
                    .placeholder(R.mipmap.replace_icon2).diskCacheStrategy(DiskCacheStrategy.DATA);

            //该方法用于处理 newUser没有锁定状态，默认解锁
            PreferenceUtils.putBoolean(context, strategies.get(position).getUuid(), true);

            //该循环用于处理，加锁不唯一，被锁因素是package name 问题，
            final List<SupplyGroupEntity> list = BigfootDataClient.getInstance().loadGroupsByPackagePrefix(resultBean.getPackageName());
            // Groups are matched by package-name prefix, so several groups can gate one entry, and
            // one locked group is enough to overwrite the flag with false. If the list is null or
            // empty, or none of its groups is locked, the true written just above stands.
            if (list != null) {
                for (SupplyGroupEntity entity : list) {
                    //如果有一个被锁定，锁定！！！！！
                    if (entity.getLocked() == 1) {
                        PreferenceUtils.putBoolean(context, strategies.get(position).getUuid(), false);
                        break;
                    }
                }
            }

            // For example, groups with locked values 0, 1, 0 make the loop stop at the second one
            // and store false, so this check fails and the share branch runs.
            if (PreferenceUtils.getBoolean(context, strategies.get(position).getUuid(), true)) {
                RaiderInsideAdapter.GradeViewHolder viewHolder = (RaiderInsideAdapter.GradeViewHolder) holder;
                viewHolder.button.setText(context.getResources().getString(R.string.startgame));
                viewHolder.button.setTextColor(ContextCompat.getColor(context, R.color.commen_yellow_1));
                viewHolder.button.setBackgroundResource(R.drawable.bg_press_normal);
                viewHolder.leftIcon.setVisibility(View.GONE);
                RequestBuilder<Drawable> thumnbRequest = Glide.with(context).load(strategies.get(position).getImg()).apply(fullScreen);
                thumnbRequest.into(viewHolder.image);
                viewHolder.message.setText(context.getResources().getString(R.string.raider_msg_useful));

                // The button and the whole content area share the same launch action.
                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchGame();
                    }
                });

                //允许Item点击
                viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchGame();
                    }
                });

            } else {
                // This branch uses the same thumbnail but shows a share call to action and makes
                // the left icon visible. Both the button and the content area open the share
                // dialog for this position.
                RequestBuilder<Drawable> thumnbRequest = Glide.with(context).load(strategies.get(position).getImg()).apply(fullScreen);
                RaiderInsideAdapter.GradeViewHolder viewHolder = (RaiderInsideAdapter.GradeViewHolder) holder;
                thumnbRequest.into(viewHolder.image);
                viewHolder.button.setText(context.getResources().getString(R.string.btn_share_title));
                viewHolder.button.setTextColor(ContextCompat.getColor(context, R.color.commen_black_1));
                viewHolder.button.setBackgroundResource(R.drawable.ripple_startgame);
                viewHolder.leftIcon.setVisibility(View.VISIBLE);
                viewHolder.message.setText(context.getResources().getString(R.string.raider_msg_unuseful));

                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(position);
                    }
                });

                //允许Item点击
                viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(position);
                    }
                });
            }
        }
    }

    /**
     * The game is launched through the hosting StrategyCenterActivity when the package is
     * installed. If it is not installed, one hard-coded package name gets a download prompt
     * instead. Every other name, including an empty one, gets a not-installed toast.
     */
    private void launchGame() {
        if (!TextUtils.isEmpty(resultBean.getPackageName())
                && AppInfo.isAppInstalled(context, resultBean.getPackageName())) {
            ((StrategyCenterActivity) context).startGameWithPermission(resultBean.getPackageName());
        }else if(!TextUtils.isEmpty(resultBean.getPackageName())
                && "com.epicgames.fortnite".equals(resultBean.getPackageName())){
            showDownloadDialog();
        } else {
            ToastUtils.showToastRes(context, R.string.app_not_install, Toast.LENGTH_LONG);
        }
    }

    /**
     * The CallbackManager passed in is reused, and a new one is created only if it is null. Each
     * call builds a new ShareDialog and registers the success callback again. The host must
     * forward activity results to this same CallbackManager for the callbacks to arrive.
     */
    private void initShareWidget() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        facebookShareDialog = new ShareDialog((Activity) context);
        facebookShareDialog
                .registerCallback(callbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result sharerResult) {
                                // On success the handler clears the package's locks one second
                                // later. Cancel and error leave the entry locked.
                                Message msg = handler.obtainMessage();
                                msg.obj = resultBean.getPackageName();
                                handler.sendMessageDelayed(msg, 1000);
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onError(FacebookException error) {
                            }
                        });

    }

    /**
     * Each call rebuilds the Facebook share widget and a fresh GameDialog whose single click
     * listener handles every share target.
     */
    private void showShareDialog(final int position) {
        initShareWidget();
        shareDialog = new GameDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the UUID is marked unlocked before any share
                // completes. The next bind still overwrites that flag from the stored groups, so
                // the entry stays unlocked only once clearLockedStatus has run.
                shareDialog.dismiss();
                //解锁模块点击分享，之后回来刷新该模块并且取消所有该包名下的lock
                PreferenceUtils.putBoolean(context,
                        strategies.get(position).getUuid(), true);
                strategies.get(position).getExtData();
                final Message msg = handler.obtainMessage();
                msg.obj = resultBean.getPackageName();
                // The Facebook target carries its URL in the clicked view's tag and relies on the
                // share callback to post the unlock. Any other target posts the prepared message
                // after three seconds without waiting on a result.
                if (v.getId() == R.id.rl_facebook) {
                    String shareUrl = String.valueOf(v.getTag());
                    shareLink(shareUrl);
                } else {
                    handler.sendMessageDelayed(msg, 3000);
                }
            }
        });
        shareDialog.setSourceId("900004");
        shareDialog.setPackageName(resultBean.getPackageName());
        shareDialog.show();
    }

    /**
     * The positive button opens the group's download URL, and the negative button only dismisses
     * the dialog.
     */
    private void showDownloadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.tip_dialog);
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_content);
        builder.setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndroidUtils.openUrl(context,resultBean.getDownloadUrl());
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel,null);

        final AlertDialog dialog = builder.create();
        // Button and message colors are set in the show listener because the dialog's views exist
        // only once it is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final AlertDialog shownDialog = (AlertDialog) dialogInterface;
                shownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.commen_yellow_1));
                shownDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context,R.color.transparent_54));
                try {
                    // The message TextView is reached through the framework AlertDialog's private
                    // fields by reflection. If a field is missing on a platform version, the
                    // exception is printed and the message keeps its default color.
                    Field field = AlertDialog.class.getDeclaredField("mAlert");
                    field.setAccessible(true);
                    // 获得mAlert变量的值
                    Object obj = field.get(dialogInterface);
                    field = obj.getClass().getDeclaredField("mMessageView");
                    field.setAccessible(true);
                    // 获得mMessageView变量的值
                    TextView textView = (TextView) field.get(obj);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.transparent_54));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        });
        // Text size and width are applied after show(), because getButton returns the buttons only
        // once the dialog is created. The width is 320 dp converted to pixels, and the height
        // wraps the content.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14);
        dialog.getWindow().setLayout(DensityUtil.dpToPx(context,320),WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getItemCount() {
        return strategies.size();
    }

    /**
     * Every locked group under the prefix is set to unlocked and saved one at a time. A null list
     * changes nothing. Any exception is printed, and groups saved before it stay saved. For
     * example, locked flags 1, 0, 1 lead to updates of the first and third groups only.
     */
    private void clearLockedStatus(String prefix) {
        try {
            final List<SupplyGroupEntity> list = BigfootDataClient.getInstance().loadGroupsByPackagePrefix(prefix);
            if (list == null) {
                return;
            }

            for (SupplyGroupEntity entity : list) {
                if (entity.getLocked() == 1) {
                    entity.setLocked(0);
                    BigfootDataClient.getInstance().updateGroup(entity);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The share widget is built only if it is absent. When link shares cannot be shown, nothing
     * happens and no unlock message is sent. Links open in web mode.
     */
    public void shareLink(final String url) {
        if (facebookShareDialog == null) {
            initShareWidget();
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            facebookShareDialog.show(linkContent, ShareDialog.Mode.WEB);
        }
    }

    private void previewImage(final String url) {
    }

}
