/*
 * Shows dealership incentive and payout records in a RecyclerView and lets callers narrow them by
 * dealership name. The adapter keeps AllItems as the full list and items as the displayed one. The
 * constructor and updateList point both at the same list, while the filter replaces only items.
 * onCreateViewHolder caches the context, fragment manager and Utilities instance that binding
 * uses, so a holder must be created before any bind. Filtering goes through the single NameFilter
 * from getFilter, whose publishResults swaps items and redraws every row.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.models.IncentivesAndPayoutsModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class IncentivesAndPayoutsAdapter extends RecyclerView.Adapter<IncentivesAndPayoutsAdapter.viewHolder> implements Filterable {
    List<?> items, AllItems;
    FragmentManager fm;
    Utilities utils;
    NameFilter nameFilter;
    boolean showDate = false;
    Fragment frag=null;
    Context ctx;

    /**
     * showDate applies to every row's month label, and the list is stored as given, so both fields
     * share it.
     */
    public IncentivesAndPayoutsAdapter(List<?> dataList, boolean showDate) {
        this.items = dataList;
        this.AllItems = dataList;
        this.showDate = showDate;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx=parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_incentives_payouts_row, parent, false);
        // The parent's context must be a BaseCompatActivity, or this cast throws.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        // Other item types bind nothing, so a recycled holder keeps the text of whatever row it
        // showed before.
        if (items.get(position) instanceof IncentivesAndPayoutsModel) {
            IncentivesAndPayoutsModel model = (IncentivesAndPayoutsModel) items.get(position);
            holder.txtCode.setText(model.getBranchMaincode());
            // Concatenating with an empty string turns the payout value into text, whatever its
            // type.
            holder.txtExchange.setText(""+model.getExchangePayouts());
            holder.txtLocation.setText(model.getLocation() + ", ");
            holder.txtName.setText(model.getDealerShipName());

            if (showDate) {
                holder.txtMonthName.setText(model.getMonthName());
                holder.txtMonthName.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE also removes the label's space from the row.
                holder.txtMonthName.setVisibility(View.GONE);
            }

        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering only matching rows exist.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    /**
     * Resetting both fields means later filters search the new list, and any earlier filter result
     * is dropped until filtering runs again.
     */
    public void updateList(List<?> dataList){
        this.items=dataList;
        this.AllItems=dataList;
        notifyDataSetChanged();
    }


    //----------------------Filter Layout----------------------------//
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // For example, the query "Ab" becomes "ab", which keeps "Abc Motors" (lowercased "abc
            // motors") and drops "Cab Sales".
            String filterString = charSequence.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<IncentivesAndPayoutsModel> filterList = new ArrayList<>();

                // Unlike binding, this casts every element without a type check, so AllItems must
                // hold only IncentivesAndPayoutsModel here; String.valueOf turns a null name into
                // "null" instead of throwing.
                for (int i = 0; i < AllItems.size(); i++) {
                    // names starting with the lower-cased query
                    if (String.valueOf(((IncentivesAndPayoutsModel) AllItems.get(i)).getDealerShipName()).toLowerCase().startsWith(filterString)) {
                        filterList.add(((IncentivesAndPayoutsModel) AllItems.get(i)));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query hands back the full list itself, not a copy.
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            //REASSIGN TO ARRAY LIST
            items = (List<?>) filterResults.values;
            // Filter runs performFiltering on a worker thread and calls this on the main thread,
            // so items is only swapped where the RecyclerView reads it.
            notifyDataSetChanged();
        }
    }


    //-----------------VIEW HOLDER--------------------------
    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtLocation, txtName, txtMonthName, txtCollection, txtIncentives, txtExchange, txtCode;
        CardView row;
        LinearLayout llColor;

        /**
         * Each view is looked up once per holder, and any ID missing from
         * layout_incentives_payouts_row leaves its field null.
         */
        public viewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtExchange = itemView.findViewById(R.id.txtExchange);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtCollection = itemView.findViewById(R.id.txtCollections);
            txtIncentives = itemView.findViewById(R.id.txtIncentives);
            txtMonthName = itemView.findViewById(R.id.txtDate);
            llColor = itemView.findViewById(R.id.llColor);
            row = itemView.findViewById(R.id.row);
        }
    }


}
