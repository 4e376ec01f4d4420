/*
 * Builds a full-screen overlay that shows one image loaded by Glide, with three share buttons, a
 * close button and a tap target on the picture. show() inflates the layout once and prepares the
 * window parameters. loadImage() later supplies both the image URL and the listener that every
 * button forwards to. A caller adds this view to a WindowManager with getLayoutParams(), so show()
 * must run before that call, or the parameters are still null.
 */
package material.com.floating_window.component.fullscreen_image_view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.oz.permission.device.WindowUtils;

import material.com.floating_window.R;

public class FullScreenImageView extends FrameLayout {
    private static final String TAG = "FullScreenImageView";
    /**
     * Guards show() so the layout is inflated and added only once per instance; repeated calls
     * return early and keep the first children and click handlers.
     */
    private boolean initialized = false;
    WindowManager.LayoutParams layoutParams;

    ImageView pictureView;
    ImageView shareFacebookView, shareWhatsappView, shareInstagramView;
    ImageView closeView;

    /**
     * Set only by loadImage(); every click handler checks it for null, so taps made before an
     * image is requested do nothing.
     */
    Listener listener;

    public FullScreenImageView(@NonNull Context context) {
        super(context);
    }

    public FullScreenImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show() {
        if (initialized) return;
        initialized = true;
        // Inflated with no parent, then added as this frame's single child at the end of the
        // method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_image_fullscreen, null);
        pictureView = view.findViewById(R.id.image_view);
        pictureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onImageClick();
            }
        });

        shareFacebookView = view.findViewById(R.id.im_share_facebook);
        shareFacebookView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onFacebookShare();
            }
        });
        shareWhatsappView = view.findViewById(R.id.im_share_whatsapp);
        shareWhatsappView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onWhatsappShare();
            }
        });
        shareInstagramView = view.findViewById(R.id.im_share_instagram);
        shareInstagramView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onInstagramShare();
            }
        });

        closeView = view.findViewById(R.id.close_view);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCloseClick();
            }
        });

        addView(view);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.packageName = getContext().getPackageName();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Not touch modal lets touches outside this window reach the windows behind it, not
        // focusable leaves key input with other windows, and layout-in-screen places the window
        // against the whole screen, ignoring border decorations.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowUtils.getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * Replaces any earlier listener before the request starts, so the load callback and all button
     * clicks report to the newest caller.
     */
    public void loadImage(String url, Listener l) {
        this.listener = l;

        Glide.with(getContext())
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        pictureView.setImageDrawable(resource);
                        // Runs after the drawable is set, so the listener reacts to an image that
                        // is already visible.
                        listener.onImageLoaded();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // When Glide clears the request, the placeholder, which may be null,
                        // replaces the drawable so the view stops holding the released resource.
                        pictureView.setImageDrawable(placeholder);
                    }
                });
    }

    /**
     * Returns the window parameters built in show(), not the FrameLayout's own layout parameters,
     * and is null until show() has run.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public interface Listener {
        void onImageClick();
        void onFacebookShare();
        void onWhatsappShare();
        void onInstagramShare();
        void onCloseClick();
        void onImageLoaded();
    }
}
