/*
 * Fills one day's grid of highlight clips: a header entry shows the clip count, and each clip cell
 * shows its kills and a thumbnail. In selection mode a cell shows a checkbox and reports checks to
 * an OnSelectionChangeListener. Otherwise, tapping the thumbnail plays the clip, asking for
 * storage permission first if needed; when the file is missing, it deletes the record and removes
 * the cell. When a removal leaves only the header, the OnVideoRemovedListener is told so the whole
 * day can go.
 */
package material.com.top.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.oz.permission.PermissionListeners;
import com.oz.permission.PermissionFlowManager;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoPage;
import com.oz.screencapture.recorder.auto.repository.db.manager.RecorderRepository;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import material.com.base.util.ToastUtils;
import material.com.top.R;
import material.com.top.model.VideoEntity;
import material.com.top.model.VideoModel;
import material.com.top.ui.activity.VideoActivity;
import material.com.top.utils.RoundedCornersTransform;

public class MomentAdapter extends BaseSectionMultiItemQuickAdapter {


    List<VideoEntity> videos;
    VideoModel videoModel;
    Context context;
    HashMap<String, MergeVideoPage> entityCache = new HashMap<>();
    File videoFile = null;

    /**
     * The list is handed to the base adapter and also kept in videos, so removing from videos
     * changes what the grid shows after a notify. Types 1 and 2 pick the two clip layouts, and
     * layoutResId is the header layout.
     */
    public MomentAdapter(Context context, int layoutResId, VideoModel videoModel, List<VideoEntity> videos) {
        super(layoutResId, videos);

        addItemType(1, R.layout.item_moment_one);
        addItemType(2, R.layout.item_moment_two);
        this.videoModel = videoModel;
        this.videos = videos;
        this.context = context;
    }



    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, SectionMultiEntity sectionMultiEntity) {
        bindHeader(baseViewHolder, (VideoEntity) sectionMultiEntity);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {

        bindItem(baseViewHolder, (VideoEntity) o);
    }


    protected void bindHeader(BaseViewHolder baseViewHolder, @NonNull VideoEntity momentEntity) {

        // The count leaves out the header entry; with the header alone, the text is not set.
        if (videos.size() >1){
            baseViewHolder.setText(R.id.tv_text, "Highlight video(" + (videos.size()-1)+")");
        }
    }

    protected void bindItem(@NonNull BaseViewHolder helper, final VideoEntity item) {

        RelativeLayout rlVideo = helper.getView(R.id.rl_video);
        RelativeLayout rlSelect = helper.getView(R.id.rl_select);

        helper.setText(R.id.tv_name, item.getEntity().kills + "kills");

        final CheckBox checkBox = helper.getView(R.id.cb_video);
        // Cleared before setChecked below, so the previous row's listener on this recycled
        // checkbox does not fire with this row's state.
        checkBox.setOnCheckedChangeListener(null);

        final ImageView ivThumb = helper.getView(R.id.iv_thumb);

        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .error(R.drawable.image_notification_morning)
                    .dontAnimate();

            Glide.with(context)
                    .load(item.getEntity().path)
                    .apply(requestOptions)
                    .into(ivThumb);

            // An empty path leaves videoFile null, which the click handler treats as a missing
            // file.
            if (TextUtils.isEmpty(item.getEntity().getPath())) {
                videoFile = null;
            } else {
                videoFile = new File(item.getEntity().getPath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // videoFile is shared by all rows, so keep this row's file for its click handler
        final File itemFile = videoFile;

        // In selection mode the red border marks checked clips and the plain border marks
        // unchecked ones.
        if (item.isShowCheck) {

            checkBox.setVisibility(View.VISIBLE);
            rlSelect.setVisibility(View.VISIBLE);
            rlVideo.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

            if (item.isChecked) {
                checkBox.setChecked(true);
                rlSelect.setBackgroundResource(R.drawable.bg_red_border);
            } else {
                checkBox.setChecked(false);
                rlSelect.setBackgroundResource(R.drawable.bg_trans_border);
            }

            ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggling the checkbox fires the change listener set further down, so tapping
                    // the thumbnail selects the clip just like tapping the box.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });
        } else {

            checkBox.setVisibility(View.GONE);
            rlSelect.setVisibility(View.GONE);
            rlVideo.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_black_40));
            ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing file is handled by locking the record with setLocked(1), deleting
                    // it from the repository and dropping the cell.
                    if (itemFile == null || !itemFile.exists()) {
                        ToastUtils.showToast(context, "Sorry,we don't find the video.", Toast.LENGTH_SHORT);
                        final MergeVideoEntity entity = item.getEntity();
                        entity.setLocked(1);
                        RecorderRepository.getInstance().delete(entity);
                        videos.remove(item);
                        notifyDataSetChanged();
                        // A size of 1 means only the header entry is left, so the whole day is
                        // handed to singleVideoListener.
                        if (videos.size() == 1 && singleVideoListener != null) {
                            singleVideoListener.onVideoRemoved(videoModel);
                        }

                        // Fires after every removal, including when the day itself was handed off
                        // above.
                        if (selectionListener != null) {
                            selectionListener.onVideoChanged(videoModel);
                        }
                    } else {
                        if (hasStoragePermission(context)) {
                            openVideo(item);
                        } else {
                            // Casts context to Activity, so this adapter must be built with an
                            // Activity context for the permission flow to run.
                            PermissionFlowManager.startTestFlow((Activity) context, new PermissionListeners.BooleanCallback() {
                                @Override
                                public void onResult(boolean b) {

                                    // The result flag is ignored; permission is checked again, and
                                    // once it is granted the clip opens and the thumbnail is
                                    // reloaded with rounded corners.
                                    if (hasStoragePermission(context)) {
                                        openVideo(item);
                                        loadThumbnail(ivThumb, item);
                                    } else {
                                        ToastUtils.showToast(context, "no stroage permission", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                        }
                    }
                }
            });

        }

        // Set after the checkbox state is restored, so restoring state during binding never
        // reports a selection; only later toggles reach selectionListener.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                final MergeVideoEntity entity = item.getEntity();

                if (isChecked) {
                    rlSelect.setVisibility(View.VISIBLE);
                    rlSelect.setBackgroundResource(R.drawable.bg_red_border);
                    if (selectionListener != null) {
                        selectionListener.onItemSelected(entity);
                    }
                } else {
                    rlSelect.setVisibility(View.VISIBLE);
                    rlSelect.setBackgroundResource(R.drawable.bg_trans_border);
                    if (selectionListener != null) {
                        selectionListener.onItemDeselected(entity);
                    }
                }
            }
        });
    }


    private void openVideo(VideoEntity item) {
        VideoActivity.startVideoActivity(context, item.getEntity().path, item.getEntity().name);
    }


    /**
     * Used after permission is granted; unlike the load in bindItem, it adds rounded corners and
     * keeps Glide's default animation.
     */
    private void loadThumbnail(ImageView ivThumb, VideoEntity item) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .transform(new RoundedCornersTransform(5))
                    .error(R.drawable.image_notification_morning);

            Glide.with(context)
                    .load(item.getEntity().path)
                    .apply(requestOptions)
                    .into(ivThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Told when a day's list is down to its header entry after a removal.
     */
    public interface OnVideoRemovedListener {
        void onVideoRemoved(VideoModel model);
    }

    public OnVideoRemovedListener singleVideoListener;
    public OnSelectionChangeListener selectionListener;

    public void setSingleVideoListener(OnVideoRemovedListener listener) {
        this.singleVideoListener = listener;
    }

    public void setSelectionListener(OnSelectionChangeListener listener) {
        selectionListener = listener;
    }

    /**
     * onVideoChanged fires after a clip is removed from a day; onItemSelected and onItemDeselected
     * fire on each checkbox change.
     */
    public interface OnSelectionChangeListener {
        void onVideoChanged(VideoModel model);

        void onItemSelected(MergeVideoEntity entity);

        void onItemDeselected(MergeVideoEntity entity);
    }


    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED; only the permission to read external
     * storage is checked.
     */
    private boolean hasStoragePermission(Context context) {
        return context.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, context.getPackageName()) == 0;
    }
}
