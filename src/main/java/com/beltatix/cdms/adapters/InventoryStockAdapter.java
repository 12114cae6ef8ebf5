/*
 * Shows inventory stock rows in a RecyclerView and narrows them with a text filter on name or
 * code. The constructor keeps the full list in AllItems and the shown list in items. NameFilter
 * builds a matching subset from AllItems, and publishResults swaps that subset into items and
 * redraws. The context, fragment manager and formatting utility are captured in
 * onCreateViewHolder. The fragment in the main container is looked up on every bind, so the filter
 * can report the new row count to it.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.SpareInventoryPagerFragment;
import com.beltatix.cdms.models.InventoryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class InventoryStockAdapter extends RecyclerView.Adapter<InventoryStockAdapter.viewHolder> implements Filterable {

    /**
     * List currently shown; it starts as the same reference as AllItems and is replaced by each
     * filter result.
     */
    List<?> items;
    /**
     * Unfiltered source list that every filter pass searches, so shortening the query brings back
     * rows that an earlier query hid.
     */
    private List<?> AllItems;
    Context ctx;
    FragmentManager fm;
    Fragment frag = null;
    private NameFilter nameFilter;
    Utilities utils;

    public InventoryStockAdapter(List<?> item) {
        this.items = item;
        AllItems = item;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inventory_detail_row, parent, false);
        // The parent's context must be a BaseCompatActivity, or this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Refreshed on each bind, so frag stays null until the first row is bound, and
        // publishResults then skips the count update.
        frag = fm.findFragmentById(R.id.mainContainer);
        // Rows whose item is not an InventoryModel get no new text and keep whatever the recycled
        // holder last showed.
        if (items.get(position) instanceof InventoryModel) {
            InventoryModel model = (InventoryModel) items.get(position);
            holder.txtName.setText(model.getName());
            holder.txtCode.setText(model.getCode());
            holder.txtQuantity.setText(String.valueOf(model.getQuantity()));
            holder.txtPrice.setText(utils.formatToDecimalFormat(model.getPrice()));
            // The type is upper-cased and passed as the format argument of the Units string
            // resource.
            holder.titleType.setText(ctx.getResources().getString(R.string.Units, model.getType().toUpperCase()));


        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily on the first call and reused for every later getFilter call.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtCode, txtPrice, txtQuantity, titleType;
        CardView row;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtCode = itemView.findViewById(R.id.txtCode);
            row = itemView.findViewById(R.id.row);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            titleType = itemView.findViewById(R.id.titleType);
        }
    }


    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing the query and both fields makes the match case-insensitive, so "Oil"
            // matches a name "Engine OIL" or a code "OIL-12".
            constraint = constraint.toString().toLowerCase();
            Filter.FilterResults result = new Filter.FilterResults();
            if (constraint.length() > 0) {
                ArrayList<InventoryModel> filterList = new ArrayList<>();
                // Match against item name or code
                for (int i = 0; i < AllItems.size(); i++) {
                    // Each element is cast to InventoryModel, so the source list must hold only
                    // that type while filtering runs.
                    if ((((InventoryModel) AllItems.get(i)).getName().toLowerCase().contains(constraint.toString()))
                            || ((InventoryModel) AllItems.get(i)).getCode().toLowerCase().contains(constraint.toString())) {
                        filterList.add((InventoryModel) AllItems.get(i));
                    }
                }
                result.count = filterList.size();
                result.values = filterList;
            } else {
                result.count = AllItems.size();
                // An empty query restores the original list object itself, not a copy.
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Filter delivers results here on the UI thread, so the list swap, redraw and count
            // update happen together after filtering.
            items = (List) filterResults.values;
            notifyDataSetChanged();
            if (frag instanceof SpareInventoryPagerFragment) {
                ((SpareInventoryPagerFragment) frag).updateCount(items.size());
            }
        }
    }

}
