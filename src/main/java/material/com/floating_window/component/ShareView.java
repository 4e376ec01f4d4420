/*
 * Share panel view with Facebook, Twitter, WhatsApp and Discord targets, plus background and close
 * controls that report onClose to a ShareListener. initView inflates the layout once, wires the
 * handlers, and takes the game package from the active floating window. setGame then loads that
 * game's title, image, description, URL and content from the shared config. Twitter, WhatsApp and
 * Discord get text made of the content plus a store link, sent to a named activity of each app.
 * Facebook builds a link with query parameters and opens it through the SDK dialog supplied to the
 * three-argument constructor.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garsario.data.bean.ShareBean;
import com.garsario.data.config.BigfootConfig;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.net.URLEncoder;
import java.util.List;

import material.com.base.share.ShareUtils;
import material.com.base.util.AppInfo;
import material.com.base.util.ToastUtils;
import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;

public class ShareView extends FrameLayout {
    private static final String TAG = "ShareView";
    ImageView closeView;
    View bgView;
    RelativeLayout.LayoutParams layoutParams;
    ShareListener listener;
    private String title;

    private String img;
    private String desc;
    private String url;
    private String game;
    private String content;
    private String twitterUrl;
    private String whatsupUrl;
    private String discordUrl;
    /**
     * Guards initView so repeated calls do not inflate and add the layout twice.
     */
    private boolean initialized = false;
    private Context context;
    /**
     * Both SDK objects are set only by the three-argument constructor. With the other constructors
     * they stay null and the Facebook target does nothing.
     */
    private CallbackManager callbackManager;
    private com.facebook.share.widget.ShareDialog shareDialog;

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ShareView(@NonNull Context context, CallbackManager callbackManager, com.facebook.share.widget.ShareDialog shareDialog) {
        super(context);
        this.context = context;
        this.callbackManager = callbackManager;
        this.shareDialog = shareDialog;
    }

    /**
     * Builds the children, the layout params that getLayoutParams returns and the share config, so
     * it must run before the view is used. Later calls return at once.
     */
    public void initView() {
        if (initialized) {
            return;
        }
        initialized = true;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_share, null);
        closeView = view.findViewById(R.id.close_view);
        bgView = view.findViewById(R.id.bg_view);

        view.findViewById(R.id.view_facebook).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either the full or the lite Facebook app counts as installed. If neither is
                // present, only a toast is shown and the listener is not called.
                if (!AppInfo.isAppInstalled(getContext(), "com.facebook.katana") && !AppInfo.isAppInstalled(getContext(), "com.facebook.lite")) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.app_not_install), Toast.LENGTH_SHORT);
                } else {
                    // Starts from the config URL loaded for the game; shareLinkToFacebook appends
                    // the query string to it.
                    StringBuilder builder = new StringBuilder()
                                    .append(url);

                    shareLinkToFacebook(builder);
                }

            }
        });
        view.findViewById(R.id.view_twitter).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppInfo.isAppInstalled(getContext(), "com.twitter.android")) {
                    ToastUtils.showToast(getContext(), getContext().getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);
                } else {

                    // The listener hears onShareStart before the hand-off. If the hand-off throws,
                    // onShareHandOffFailed follows with onClose.
                    if (listener != null) {
                        listener.onShareStart();
                    }
                    try {
                        String value = "https://play.google.com/store/apps/details?id%3Dcom.example.app%26cid%3D900001%26platform%3Dtwitter";
                        // Content and link are separated by one space, and with no content the
                        // text is just the link. This local url shadows the field, which only the
                        // Facebook path uses.
                        String contentUrl = content == null ? "" : content + " ";
                        String url = String.format("https://links.example/?link=%s", value);
                        String packName = "com.twitter.android";
                        String actName = "com.twitter.composer.ComposerActivity";
                        ShareUtils.shareToActivity(getContext(), packName, actName, contentUrl + url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onShareHandOffFailed();

                    }
                }
            }
        });


        // Same flow as the Twitter handler, differing only in package, activity and the platform
        // parameter inside the link.
        view.findViewById(R.id.view_whatsapp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppInfo.isAppInstalled(getContext(), "com.whatsapp")) {
                    ToastUtils.showToast(getContext(), getContext().getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);
                } else {

                    if (listener != null) {
                        listener.onShareStart();
                    }
                    try {
                        String value = "https://play.google.com/store/apps/details?id%3Dcom.example.app%26cid%3D900001%26platform%3Dwhatsapp";
                        String contentUrl = content == null ? "" : content + " ";
                        String url = String.format("https://links.example/?link=%s", value);
                        String packName = "com.whatsapp";
                        String actName = "com.whatsapp.ContactPicker";
                        ShareUtils.shareToActivity(getContext(), packName, actName, contentUrl + url);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onShareHandOffFailed();

                    }
                }
            }
        });

        // Same flow again for Discord. The $ in the activity name marks a nested class, as Android
        // component names write inner classes.
        view.findViewById(R.id.view_discord).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppInfo.isAppInstalled(getContext(), "com.discord")) {
                    ToastUtils.showToast(getContext(), getContext().getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);
                } else {

                    if (listener != null) {
                        listener.onShareStart();
                    }
                    try {
                        String value = "https://play.google.com/store/apps/details?id%3Dcom.example.app%26cid%3D900001%26platform%3Ddiscord";
                        String contentUrl = content == null ? "" : content + " ";
                        String url = String.format("https://links.example/?link=%s", value);
                        String packName = "com.discord";
                        String actName = "com.discord.app.AppActivity$IncomingShare";
                        ShareUtils.shareToActivity(getContext(), packName, actName, contentUrl + url);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        onShareHandOffFailed();

                    }
                }
            }
        });
        // The background and the close icon both just report onClose; this view does not remove
        // itself.
        bgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        addView(view);


        // RelativeLayout params that fill the parent. getLayoutParams returns this object instead
        // of whatever params a parent assigns.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // With no active floating window, a fixed default package is used. In either case setGame
        // then loads that game's share config.
        if (WindowProvider.getActiveWindow() == null) {
            setGame("com.tencent.ig");
        } else {
            setGame(WindowProvider.getActiveWindow().getGamePackageName());
        }
    }

    /**
     * Always returns the field built in initView. It is null until initView runs, and params
     * passed to setLayoutParams are never returned here.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {

        return this.layoutParams;
    }

    public void setShareClickListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Reuses the not-installed message for any hand-off error, then closes through the listener.
     */
    private void onShareHandOffFailed() {
        ToastUtils.showToast(getContext(), getContext().getString(material.com.base.R.string.app_not_install), Toast.LENGTH_SHORT);
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Takes the first config entry whose game equals the current game and whose cid is the literal
     * "900005". With no config or no match, the fields keep their previous values, which are null
     * on a fresh view.
     */
    private void loadShareConfig() {
        List<ShareBean> shares = BigfootConfig.getInstance().getShares();
        if (shares == null) return;
        for (ShareBean item : shares) {
            if (item.getGame().equals(game) && "900005".equals(item.getCid())) {
                setTitle(item.getTitle());
                setImg(item.getImage());
                setDesc(item.getDesc());
                setUrl(item.getUrl());
                setContent(item.getContent());

                setTwitterUrl(item.getTwitterUrl());
                setWhatsupUrl(item.getWhatsupUrl());
                setDiscordUrl(item.getDiscordUrl());

                break;
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public void setWhatsupUrl(String whatsupUrl) {
        this.whatsupUrl = whatsupUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    /**
     * Setting the game reloads the share config. When a matching entry exists, this overwrites
     * values set earlier through the other setters.
     */
    public void setGame(String game) {
        this.game = game;

        loadShareConfig();
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Appends the link, title, img and desc as UTF-8-encoded query parameters, so a base X becomes
     * X?url=…&title=…&img=…&desc=…. A null title, img or desc makes URLEncoder.encode throw. The
     * Throwable catch swallows that, so no dialog opens and the listener is not called.
     */
    private void shareLinkToFacebook(StringBuilder builder) {
        try {
            builder.append("?url=");
            String value = "https://play.google.com/store/apps/details?id%3Dcom.example.app%26cid%3D900001%26platform%3Dfacebook";
            String url = String.format("https://links.example/?link=%s", value);
            builder.append(URLEncoder.encode(url, "utf-8"));
            builder.append("&title=").append(URLEncoder.encode(title, "utf-8"));
            builder.append("&img=").append(URLEncoder.encode(img, "utf-8"));
            builder.append("&desc=").append(URLEncoder.encode(desc, "utf-8"));
            Log.e(TAG, "url:" + builder.toString());

            shareToFacebook(builder.toString());


        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Logs every key code and otherwise keeps the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, keyCode + "===========");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The callback is registered again on each share attempt. Success reports onShareStart, so for
     * Facebook the start event comes only after the SDK confirms the share. Cancel and error
     * report onClose.
     */
    private void shareToFacebook(String shareUrl) {
        if (shareDialog == null) {
            return;
        }
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null) {
                    listener.onShareStart();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onClose();
                }
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, e.toString());

                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Shows the link in web mode only when the SDK reports that a link share can be displayed;
        // otherwise nothing happens.
        if (com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent shareContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .build();

            shareDialog.show(shareContent, com.facebook.share.widget.ShareDialog.Mode.WEB);
        }
    }


    /**
     * onShareStart marks a hand-off to another app or a completed Facebook share. onClose asks the
     * host to close the panel after a close tap, a cancel, an error or a failed hand-off.
     */
    public interface ShareListener {
        void onShareStart();

        void onClose();
    }
}
