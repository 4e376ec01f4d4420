/*
 * A RecyclerView adapter that lists music entries and lets at most one of them be selected,
 * tracked by selectedId. setMusicList replaces the data and redraws the list. bindItem styles each
 * row and installs a click handler. The handler toggles the selection, saves it under
 * "current_music_id" through PreferenceUtils, redraws every row, and reports the change to the
 * MusicItemListener. The listener has to be set before any row is clicked, because the handler
 * calls it without a null check.
 */
package material.com.floating_window.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsario.data.entity.MusicInfoEntity;

import java.util.ArrayList;
import java.util.List;

import material.com.floating_window.R;
import material.com.floating_window.util.PreferenceUtils;

public class MusicAdapter extends RecyclerView.Adapter {
    Context context;
    private MusicItemListener itemListener;
    List<MusicInfoEntity> musicList;
    private int lastPosition = -1;
    private ColorStateList textColors;
    int selectedId;
    static int normalColor = 0xccffffff;
    static int selectedColor = 0xfffad131;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((MusicViewHolder)holder,position);
    }

    /**
     * The list starts empty, so getItemCount is 0 until setMusicList runs. selectedMusicId decides
     * which row is highlighted when the rows are first bound.
     */
    public MusicAdapter(Context context, int selectedMusicId) {
        this.context = context;
        this.musicList = new ArrayList<>();
        this.selectedId = selectedMusicId;
        textColors = context.getResources().getColorStateList(R.color.music_txt_color);
    }

    public void setOnMusicItemListener(MusicItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setMusicList(List<MusicInfoEntity> musicList) {
        // The list is kept by reference, not copied. Passing null makes the next getItemCount call
        // throw.
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    public interface MusicItemListener {
        public void onMusicSelected(View view, MusicInfoEntity music);
        public void onMusicUnselected();
    }

    @NonNull
    public MusicViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fw_video_preview_music, parent, false);
        return new MusicViewHolder(view);
    }

    public void bindItem(@NonNull MusicViewHolder holder, int position) {
        final MusicInfoEntity music = musicList.get(holder.getAdapterPosition());
        // Items with no local URL show their name but are neither selected nor clickable.
        if (music.getLocal_url() == null) {
            holder.nameView.setText(music.getName());
            holder.nameView.setSelected(false);
            holder.container.setSelected(false);
            holder.container.setOnClickListener(null);
            return;
        }
        // A ColorStateList lets the text color follow the setSelected state applied just below.
        holder.nameView.setTextColor(textColors);
        holder.nameView.setText(music.getName());
        // The row matching selectedId is shown selected; all others are shown unselected.
        if (selectedId == music.getId()) {
            holder.nameView.setSelected(true);
            holder.container.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
            holder.container.setSelected(false);
        }
        // A new listener is created on every bind. It captures this row's music and holder, so a
        // click always refers to the item last bound into the row.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's selected state from its last bind decides the branch. For example,
                // clicking an unselected row with id 5 saves 5, rebinds every row so that only id
                // 5 is highlighted, and then calls onMusicSelected. Clicking the already-selected
                // row clears selectedId to -1 and writes 1 to the preference.
                selectedId = music.getId();
                if (holder.nameView.isSelected()) {
                    selectedId = -1;
                    PreferenceUtils.saveInt(context, "current_music_id", 1);
                    // A full refresh is needed so the previously selected row is rebound and loses
                    // its highlight.
                    notifyDataSetChanged();
                    itemListener.onMusicUnselected();
                } else {
                    PreferenceUtils.saveInt(context, "current_music_id", selectedId);
                    notifyDataSetChanged();
                    itemListener.onMusicSelected(view, music);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        private View container;

        private MusicViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            nameView = itemView.findViewById(R.id.tv_fw_vp_music_name);
        }
    }
}
