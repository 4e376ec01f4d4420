/*
 * Shows installed games in a grid, loading each icon from the package through AppIconUtil and
 * rounding it with Glide. setGames copies the list and pads it with blank entries toward a
 * multiple of four. The item count is kept in its own field rather than read from the list size.
 * Clicks on a cell go to the OnItemClickListener, which must be set before cells bind to take
 * effect.
 */
package material.com.top.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsario.data.entity.SaveGameEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import material.com.base.util.AppIconUtil;
import material.com.base.util.DensityUtil;
import material.com.top.R;
import material.com.top.utils.RoundedCornersTransform;

public class GameListAdapter extends RecyclerView.Adapter {
    private List<SaveGameEntity> games = new ArrayList<>();
    private Context context;
    private RoundedCorners roundedTransform;

    /**
     * The value getItemCount reports; it is set only by setGames and padToMultiple, so it stays 0
     * until setGames runs.
     */
    private int itemCount = 0;

    public GameListAdapter(Context context) {
        this.context = context;
        roundedTransform = new RoundedCorners(DensityUtil.dp2px(context, 5.0F));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindGameView((GameViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        Log.d("GameListAdapter", "getItemCount: getItemCount");
        return itemCount;
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView labelView;
        ImageView iconView;
        RelativeLayout container;
        ViewStub stubView;

        public GameViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rv_game_item);
            iconView = itemView.findViewById(R.id.img_game_item);
            nameView = itemView.findViewById(R.id.tv_game_item);
        }
    }



    @NonNull
    public GameViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("GameListAdapter", "onCreateViewHolder: onCreateViewHolder");
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_game_list, parent, false);
        return new GameViewHolder(itemView);
    }

    /**
     * Binds one grid cell; padding entries with an empty package name hide icon and name.
     * @param holder the cell to fill
     * @param position the position of item
     */
    public void bindGameView(@NonNull GameViewHolder holder, int position) {


        // The listener is attached at bind time, so a listener set after a cell was bound reaches
        // that cell only when it binds again.
        if (itemClickListener !=null){
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from bind, since the
                    // cell may have moved after it was bound.
                    final int layoutPosition = holder.getLayoutPosition();
                    itemClickListener.onItemClick(holder.container,layoutPosition);
                }
            });
        }

        SaveGameEntity game = games.get(position);
        String packageName = game.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            holder.nameView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.VISIBLE);

            // A failure while fetching or loading the icon is printed and skipped, so the name
            // below is still set.
            try {

                Bitmap bitmap = AppIconUtil.getAppIcon(context, packageName);

                RequestOptions requestOptions = new RequestOptions()
                        .centerCrop()
                        .transform(new RoundedCornersTransform(5))
                        .dontAnimate();

                Glide.with(context)
                        .load(bitmap)
                        .apply(requestOptions)
                        .into(holder.iconView);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            holder.nameView.setText(game.getAppName());
        }

        onBindGame(holder,position,game);

    }

    private void onBindGame(@NonNull GameViewHolder holder,int position,SaveGameEntity game){

    }


    /**
     * A null list leaves the old entries in place but sets the count to 0, so the grid shows
     * nothing; otherwise the entries are copied into this adapter's own list. No notify call is
     * made here, so the caller must refresh the view.
     */
    public void setGames(List<SaveGameEntity> games) {
        if (games == null) {
            itemCount = 0;
            return;
        }
        this.games.clear();
        this.games.addAll(games);
        padToMultiple(4);
    }


    // Fills the list with blank entries up to a multiple of the divider
    private void padToMultiple(int divider){

        // With 6 games and a divider of 4, sub is 1 and the remainder is 2, so two blank entries
        // are appended and itemCount becomes (1 + 1) * 4 = 8.
        int sub = games.size() / divider;
        boolean b = games.size() % divider > 0;
        int addOne = b ? 1 : 0;

        if (addOne == 1){
            for (int i=0;i<games.size()%divider;i++){
                // Blank entries carry an empty name and package, which bindGameView treats as
                // padding.
                SaveGameEntity entity = new SaveGameEntity();
                entity.appName = "";
                entity.packageName="";
                games.add(entity);
            }
        }
        itemCount = (sub + addOne) * divider;
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
