/*
 * Lists share targets from a list of entities, each row showing a drawable resource and a title. A
 * tap is forwarded, with the position captured at bind time, to the listener set through
 * setOnItemClickListener. setOnItemClickListener must be called before any row is tapped, because
 * the click handler calls the listener without a null check. A null list shows no rows.
 */
package material.com.top.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import material.com.top.R;
import material.com.top.model.VideoShareEntity;

public class VideoShareAdapter extends RecyclerView.Adapter {

    private List<VideoShareEntity> videoShares;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public VideoShareAdapter(List<VideoShareEntity> videoShares, Context context) {
        this.videoShares = videoShares;
        this.context = context;
        // The inflater is taken once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createShareViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        bindShareViewHolder((VideoShareViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return videoShares == null ? 0 : videoShares.size();
    }

    @NonNull
    public VideoShareViewHolder createShareViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoShareViewHolder(inflater.inflate(R.layout.home_video_share_item_layout,parent,false));
    }

    public void bindShareViewHolder(@NonNull final VideoShareViewHolder holder, final int position) {
        VideoShareEntity entity = videoShares.get(position);
        // Context.getDrawable(int) requires API level 21 or higher, and resId must name an
        // existing drawable resource.
        holder.image.setImageDrawable(context.getDrawable(entity.getResId()));
        holder.title.setText(entity.getTitle());
        //item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one captured when this holder was bound, not a value looked
                // up at click time.
                itemClickListener.onItemClick(holder.itemView,position);
            }
        });
    }

    /**
     * item点击事件回调接口
     */
    public interface OnItemClickListener {
        //条目点击回调事件函数，参数为条目的位置
        void onItemClick(View view, int position);
    }


    class VideoShareViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title;

        public VideoShareViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.home_detail_video_share_item_img);
            title = itemView.findViewById(R.id.home_detail_video_share_item_txt);
        }
    }

    /**
     * 条目点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Setting a new listener replaces the old one for all rows, including rows already bound.
        this.itemClickListener = itemClickListener;
    }
}
