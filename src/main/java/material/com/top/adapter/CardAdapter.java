/*
 * Binds the cards of a multi-type list and turns their taps into actions. The constructor maps
 * each card type to a layout, and convert routes each row to a bind method by its view type. Those
 * methods fill text and images, then attach click handlers. The handlers open permission screens,
 * share a link through an installed app or the SDK share dialog, open the store, or call
 * handleGoToAction, which picks an action from the model's goToType. The rating field and the last
 * bound banner are shared adapter-wide state.
 */
package material.com.top.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.util.log.Logger;
import com.garsario.data.manager.GameDetectManager;
import com.garsario.data.util.DataBaseUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.oz.config.AppPrefs;
import com.oz.permission.PermissionListeners;
import com.oz.permission.PermissionFlowManager;
import com.oz.permission.activity.PermissionFlowUsageActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import material.com.base.share.ShareUtils;
import material.com.base.ui.outline.OutlineClipper;
import material.com.base.util.AndroidUtils;
import material.com.base.util.AppInfo;
import material.com.base.util.DensityUtil;
import material.com.base.util.PermissionFlowPrefs;
import material.com.base.util.ToastUtils;
import material.com.top.R;
import material.com.top.model.CardModel;
import material.com.top.utils.RoundedCornersTransform;
import material.com.top.view.PullRecyclerViewGroup;
import material.com.top.view.RatingBar;

/**
 * Adapter for the multi-type cards.
 */
public class CardAdapter extends BaseMultiItemQuickAdapter<CardModel, BaseViewHolder> implements PullRecyclerViewGroup.AutoPlayController {

    /**
     * Used for every Glide load, preference write and startActivity call; requestPermission and
     * shareLink cast it to Activity, so those paths need an Activity here.
     */
    private Context context;
    /**
     * Created on the first shareLink call and reused after that.
     */
    private ShareDialog shareDialog;
    /**
     * Set through setRateListener; while null, a low rating submit has no effect.
     */
    private RateListener listener;
    /**
     * Holds only the most recently bound banner, because bindBannerCard overwrites it;
     * pauseAutoPlay and resumeAutoPlay act on that one instance.
     */
    private Banner banner;

    /**
     * Each type registered here also needs a case in convertByType; a type that has a layout but
     * no case is inflated and left unbound.
     */
    public CardAdapter(Context context, List<CardModel> data) {
        super(data);
        this.context = context;
        addItemType(CardModel.CARD_PERMISSION, R.layout.item_window_permission);
        addItemType(CardModel.CARD_SHARE, R.layout.item_share);
        addItemType(CardModel.CARD_RATING, R.layout.item_rating);
        addItemType(CardModel.CARD_JOIN, R.layout.item_join);
        addItemType(CardModel.CARD_GET, R.layout.item_get);
        addItemType(CardModel.CARD_INVITE, R.layout.item_invite);
        addItemType(CardModel.CARD_RECOM, R.layout.item_recom);
        addItemType(CardModel.CARD_VIEWAPP_PERMISSION, R.layout.item_active_permission);
    }

    @Override
    protected void convert(BaseViewHolder helper, CardModel item) {
        // All binding goes through convertByType, so subclasses can override that method to change
        // per-type binding.
        convertByType(helper, item);
    }

    protected void convertByType(BaseViewHolder helper, CardModel item) {
        // Dispatch uses the holder's view type, which the base adapter derives from the item type
        // registered in the constructor; unknown types fall to default and bind nothing.
        switch (helper.getItemViewType()) {
            case CardModel.CARD_SHARE:
                bindShareCard(helper, item);
                break;
            case CardModel.CARD_RATING:
                bindRatingCard(helper, item);
                break;
            case CardModel.CARD_JOIN:
                bindJoinCard(helper, item);
                break;
            case CardModel.CARD_GET:
                bindGetCard(helper, item);
                break;
            case CardModel.CARD_INVITE:
                bindInviteCard(helper, item);
                break;
            case CardModel.CARD_RECOM:
                bindBannerCard(helper, item);
                break;
            case CardModel.CARD_VIEWAPP_PERMISSION:
                bindGrantCard(helper, item);
                break;
            case CardModel.CARD_PERMISSION:
                bindPermissionCard(helper, item);
                break;
            default:
                break;
        }
    }

    private void bindPermissionCard(BaseViewHolder helper, final CardModel model) {
        // The whole card and its button both start the same overlay flow, so either tap target
        // works.
        helper.getView(R.id.cv_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(model);
            }
        });
        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(model);
            }
        });
    }

    private void bindGrantCard(BaseViewHolder helper, final CardModel model) {
        // Both the card body and its grant button open the same usage-permission screen.
        helper.getView(R.id.ac_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermissionFlow(model);
            }
        });

        helper.getView(R.id.ac_grant_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermissionFlow(model);
            }
        });
    }

    private void requestPermission(CardModel model) {
        // The cast throws ClassCastException if the adapter was built with a non-Activity context;
        // the callback body is empty, so the card itself does not change when the flow ends.
        PermissionFlowManager.startOverlayFlow((Activity) context, new PermissionListeners.BooleanCallback() {
            @Override
            public void onResult(boolean isGroupExpanded) {

            }
        });
    }

    private void openPermissionFlow(CardModel item) {
        // The extra inflow=false is read by the started activity; after starting it, the
        // keep-alive flag view_app_click is stored as true.
        Intent it = new Intent(context, PermissionFlowUsageActivity.class);
        it.putExtra("inflow", false);
        context.startActivity(it);
        AppPrefs.setKeepAliveFlag("view_app_click", true);
    }

    public void bindShareCard(BaseViewHolder helper, final CardModel model) {

        // Text and icon are filled on every bind, and new listeners replace the old ones, so a
        // recycled row shows only the current model.
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView tv_rate_describe = helper.getView(R.id.tv_rate_describe);

        title.setText(model.title);
        tv_rate_describe.setText(model.subTitle);

        ImageView iv = helper.getView(R.id.iv_left);

        Glide.with(context).load(model.srcIcon).into(iv);

        final String content = model.content;
        final String nextUrl = model.nextUrl;

        helper.getView(R.id.iv_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either of the two listed packages counts as installed; if neither is present,
                // only a toast appears.
                if (!AppInfo.isAppInstalled(context, "com.facebook.katana") && !AppInfo.isAppInstalled(context, "com.facebook.lite")) {
                    ToastUtils.showToast(context, context.getString(R.string.app_not_install), 0);
                } else {
                    // The builder starts with model.shareUrl, and shareWithParams then appends a
                    // query string, so shareUrl is expected to have no query of its own.
                    StringBuilder builder = new StringBuilder();
                    builder.append(model.shareUrl);

                    shareWithParams(model, builder);
                }
            }
        });

        helper.getView(R.id.iv_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppInfo.isAppInstalled(context, "com.twitter.android")) {
                    ToastUtils.showToast(context, context.getString(R.string.app_not_install), 0);
                } else {
                    try {
                        final String text = content;
                        final StringBuilder builder = new StringBuilder();
                        builder.append(text);
                        builder.append(" ");
                        // The store URL is pre-encoded with %3D and %26, so it stays one value of
                        // the link parameter instead of splitting into extra parameters; only the
                        // platform value differs between the buttons.
                        String twitterLink = String.format("https://links.example/?link=%s",
                                "https://play.google.com/store/apps/details?id%3Dcom.example.booster%26cid%3D900001%26platform%3Dtwitter");
                        builder.append(twitterLink);

                        // If the first composer activity can't be launched, launchShareTarget
                        // returns false and the second activity of the same package is tried with
                        // the same text.
                        if (!launchShareTarget("com.twitter.android", "com.twitter.composer.ComposerActivity", builder)) {
                            launchShareTarget("com.twitter.android", "com.twitter.composer.SelfThreadComposerActivity", builder);
                        }


                    } catch (Exception e) {
                        // Any exception while building or launching is only printed; the user gets
                        // no feedback.
                        e.printStackTrace();
                    }
                }
            }
        });

        helper.getView(R.id.iv_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppInfo.isAppInstalled(context, "com.whatsapp")) {
                    ToastUtils.showToast(context, context.getString(R.string.app_not_install), 0);
                } else {
                    try {
                        final String text = content;
                        final StringBuilder builder = new StringBuilder();
                        builder.append(text);
                        builder.append(" ");


                        // Text sent is content, one space, then this link, the same shape as the
                        // other app buttons.
                        String whatsappLink = String.format("https://links.example/?link=%s",
                                "https://play.google.com/store/apps/details?id%3Dcom.example.booster%26cid%3D900001%26platform%3Dwhatsapp");
                        builder.append(whatsappLink);
                        // Only one target activity is tried here; a false return from
                        // launchShareTarget is not acted on.
                        launchShareTarget("com.whatsapp", "com.whatsapp.ContactPicker", builder);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        helper.getView(R.id.iv_discord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppInfo.isAppInstalled(context, "com.discord")) {
                    ToastUtils.showToast(context, context.getString(R.string.app_not_install), 0);
                } else {
                    try {
                        final String text = content;
                        final StringBuilder builder = new StringBuilder();
                        builder.append(text);
                        builder.append(" ");
                        String discordLink = String.format("https://links.example/?link=%s",
                                "https://play.google.com/store/apps/details?id%3Dcom.example.booster%26cid%3D900001%26platform%3Ddiscord");
                        builder.append(discordLink);

                        // The $ in the class name marks a nested activity class inside the target
                        // package.
                        launchShareTarget("com.discord", "com.discord.app.AppActivity$IncomingShare", builder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        helper.getView(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button checks for no installed app and hands the text to
                // ShareUtils.shareText.
                String url = String.format("https://links.example/?link=%s",
                        "https://play.google.com/store/apps/details?id%3Dcom.example.booster%26cid%3D900001%26platform%3Dothers");
                ShareUtils.shareText(context, content + " " + url + "&cid=900001&platform=others");
            }
        });

    }

    /**
     * Builds shareUrl?url=...&title=...&img=...&desc=... with each value URL-encoded as UTF-8. The
     * pre-encoded link is encoded again, so %3D becomes %253D and %26 becomes %2526, and a single
     * decode yields the original link.
     */
    private void shareWithParams(CardModel model, StringBuilder builder) {
        try {
            builder.append("?url=");
            builder.append(URLEncoder.encode(String.format("https://links.example/?link=%s",
                    "https://play.google.com/store/apps/details?id%3Dcom.example.booster%26cid%3D900001%26platform%3Dfacebook"),
                    "utf-8"));
            builder.append("&title=");
            builder.append(URLEncoder.encode(model.shareTitle, "utf-8"));
            builder.append("&img=");
            builder.append(URLEncoder.encode(model.shareImg, "utf-8"));
            builder.append("&desc=");
            builder.append(URLEncoder.encode(model.shareDesc, "utf-8"));

        } catch (Exception e) {
            Logger.debug(e.toString());
        }

        Logger.debug(builder.toString());

        // The finished string goes to the SDK dialog as the content URL.
        shareLink(builder.toString());

    }

    /**
     * 通过兼容Facebook模式进行分享
     */
    private void shareLink(String link) {
        // The dialog is tied to the Activity that context holds when it is first created.
        if (shareDialog == null)
            shareDialog = new ShareDialog((Activity) context);
        // If the SDK reports that link content can't be shown, the method returns and nothing is
        // displayed; Mode.WEB asks for the web dialog.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link))
                    .build();
            shareDialog.show(content, ShareDialog.Mode.WEB);
        }
    }

    /**
     * The boolean from ShareUtils.shareToActivity is returned unchanged; only the fallback to a
     * second composer activity uses it.
     */
    private boolean launchShareTarget(String packageName, String classname, StringBuilder builder) {
        Logger.debug(builder.toString());
        return ShareUtils.shareToActivity(context, packageName, classname, builder.toString());
    }

    /**
     * 邀请好友
     */
    public void bindInviteCard(BaseViewHolder helper, final CardModel model) {
        // Binds the invite card: title, subtitle and left icon, then the button text and optional
        // small icon.
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView tv_rate_describe = helper.getView(R.id.tv_rate_describe);

        title.setText(model.title);
        tv_rate_describe.setText(model.subTitle);

        ImageView iv = helper.getView(R.id.iv_left);
        Glide.with(context).load(model.srcIcon).into(iv);

        ImageView iv_discord = helper.getView(R.id.iv_smallIcon);
        TextView tv_invite_join = helper.getView(R.id.tv_join);
        tv_invite_join.setText(model.btnText);

        // New LayoutParams are built on every bind, so a recycled row never keeps rules from a
        // previous model. With no btnIcon the text is centred; otherwise it sits 8dp to the right
        // of the small icon, which is then loaded.
        if (TextUtils.isEmpty(model.btnIcon)) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv_invite_join.setLayoutParams(param);
        } else {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.addRule(RelativeLayout.RIGHT_OF, R.id.iv_smallIcon);
            param.setMargins(DensityUtil.dpToPx(context, 8.0F), 0, 0, 0);
            tv_invite_join.setLayoutParams(param);
            Glide.with(context).load(model.btnIcon).into(iv_discord);
        }

        // The card body and the button share one action, chosen by model.goToType in
        // handleGoToAction.
        helper.getView(R.id.cv_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoToAction(model);
            }
        });

        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoToAction(model);
            }
        });

    }

    /**
     * 加入社区
     */
    private void bindJoinCard(BaseViewHolder helper, final CardModel model) {
        // Same layout logic as bindInviteCard, with the card's own container id used for the body
        // click.
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView tv_rate_describe = helper.getView(R.id.tv_rate_describe);

        title.setText(model.title);
        tv_rate_describe.setText(model.subTitle);

        ImageView iv = helper.getView(R.id.iv_left);
        Glide.with(context).load(model.srcIcon).into(iv);

        ImageView iv_discord = helper.getView(R.id.iv_smallIcon);
        TextView tv_join = helper.getView(R.id.tv_join);
        tv_join.setText(model.btnText);

        // An empty or null btnIcon centres the label; a non-empty one places it right of the small
        // icon and loads that icon.
        if (TextUtils.isEmpty(model.btnIcon)) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv_join.setLayoutParams(param);
        } else {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            param.addRule(RelativeLayout.RIGHT_OF, R.id.iv_smallIcon);
            param.setMargins(DensityUtil.dpToPx(context, 8.0F), 0, 0, 0);
            tv_join.setLayoutParams(param);
            Glide.with(context).load(model.btnIcon).into(iv_discord);
        }

        helper.getView(R.id.cv_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoToAction(model);
            }
        });

        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleGoToAction(model);
            }
        });
    }

    /**
     * 下载副本
     */
    private void bindGetCard(BaseViewHolder helper, final CardModel model) {
        // Binds the download card; unlike the invite and join cards, it has no small icon and no
        // layout switch.
        TextView title = helper.getView(R.id.tv_rate_title);
        TextView tv_rate_describe = helper.getView(R.id.tv_rate_describe);

        title.setText(model.title);
        tv_rate_describe.setText(model.subTitle);

        ImageView iv = helper.getView(R.id.iv_left);
        Glide.with(context).load(model.srcIcon).into(iv);

            TextView tv_get = helper.getView(R.id.tv_get);
            tv_get.setText(model.btnText);


        helper.getView(R.id.cv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download_app flag is written before navigating, so it is set even if the
                // following action fails; both tap targets do the same.
                PermissionFlowPrefs.putBoolean(context, "download_app", true);
                handleGoToAction(model);
            }
        });

        helper.getView(R.id.rl_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionFlowPrefs.putBoolean(context, "download_app", true);
                handleGoToAction(model);
            }
        });
    }

    /**
     * One value shared by every rating row this adapter binds: 0 means no star chosen yet,
     * otherwise the last chosen star count.
     */
    float rating = 0;


    private void bindRatingCard(BaseViewHolder helper, final CardModel model) {

        // All seven views are final so the listeners below can hand them to updateRating.
        final RatingBar ratingBar = helper.getView(R.id.rattingbar);
        final RelativeLayout rl_rate = helper.getView(R.id.rl_content);
        final TextView tv_title = helper.getView(R.id.tv_rate_title);
        final TextView tv_describe = helper.getView(R.id.tv_rate_describe);
        final TextView tv_submit = helper.getView(R.id.tv_rate_submit);
        final View re_rate_submit = helper.getView(R.id.re_rate_submit);
        final ImageView icon = helper.getView(R.id.img_icon);

        ratingBar.setOnStarChosenListener(new RatingBar.OnStarChosenListener() {
            @Override
            public void onStarChosen(int count) {
                updateRating(count, ratingBar, tv_submit, tv_title, tv_describe, re_rate_submit, icon);
            }
        });

        // Tapping the content area acts like choosing five stars: the bar is set visually and
        // updateRating runs with 5.
        rl_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingBar.setStar(5f);
                updateRating(5, ratingBar, tv_submit, tv_title, tv_describe, re_rate_submit, icon);
            }
        });

        re_rate_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Submit does nothing until a star is chosen. Above 3 it stores the rating_app
                // flag and opens this app's store page; 3 or fewer stores the flag and calls the
                // listener, if one is set.
                if (rating != 0) {
                    AppPrefs.setKeepAliveFlag("rating_app", true);

                    if (rating > 3) {
                        try {
                            // The application's process name is used as the package name; they are
                            // the same unless the manifest sets a custom process.
                            String packageName = context.getApplicationInfo().processName;
                            AndroidUtils.openMarket(context, packageName);
                        } catch (Exception e) {
                            // Reached only when openMarket throws; the web listing URL is opened
                            // instead.
                            String url = "https://play.google.com/store/apps/details?id=com.example.booster";
                            AndroidUtils.openUrl(context, url);
                        }
                    } else {
                        if (listener != null) {
                            listener.onRateLow();
                        }
                    }
                }
            }
        });

    }

    /**
     * For example, count 4 shows the high-rating submit text, title and description, and count 2
     * shows the low-rating ones. Star animation is turned off only once a rating already exists
     * when this is called.
     */
    private void updateRating(int count, RatingBar ratingBar, TextView tv_submit, TextView tv_title, TextView tv_describe, View re_rate_submit, ImageView icon) {
        if (rating != 0) {
            ratingBar.setAnimate(false);
        }
        re_rate_submit.setVisibility(View.VISIBLE);
        // Stored before the branch so the submit handler later reads the same value.
        rating = count;

        tv_title.setText(R.string.setting_rate_dialog_title2);
        tv_describe.setVisibility(View.VISIBLE);

        if (rating > 3) {
            tv_submit.setText(R.string.setting_rate_high_submit);
            tv_title.setText(R.string.setting_rate_high_title);
            tv_describe.setText(R.string.setting_rate_high_describle);

        } else {
            tv_submit.setText(R.string.button_submit);
            tv_title.setText(R.string.setting_rate_low_title);
            tv_describe.setText(R.string.setting_rate_low_describle);

        }
    }

    /**
     * An inner class, so each instance holds a reference to this adapter; the banner calls
     * displayImage once for each image path.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadBannerImage(context, path, (ImageView) imageView);
        }

        public void loadBannerImage(Context context, Object path, ImageView imageView) {
            // Centre crop plus a rounded-corner transform, no crossfade, the same drawable as
            // placeholder and error image, and high request priority.
            RequestOptions options = new RequestOptions().centerCrop()
                    .transform(new RoundedCornersTransform(2))
                    .dontAnimate()
                    .placeholder(R.mipmap.replace_icon2)
                    .error(R.mipmap.replace_icon2)
                    .priority(Priority.HIGH);

            // Loading through the application context ties the request to the application
            // lifecycle rather than to a single Activity.
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * 推荐
     */
    public void bindBannerCard(BaseViewHolder helper, final CardModel model) {

        // Binds the recommendation card: title, a two-image banner with rounded clipping, and two
        // tap targets that both open the strategy screen at tab 0.
        TextView tv_rate_title = helper.getView(R.id.tv_rate_title);

        tv_rate_title.setText(model.title);
        // The field is overwritten here, so auto-play control follows the banner bound last.
        banner = helper.getView(R.id.iv_strategy);
        setBannerImages(banner, model.srcBg, model.srcIcon);
        OutlineClipper clipper = new OutlineClipper(banner);
        // Outline clipping needs API 21 or higher; older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipper.clipRoundRect(DensityUtil.dpToPx(context, 2.0F), 0);
        }

        helper.getView(R.id.tv_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStrategyCenter(0);
            }
        });

        helper.getView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStrategyCenter(0);

            }
        });
    }

    /**
     * Orders the two images by which game is preferred. Only one of the two game packages
     * installed: that one's image comes first (srcBg for the first, srcIcon for the second).
     * Neither installed: srcBg first.
     */
    private void setBannerImages(Banner banner, String srcBg, final String srcIcon) {
        List<String> images = new ArrayList<>();


        if (!AppInfo.isAppInstalled(context, "com.epicgames.fortnite") && !AppInfo.isAppInstalled(context, "com.tencent.ig")) {
            images.add(srcBg);
            images.add(srcIcon);
        } else if (AppInfo.isAppInstalled(context, "com.epicgames.fortnite") && !AppInfo.isAppInstalled(context, "com.tencent.ig")) {
            images.add(srcBg);
            images.add(srcIcon);
        } else if (!AppInfo.isAppInstalled(context, "com.epicgames.fortnite") && AppInfo.isAppInstalled(context, "com.tencent.ig")) {
            images.add(srcIcon);
            images.add(srcBg);
        } else {

            // Both games installed: the current save game decides first, and if it matches neither
            // package, the latest save from the database decides.
            String currentPkgName = "";

            if (GameDetectManager.getInstance().getCurrentSaveGame() != null) {
                currentPkgName = GameDetectManager.getInstance().getCurrentSaveGame().packageName;
            }

            if ("com.epicgames.fortnite".equals(currentPkgName)) {
                images.add(srcBg);
                images.add(srcIcon);
            } else if ("com.tencent.ig".equals(currentPkgName)) {
                images.add(srcIcon);
                images.add(srcBg);
            } else {   //判断之前打开过的游戏包名

                // With no saved game, or one matching neither package, the default order is srcBg
                // then srcIcon.
                if (DataBaseUtils.findLatestSaveGame(context) == null) {
                    images.add(srcBg);
                    images.add(srcIcon);
                } else if ("com.epicgames.fortnite".equals(DataBaseUtils.findLatestSaveGame(context).packageName)) {

                    images.add(srcBg);
                    images.add(srcIcon);
                } else if ("com.tencent.ig".equals(DataBaseUtils.findLatestSaveGame(context).packageName)) {
                    images.add(srcIcon);
                    images.add(srcBg);
                } else {
                    images.add(srcBg);
                    images.add(srcIcon);
                }
            }

        }

        // The image list and a new loader are set before start, so images show from the first
        // frame.
        banner.setImages(images)
                .setImageLoader(new BannerImageLoader())
                .start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void onBannerClick(int position) {
                // Each click maps to a tab by matching a marker word inside the image path at that
                // position; a path with neither marker opens nothing.
                if (images.get(position).contains("Fortnite")) {
                    openStrategyCenter(0);
                } else if (images.get(position).contains("PUBG")) {
                    openStrategyCenter(1);
                }
            }
        });
    }

    @Override
    public void pauseAutoPlay() {
        // A no-op until a banner card has been bound.
        if (banner != null)
            banner.stopAutoPlay();
    }

    @Override
    public void resumeAutoPlay() {
        // Restarts only the banner held in the field, i.e. the one bound last.
        if (banner != null)
            banner.startAutoPlay();
    }

    /**
     * 打开攻略中心
     *
     * @param position 0 Fortnite; 1 PUBG
     */
    public void openStrategyCenter(int position) {

        // The target activity is named by a string, so renaming that class breaks this call only
        // at runtime; position picks the tab to open.
        Intent intent = new Intent();
        intent.setClassName(context, "material.com.top.ui.activity.StrategyCenterActivity");
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * 处理点击响应事件.
     */

    public void handleGoToAction(CardModel model) {

        // Type 1 opens nextUrl, 2 opens a store page, 4 shares text, and 5 opens an invite link;
        // any other value does nothing.
        switch (model.goToType) {
            case 1:
                AndroidUtils.openUrl(context, model.nextUrl);
                break;
            case 2:
                try {
                    // The download card opens the first game's store page; every other card opens
                    // this app's own page; if that throws, nextUrl is opened instead.
                    if (CardModel.CARD_GET == model.getItemType())
                        AndroidUtils.openMarket(context, "com.epicgames.fortnite");
                    else
                        AndroidUtils.openMarket(context, context.getApplicationInfo().processName);

                } catch (Exception e) {
                    AndroidUtils.openUrl(context, model.nextUrl);
                }
                break;
            case 4:
                // The link uses cid 900002, different from the 900001 used by the share card
                // buttons.
                String s = String.format("https://links.example/?link=%s",
                        "https://play.google.com/store/apps/details?id%3Dcom.example.booster%26cid%3D900002%26platform%3Dothers");
                shareText(model.content + " " + s);

                break;
            case 5:
                openDiscordInvite(context, model.nextUrl);
                break;
        }
    }


    /**
     * Reuses the app's launch intent with a preview action and the invite URL as data. If the app
     * isn't installed, the launch intent is null and the next line throws; that and any other
     * failure land in the catch, which opens the URL.
     */
    public void openDiscordInvite(Context context, String url) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.discord");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.google.android.gms.appinvite.ACTION_PREVIEW");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            AndroidUtils.openUrl(context, url);
        }
    }

    private void shareText(String text) {
        // Delegates to ShareUtils with the adapter's context.
        ShareUtils.shareText(context, text);
    }

    /**
     * Replaces any earlier listener; passing null turns off the low-rating callback.
     */
    public void setRateListener(RateListener l) {
        listener = l;
    }

    /**
     * Called only when a rating of 3 or less is submitted.
     */
    public interface RateListener {
        void onRateLow();
    }


}
