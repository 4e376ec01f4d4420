/*
 * Builds the outer list of strategy groups, where each row hosts a vertical inner RecyclerView
 * driven by its own RaiderInsideAdapter. The activity's CallbackManager is handed to every inner
 * adapter so Facebook share results can reach them. Inner adapters are reused while a holder stays
 * bound to the same bean.
 */
package material.com.top.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;

import java.util.ArrayList;
import java.util.List;

import material.com.top.R;
import material.com.top.model.StrategyCenterResult;
import material.com.top.utils.DividerDecoration;

public class RaiderOutsideAdapter extends RecyclerView.Adapter {

    private ArrayList<StrategyCenterResult.ResultBean> items;
    public Context context = null;
    private CallbackManager callbackManager;

    public RaiderOutsideAdapter(Context context, List<StrategyCenterResult.ResultBean> items, CallbackManager callbackManager) {
        this.context = context;
        // Callers must pass an ArrayList, because any other List type fails this cast. A null list
        // passes the cast, and getItemCount then reports zero rows.
        this.items = (ArrayList<StrategyCenterResult.ResultBean>) items;
        this.callbackManager = callbackManager;
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its bean's id.
        return items.get(position).getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOutsideViewHolder(parent, viewType);
    }

    public OutsideViewHolder createOutsideViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raidercenter_outside_item, parent, false);
        OutsideViewHolder vh = new OutsideViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOutsideViewHolder((OutsideViewHolder) holder, position);
    }

    public void bindOutsideViewHolder(OutsideViewHolder holder, int position) {

        // The inner adapter is created when a holder is first bound or bound to another bean; later
        // binds of the same holder to the same bean only refresh the adapter it already has.
        if (holder.innerList.getAdapter() == null || holder.innerList.getTag() != items.get(position)) {
            // The tag holds the bean this adapter was built for. The comparison is by reference,
            // so an equal but different bean instance still gets a new adapter.
            RaiderInsideAdapter innerAdapter = new RaiderInsideAdapter(context, items.get(position),callbackManager);
            holder.innerList.setAdapter(innerAdapter);
            holder.innerList.setTag(items.get(position));

        } else {
            // When the holder keeps the same bean, its adapter and list are kept and only the rows
            // are rebound, so gated cards recompute their lock state.
            holder.innerList.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * This class is non-static so the divider can use the outer adapter's context.
     */
    public class OutsideViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView innerList;

        public OutsideViewHolder(View itemView) {
            super(itemView);

            innerList = itemView.findViewById(R.id.raider_inside_list);

            LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext());
            manager.setAutoMeasureEnabled(true);

            // A divider is added when the list has no decorations or its first decoration slot is
            // null, so a freshly inflated row gets exactly one.
            if (innerList.getItemDecorationCount() > 0) {
                Object obj = innerList.getItemDecorationAt(0);
                if (obj == null) {
                    innerList.addItemDecoration(new DividerDecoration(context, 1));
                }
            } else {
                innerList.addItemDecoration(new DividerDecoration(context, 1));
            }

            innerList.setLayoutManager(manager);
            innerList.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
