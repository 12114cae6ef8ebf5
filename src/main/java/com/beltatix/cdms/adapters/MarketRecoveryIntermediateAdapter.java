/*
 * Shows market recovery rows with a name, an optional location, a rounded advance and a formatted
 * balance, and lets the list be narrowed by a case-insensitive text search over name and location.
 * The constructor's list is held twice: items is what is shown and counted, and AllItems is the
 * unfiltered source that the filter searches. The filter replaces items and reports the new size
 * to the host MarketRecoveryIntermediateScreen. Row taps go to that same screen with the displayed
 * list and position.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.MarketRecoveryIntermediateScreen;
import com.beltatix.cdms.models.MarketRecoveryIntermediateModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MarketRecoveryIntermediateAdapter extends RecyclerView.Adapter<MarketRecoveryIntermediateAdapter.viewHolder> implements Filterable {

    private List<?> items;
    private List<?> AllItems;
    private Context ctx;
    private NameFilter nameFilter;
    private FragmentManager fm;
    private Fragment frag = null;
    private Utilities utils;

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtAdvance, txtBalance, txtSpinnerTwo;
        LinearLayout llLocation,llColor;
        CardView row;

        public viewHolder(View v) {
            super(v);
            txtName = (TextView) v.findViewById(R.id.txtName);
            txtAdvance = (TextView) v.findViewById(R.id.txtAdvance);
            txtBalance = (TextView) v.findViewById(R.id.txtBalance);
            txtSpinnerTwo = (TextView) v.findViewById(R.id.txtSpinnerTwo);
            llLocation = (LinearLayout) v.findViewById(R.id.llLocation);
            llColor = (LinearLayout) v.findViewById(R.id.llColor);
            row = (CardView) v.findViewById(R.id.row);
        }
    }

    /**
     * Both fields start as the same list reference. Filtering never changes AllItems; it only
     * points items at a new list or back at AllItems.
     */
    public MarketRecoveryIntermediateAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be a BaseCompatActivity or the cast below throws ClassCastException.
        // These fields are set here because the constructor receives no context, and binding
        // depends on them.
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_market_recovery_row, parent, false);
        fm = ( (BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new  viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {
        // The host fragment is looked up on every bind, so clicks and count updates reach whatever
        // fragment is in mainContainer at that moment.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.txtName.setVisibility(View.VISIBLE);

        if (items.get(position) instanceof MarketRecoveryIntermediateModel) {
            MarketRecoveryIntermediateModel row = (MarketRecoveryIntermediateModel) items.get(position);
            // llColor is always hidden in this adapter. The location block appears only when
            // utils.isEmptyString says the location is not empty.
            holder.llColor.setVisibility(View.GONE);
            if(utils.isEmptyString(row.getLocation())) {
                holder.llLocation.setVisibility(View.GONE);
            }else{
                holder.llLocation.setVisibility(View.VISIBLE);
            }
            holder.txtName.setText(row.getName());
            holder.txtSpinnerTwo.setText(row.getLocation());
            String strBal = row.getStrBalance();
            // strBalance holds the advance rounded to the nearest whole number, for example 1234.5
            // becomes 1235 and 1234.4 becomes 1234.
            long strBalance = Math.round(row.getDoubleAdvance());
            // An empty balance string becomes "0" before it is converted and formatted, so the row
            // shows zero.
            if(utils.isEmptyString(strBal)) {
                strBal = "0";
            }
            holder.txtAdvance.setText(String.valueOf(strBalance));
            double balance = Double.parseDouble(utils.longValueToSave(strBal));
            holder.txtBalance.setText(utils.formatToDecimalFormat(balance));

        }

        // The listener reads the frag field at tap time and passes the current items list, so the
        // screen receives the filtered list rather than AllItems.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof MarketRecoveryIntermediateScreen){
                    ((MarketRecoveryIntermediateScreen)frag).onRowClick(items,position);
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
        // The filter is created on the first request and reused, so every getFilter call shares
        // one NameFilter.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching ignores case because the query, names and locations are all lowercased. For
            // example, "Nor" matches a name "Northside" or a location "north yard".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint.toString().length() > 0) {
                ArrayList<MarketRecoveryIntermediateModel> filteredItems = new ArrayList();
                for (int i = 0, l = AllItems.size(); i < l; i++) {
                    MarketRecoveryIntermediateModel modelItem = (MarketRecoveryIntermediateModel) AllItems.get(i);
                    // Locations are searched only when TextUtils.isEmpty says they are non-empty,
                    // which treats null and "" alike. Rows without a location match by name only.
                    if (modelItem.getName().toLowerCase().contains(constraint.toString())||(!TextUtils.isEmpty(((MarketRecoveryIntermediateModel) AllItems.get(i)).getLocation())&&((MarketRecoveryIntermediateModel) AllItems.get(i)).getLocation().toLowerCase().contains(constraint.toString()))) {
                        filteredItems.add(modelItem);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query restores the unfiltered list itself, not a copy.
                result.count = AllItems.size();
                result.values = AllItems;
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after performFiltering. The count goes to the host screen
            // after the refresh, so both reflect the same size.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            if (frag instanceof MarketRecoveryIntermediateScreen){
                ((MarketRecoveryIntermediateScreen) frag).updateCount(items.size());
            }
        }
    }

}
