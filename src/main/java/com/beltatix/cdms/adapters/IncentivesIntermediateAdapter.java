/*
 * Shows incentive payout rows in a RecyclerView and narrows them by a text search on name or
 * location. AllItems keeps the full list and items holds the one on screen. Both start as the
 * constructor's list, and each filter run points items at a new list of matches or back at
 * AllItems, then redraws. When the fragment in mainContainer is an IncentivesIntermediateFragment,
 * it gets row taps with the visible list and position, and the row count after each search.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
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
import com.beltatix.cdms.fragments.IncentivesIntermediateFragment;
import com.beltatix.cdms.models.IncentivesIntermediateModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class IncentivesIntermediateAdapter extends RecyclerView.Adapter<IncentivesIntermediateAdapter.viewHolder> implements Filterable {
    /**
     * AllItems is set only in the constructor and is the list every search scans, so an empty
     * query brings back all rows.
     */
    private List<?> items, AllItems;
    private NameFilter nameFilter;
    private Fragment frag = null;
    private FragmentManager fm;
    private Utilities utils;

    public IncentivesIntermediateAdapter(List<?> dataList) {
        this.items = dataList;
        this.AllItems = dataList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_incentives_payouts_row, parent, false);
        // The host Context must be a BaseCompatActivity or this cast throws ClassCastException. fm
        // and utils live in fields because onBindViewHolder uses them, and RecyclerView always
        // creates a holder before binding it.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {
        // Looked up again on each bind; the tap listener and publishResults both use this latest
        // value.
        frag = fm.findFragmentById(R.id.mainContainer);
        IncentivesIntermediateModel model = (IncentivesIntermediateModel) items.get(position);

        // hiding date and code
        holder.txtDate.setVisibility(View.GONE);
        holder.txtCode.setVisibility(View.GONE);

        holder.txtName.setText(model.getName());
        if (utils.isEmptyString(model.getLocation())) {
            holder.txtLocation.setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly because a recycled holder may still carry GONE from an
            // earlier row without a location.
            holder.txtLocation.setVisibility(View.VISIBLE);
            holder.txtLocation.setText(model.getLocation());
        }

        holder.txtCollections.setText(model.getIncentivePerCollectionValue());
        // The string from longValueToSave must be numeric, or Double.parseDouble throws
        // NumberFormatException while binding.
        holder.txtIncentives.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getTotalCurrentIncentivesValue()))));
        holder.txtExchange.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getTotalExchangePayoutValue()))));

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing items rather than AllItems lets the fragment index the filtered list
                // with the position captured at bind time.
                if (frag instanceof IncentivesIntermediateFragment) {
                    // sending value to show details
                    ((IncentivesIntermediateFragment) frag).onRowClick(items, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs on a worker thread and only builds results. Both the query and
            // the fields are lowercased, so "Pune" matches a row whose location is "PUNE CITY".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString.length() > 0) {
                // A null or empty location never matches, but the name still can. getName is
                // lowercased without a check, so it must not be null.
                ArrayList<IncentivesIntermediateModel> tempList = new ArrayList<>();

                //SEARCH FILTER
                for (int i = 0; i < AllItems.size(); i++) {
                    // match on name or, if present, on location
                    if ((((IncentivesIntermediateModel) AllItems.get(i)).getName().toLowerCase()).contains(filterString.toString()) ||
                            (!TextUtils.isEmpty((((IncentivesIntermediateModel) AllItems.get(i)).getLocation())) &&(((IncentivesIntermediateModel) AllItems.get(i)).getLocation()).toLowerCase().contains(filterString.toString()))
                    ) {
                        tempList.add((IncentivesIntermediateModel) AllItems.get(i));
                    }
                }
                results.count = tempList.size();
                results.values = tempList;
            } else {
                // The result is AllItems itself, not a copy.
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //REASSIGN TO ARRAY LIST
            items = (List<?>) results.values;

            // Runs on the main thread after performFiltering; items is replaced first so
            // getItemCount returns the new size during the redraw.
            notifyDataSetChanged();

            // frag stays null until a row has been bound, and in that case no count is sent.
            if (frag instanceof IncentivesIntermediateFragment) {
                ((IncentivesIntermediateFragment) frag).updateCount(items.size());
            }
        }
    }
//-----------------VIEW HOLDER--------------------------

    public class viewHolder extends RecyclerView.ViewHolder {

        CardView row;
        TextView txtDate, txtName, txtLocation, txtCollections, txtIncentives, txtExchange, txtCode;

        /**
         * Views are found once per holder; txtDate and txtCode are always hidden at bind.
         */
        public viewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.row);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtName = itemView.findViewById(R.id.txtName);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtCollections = itemView.findViewById(R.id.txtCollections);
            txtIncentives = itemView.findViewById(R.id.txtIncentives);
            txtExchange = itemView.findViewById(R.id.txtExchange);

        }
    }


}
