/*
 * Shows supply groups as checkbox rows with optional images. The checked group ids are kept in one
 * string with a comma before each id, saved per package under "fw_check_id" plus the package name.
 * setEntities loads that string, or builds a default from the unlocked groups and adds an extra
 * token when the active window is a SupplyWindow. bindItem draws the rows from this string, and
 * each checkbox change edits it and saves it again. Locked groups are always forced back to
 * unchecked, and setDisabled turns every checkbox on or off.
 */
package material.com.floating_window.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.garsario.data.entity.SupplyGroupEntity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import material.com.floating_window.R;
import material.com.floating_window.WindowProvider;
import material.com.floating_window.overlay.FloatingWindowPresenter;
import material.com.floating_window.overlay.SupplyWindow;
import material.com.floating_window.util.PreferenceUtils;

public class SupplyGroupAdapter extends RecyclerView.Adapter {
    Context context;
    private List<SupplyGroupEntity> entities = new ArrayList<>();
    // Checked group ids, each prefixed with ','
    String checkedIds;
    /**
     * When true, every checkbox is bound as disabled. Rows still show their checked state.
     */
    private boolean disabled = false;
    private boolean checkEnabled = true;
    OnItemCheckListener checkListener;
    Gson gson;

    public SupplyGroupAdapter(Context context) {
        this.context = context;
        gson = new Gson();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SupplyViewHolder) holder, position);
    }

    public void setDisabled(boolean disabled) {
        // The list is redrawn only when the flag actually changes, which avoids needless full
        // rebinds.
        if (this.disabled != disabled) {
            this.disabled = disabled;
            notifyDataSetChanged();
        }
    }

    @NonNull
    public SupplyViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_maker_choose, parent, false);
        return new SupplyViewHolder(view);
    }

    public void bindItem(@NonNull SupplyViewHolder holder, final int position) {
        final SupplyGroupEntity group = entities.get(position);
        // The old listener is cleared before setChecked. Otherwise restoring the state of a
        // recycled row would fire the previous item's listener and rewrite checkedIds.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Groups with locked == 1 are always shown unchecked, whatever checkedIds contains.
        if (group.locked == 1) {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.radio_button_round),
                    null, null, null);
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.radio_button_round),
                    null, null, null);
            // checkedIds must be non-null here, and only setEntities with a non-empty list sets
            // it. Matching is by whole id, so "1" is not found in ",12".
            if ((checkedIds + ",").contains("," + group.id + ",")) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        if (disabled) {
            holder.checkBox.setEnabled(false);
        } else {
            holder.checkBox.setEnabled(true);
        }
        // Both null and empty img hide the image. INVISIBLE keeps its space, so the row layout
        // does not shift.
        if (TextUtils.isEmpty(entities.get(position).img)) {
            holder.image.setVisibility(View.INVISIBLE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            // Glide loads the image named by img into this row's ImageView.
            Glide.with(context)
                    .load(String.format("http://images.example/assets/supply/%s", entities.get(position).img))
                    .into(holder.image);
        }
        holder.checkBox.setText(entities.get(position).getName());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The listener is called before the locked check, so locked rows notify it too.
                // For a locked row, the setChecked(false) below re-enters this method and notifies
                // the listener a second time.
                if (checkListener != null) {
                    checkListener.onItemChecked(position);
                }
                // For a locked row, the "has_show_flare_toast" flag is set when the label contains
                // "flare" in any case, and cleared otherwise. The check is then reverted, and
                // checkedIds is not touched.
                if (group.locked == 1) {
                    if (holder.checkBox.getText().toString().toLowerCase().contains("flare")) {
                        PreferenceUtils.saveBoolean(context, "has_show_flare_toast", true);
                    } else {
                        if (PreferenceUtils.getBoolean(context,"has_show_flare_toast")) {
                            PreferenceUtils.saveBoolean(context, "has_show_flare_toast", false);
                        }
                    }
                    holder.checkBox.setChecked(false);
                    return;
                }
                if (!b) {
                    if ((checkedIds + ",").contains("," + group.id + ",")) {
                        // Only the whole id is removed. For example, ",a,b" without b becomes
                        // ",a".
                        checkedIds = (checkedIds + ",").replace("," + group.id + ",", ",").replaceAll(",$", "");
                    }
                } else {
                    // The whole-id check prevents duplicates. For example, ",3" with id 7 checked
                    // becomes ",3,7", and checking 7 again leaves it unchanged.
                    if (!(checkedIds + ",").contains("," + group.id + ",")) {
                        checkedIds += "," + group.id;
                    }
                }
                // The string is saved after every change, under the same per-package key that
                // setEntities reads.
                PreferenceUtils.saveString(context, "fw_check_id" + group.pkg, checkedIds);
            }
        });

    }


    public void setEntities(List<SupplyGroupEntity> entities) {
        if (entities != null && entities.size() > 0) {
            // The saved string is read for the first entity's package, so all entities are treated
            // as sharing one package. A null or empty list leaves checkedIds as it was, possibly
            // null.
            checkedIds = PreferenceUtils.getString(context, "fw_check_id" + entities.get(0).pkg, null);
        }
        // When nothing is saved, every unlocked group starts checked. For example, ids 1, 2 and 3
        // with 2 locked give ",1,3", plus ",FLIGHT_ROUTE_ID" under a SupplyWindow. This default is
        // not saved until a checkbox changes.
        if (entities != null && entities.size() > 0 && checkedIds == null) {
            StringBuilder sb = new StringBuilder();
            for (SupplyGroupEntity entity : entities) {
                if (entity.locked != 1) {
                    sb.append("," + entity.getId());
                }
            }
            FloatingWindowPresenter window = WindowProvider.getActiveWindow();
            if (window instanceof SupplyWindow) {
                sb.append(",FLIGHT_ROUTE_ID");
            }
            checkedIds = sb.toString();
        }
        // A null list is accepted here, and getItemCount then reports 0.
        this.entities = entities;
        notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.checkListener = listener;
    }

    @Override
    public int getItemCount() {
        return entities == null ? 0 : entities.size();
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position);
    }

    public class SupplyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;

        public SupplyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.maker_image_view);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }
}
