/*
 * Shows tractor inventory detail rows in a RecyclerView and lets callers narrow them by name. The
 * adapter holds two lists: items is what is displayed, and AllItems is the full set that filtering
 * searches. getFilter shows a progress dialog. The filter builds a subset from AllItems, then
 * publishResults swaps it into items, reports the new count to the owning fragment and dismisses
 * the dialog. The context is captured in onCreateViewHolder, and the filter falls back to the
 * fragment's context if it is created before any row exists.
 */
package com.beltatix.cdms.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.TractorInventoryDetailFragment;
import com.beltatix.cdms.models.TractorInventoryDetailModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorInventoryAdapter extends RecyclerView.Adapter<TractorInventoryAdapter.viewHolder>
        implements Filterable {

    /**
     * Both lists start as the same reference, and filtering only reassigns items, so AllItems
     * keeps the unfiltered data.
     */
    List<?> items;
    List<?> AllItems;
    Context ctx;
    CatagoryFilter catagoryFilter;
    FragmentManager fm;
    Fragment frag = null;
    Utilities utils;
    /**
     * When this is 1 the colour row is hidden for every item.
     */
    int IS_EXCHANGE = 0;

    public TractorInventoryAdapter(List<?> items, int IS_EXCHANGE, TractorInventoryDetailFragment frag) {
        this.frag = frag;
        this.items = items;
        this.AllItems = items;
        this.IS_EXCHANGE = IS_EXCHANGE;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, fragment manager and utilities are refreshed on each holder creation; the cast
        // requires the host activity to be a BaseCompatActivity.
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_tractor_inventory_detail, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        // Elements that are not TractorInventoryDetailModel are left unbound, so their row keeps
        // whatever a recycled holder last showed.
        if (items.get(position) instanceof TractorInventoryDetailModel) {
            TractorInventoryDetailModel tractorInventoryDetailModel = (TractorInventoryDetailModel) items.get(position);
            holder.txtBranch.setText(tractorInventoryDetailModel.getBranch() + ",");
            holder.txtAgeingValue.setText(tractorInventoryDetailModel.getAgeingValue());
            holder.txtName.setText(tractorInventoryDetailModel.getName());

            holder.txtCode.setText(tractorInventoryDetailModel.getDealershipCode());
            holder.txtChassisNo.setText(tractorInventoryDetailModel.getSerialNo());
            // Colour icon rules: exchange mode hides the row; otherwise a case-insensitive "blue"
            // or "red" picks the matching icon, and any other value, such as "Green", hides it.
            if (IS_EXCHANGE == 1) {
                holder.llColourLayout.setVisibility(View.GONE);
            } else {
                holder.llColourLayout.setVisibility(View.VISIBLE);
                if (tractorInventoryDetailModel.getColor().equalsIgnoreCase("BLUE")) {
                    holder.ivColor.setImageResource(R.drawable.ic_tractor_blue);
                } else if (tractorInventoryDetailModel.getColor().equalsIgnoreCase("RED")) {
                    holder.ivColor.setImageResource(R.drawable.ic_tractor_red);
                } else {
                    holder.llColourLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both references are reset to the new list, so any active filter is dropped and later
     * searches run over the new data.
     */
    public void updateList(List<?> list) {
        this.items = list;
        this.AllItems = items;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // The filter and its dialog are built once and reused, so the dialog keeps the context
        // available at the first call.
        if (catagoryFilter == null) {
            catagoryFilter = new CatagoryFilter();
        }
        // The dialog is shown on every getFilter call and is only dismissed in publishResults, so
        // a filter run should follow.
        catagoryFilter.dialog.show();
        return catagoryFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtCode, txtAgeingValue, txtChassisNo;
        LinearLayout llColourLayout;
        ImageView ivColor;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtBranch = itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtAgeingValue = itemView.findViewById(R.id.txtAgeingValue);
            llColourLayout = itemView.findViewById(R.id.llColourLayout);
            ivColor = itemView.findViewById(R.id.ivColor);
            txtChassisNo = itemView.findViewById(R.id.txtChassisNo);
        }
    }

    private class CatagoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint and each name are lowercased, so matching is a case-insensitive
            // substring test; for example, "blu" matches "Big Blue".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if (constraint != null && constraint.length() > 0) {
                List<TractorInventoryDetailModel> foundItme = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    // The cast requires every element of AllItems to be a
                    // TractorInventoryDetailModel.
                    if (((TractorInventoryDetailModel) AllItems.get(i)).getName().toLowerCase().contains(constraint.toString())) {
                        foundItme.add(((TractorInventoryDetailModel) AllItems.get(i)));
                    }
                }
                result.count = foundItme.size();
                result.values = foundItme;
            } else {
                // An empty constraint returns the whole unfiltered list.
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        ProgressDialog dialog;

        public CatagoryFilter() {
            dialog = new ProgressDialog(ctx != null ? ctx : frag.getContext());
            dialog.setMessage(dialog.getContext().getString(R.string.GETTING_DATA));
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the displayed list is replaced, so the next search starts again from AllItems.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            // The fragment receives the visible row count after each filter run.
            if (frag instanceof TractorInventoryDetailFragment)
                ((TractorInventoryDetailFragment) frag).updateCount(items.size());
            dialog.dismiss();
        }
    }
}
