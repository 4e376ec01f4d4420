/*
 * Shows one row per day of recorded highlights. Each row holds the date, kill count and total play
 * time with trend icons, plus a nested two-column grid driven by its own MomentAdapter. Bulk
 * methods flip the isChecked or isShowCheck flag on every video of every day and redraw. The
 * adapter registers itself as the nested adapter's removal listener so a day whose clips are all
 * gone is dropped, while selection events go straight to the listener passed in.
 */
package material.com.top.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import material.com.base.util.TimeUtils;
import material.com.top.R;
import material.com.top.model.VideoEntity;
import material.com.top.model.VideoModel;

public class DayListAdapter extends RecyclerView.Adapter implements MomentAdapter.OnVideoRemovedListener {
    Context context;
    /**
     * The caller's list is stored as is, so removals in onVideoRemoved change the caller's list
     * too.
     */
    List<VideoModel> days;
    MomentAdapter.OnSelectionChangeListener selectionListener;
    List<VideoEntity> selectedVideos;
    public DayListAdapter(Context context, List<VideoModel> days, MomentAdapter.OnSelectionChangeListener listener) {
        this.context = context;
        this.days = days;
        this.selectionListener = listener;
        selectedVideos = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {        return inflateViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        bindDayView((DayViewHolder) holder, position);
    }


    @NonNull
    public DayViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_all, parent, false);
        return new DayViewHolder(view);
    }

    /**
     * Writes isChecked on every entry of every day, header entries included, then rebuilds all
     * rows; the rebuild creates fresh nested adapters that read the new flags.
     */
    public void setAllChecked(boolean isCheckAll) {

        for (VideoModel day : days) {
            for (VideoEntity item : day.list) {
                item.isChecked = isCheckAll;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Toggles selection mode: MomentAdapter.bindItem shows checkboxes only when isShowCheck is
     * true, and notifyDataSetChanged makes every row bind again.
     */
    public void setAllShowCheck(boolean isShowCheck) {
        for (VideoModel day : days) {
            for (VideoEntity item : day.list) {
                item.isShowCheck = isShowCheck;
            }
        }

        notifyDataSetChanged();
    }



    /**
     * A new MomentAdapter is made on every bind and handed the day's own list, so removals inside
     * it edit the same list this adapter holds.
     */
    public void bindDayView(@NonNull DayViewHolder holder, int position){
        MomentAdapter momentAdapter = new MomentAdapter(context, R.layout.item_moment_header, days.get(position), days.get(position).list);
        holder.momentList.setAdapter(momentAdapter);

        momentAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Span size comes from each entry, out of the holder's two columns; position is
                // captured from this bind, so the lookup reads the day bound here.
                return days.get(position).list.get(i).getSpanSize();
            }
        });

        momentAdapter.setSelectionListener(selectionListener);

        momentAdapter.setSingleVideoListener(this);
        // the day's list starts with its header entry
        holder.highlightView.setText("Highlight video(" + (days.get(position).list.size() - 1) + ")");

        holder.dateView.setText(TimeUtils.toDisplayDate(days.get(position).date));
        holder.killsView.setText(String.valueOf(days.get(position).kills));

        // Divides by 1000 before the int cast; a gameTimeAll of 125000, for example, is passed as
        // 125.
        holder.lengthView.setText(TimeUtils.formatDuration((int) (days.get(position).gameTimeAll / 1000)));

        // The first day gets no trend icons; rows are recycled, so the drawables must be cleared
        // explicitly rather than left unset.
        if (days.get(position).isFirstDay) {
            holder.killsView.setCompoundDrawables(null, null, null, null);
            holder.lengthView.setCompoundDrawables(null, null, null, null);

        } else {

            // setCompoundDrawables draws with the drawable's own bounds, so each icon gets bounds
            // equal to its minimum size first.
            Drawable up = context.getResources().getDrawable(R.drawable.ic_up);
            up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());

            Drawable down = context.getResources().getDrawable(R.drawable.ic_down);
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());

            Drawable middle = context.getResources().getDrawable(R.drawable.ic_blance);
            middle.setBounds(0, 0, middle.getMinimumWidth(), middle.getMinimumHeight());


            // A killRaise of 0 shows the up icon, 1 the level icon, and any other value the down
            // icon; timeRaise below follows the same rule.
            if (days.get(position).killRaise == 0) {
                holder.killsView.setCompoundDrawables(null, null, up, null);
            } else if (days.get(position).killRaise == 1) {
                holder.killsView.setCompoundDrawables(null, null, middle, null);
            } else {
                holder.killsView.setCompoundDrawables(null, null, down, null);
            }

            if (days.get(position).timeRaise == 0) {
                holder.lengthView.setCompoundDrawables(null, null, up, null);
            } else if (days.get(position).timeRaise == 1) {
                holder.lengthView.setCompoundDrawables(null, null, middle, null);
            } else {
                holder.lengthView.setCompoundDrawables(null, null, down, null);
            }
        }

    }

    @Override
    public int getItemCount() {
        if (days!=null){
            return days.size();
        }
        return 0;
    }

    /**
     * Called by a nested MomentAdapter when its day is down to the header entry; the day is
     * dropped if it is still present, and all rows bind again.
     */
    @Override
    public void onVideoRemoved(VideoModel model) {
        if (days != null && days.contains(model)) {
            days.remove(model);
        }
        notifyDataSetChanged();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateView;
        public final TextView killsView;
        public final TextView lengthView;
        public final TextView highlightView;
        public final RecyclerView momentList;

        public DayViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.tv_date);
            killsView = view.findViewById(R.id.tv_kills_num);
            lengthView = view.findViewById(R.id.tv_length_num);
            highlightView = view.findViewById(R.id.tv_text);
            momentList = view.findViewById(R.id.rv_moment_list);

            // Two columns, the total that each VideoEntity's span size is measured against.
            GridLayoutManager manager = new GridLayoutManager(context, 2);

            momentList.setNestedScrollingEnabled(true);
            momentList.setLayoutManager(manager);

            ((SimpleItemAnimator) momentList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }
}
