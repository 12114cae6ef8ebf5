/*
 * Shows market recovery rows in a RecyclerView, lets the user filter them by name or location, and
 * sends row clicks to the MarketRecoveryPagerFragment in mainContainer. As in the job card
 * adapter, items holds what is shown, and AllItems holds the full list that the filter searches.
 * updateList replaces both lists at once. While binding, the fragment's spinner position decides
 * whether the name is shown on type 1 rows, so binding those rows relies on that fragment being in
 * mainContainer. After each filter pass, publishResults swaps in the matching rows and reports
 * their count to the fragment.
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
import com.beltatix.cdms.fragments.MarketRecoveryPagerFragment;
import com.beltatix.cdms.models.MarketRecoveryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class MarketRecoveryAdapter extends RecyclerView.Adapter<MarketRecoveryAdapter.viewHolder> implements Filterable {

    /**
     * items is the list shown, counted and passed on clicks; AllItems is the full list that
     * filtering searches.
     */
    List<?> items, AllItems;
    NameFilter nameFilter;
    Context ctx;
    FragmentManager fm;
    Fragment frag = null;
    Utilities utils;

    /**
     * No copy is made; both fields start as the caller's list.
     */
    public MarketRecoveryAdapter(List<?> items) {
        this.items = items;
        AllItems = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_market_recovery_row, parent, false);
        // The context must be a BaseCompatActivity for this cast to succeed.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);

        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // Read on every bind, because the type 1 branch below casts it to
        // MarketRecoveryPagerFragment to read the spinner position.
        frag = fm.findFragmentById(R.id.mainContainer);

        if (items.get(position) instanceof MarketRecoveryModel) {
            MarketRecoveryModel model = (MarketRecoveryModel) items.get(position);

            // For type 1 rows the name is shown only on the first row, unless the spinner is at its first entry
            if (model.getType() == 1) {
                // Example: with the spinner at 0, every type 1 row shows its name; with the
                // spinner at 2, only position 0 shows it and later type 1 rows hide it. Rows of
                // any other type always show the name.
                if (position == 0 && ((MarketRecoveryPagerFragment) frag).getSpinnerPosition() != 0) {
                    holder.txtName.setVisibility(View.VISIBLE);
                } else if (((MarketRecoveryPagerFragment) frag).getSpinnerPosition() == 0) {
                    holder.txtName.setVisibility(View.VISIBLE);
                } else {
                    holder.txtName.setVisibility(View.GONE);
                }
            } else {
                holder.txtName.setVisibility(View.VISIBLE);
            }


            // The colour strip is hidden on every bound row in this adapter.
            holder.llColor.setVisibility(View.GONE);
            holder.txtName.setText(model.getName());
            holder.txtAdvance.setText(model.getAdvanceTractorUnits());
            // The balance goes through the same longValueToSave, parse and format path as the
            // amount in the job card adapter.
            holder.txtBalance.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getBalancePayment()))));
            holder.txtBranch.setText(model.getLocation() + ",");
            holder.txtCode.setText(model.getBranchMainCode());
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current, possibly filtered, items, so position indexes that filtered
                // list.
                if (frag instanceof MarketRecoveryPagerFragment) {
                    ((MarketRecoveryPagerFragment) frag).onRowClick(items, position);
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

    /**
     * Replaces both lists, so any earlier filter result is dropped until the filter runs again.
     */
    public void updateList(List<?> itemList) {

        this.items = itemList;
        AllItems = itemList;
        notifyDataSetChanged();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtBranch, txtCode, txtAdvance, txtBalance;
        CardView row;
        LinearLayout llColor;


        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtBranch = itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtAdvance = itemView.findViewById(R.id.txtAdvance);
            txtBalance = itemView.findViewById(R.id.txtBalance);
            llColor = itemView.findViewById(R.id.llColor);

            row = itemView.findViewById(R.id.row);

        }
    }


    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query restores the full list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<MarketRecoveryModel> filterList = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    // Rows with a null name are skipped even when their location would match.
                    if (((MarketRecoveryModel) AllItems.get(i)).getName() != null) {
                        if (((MarketRecoveryModel) AllItems.get(i)).getName().toLowerCase().contains(constraint.toString()) || ((MarketRecoveryModel) AllItems.get(i)).getLocation().toLowerCase().contains(constraint.toString())) {
                            filterList.add((MarketRecoveryModel) AllItems.get(i));
                        }
                    }
                }
                result.count = filterList.size();
                result.values = filterList;
            } else {
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Runs on the main thread, swaps in the matched rows, redraws, then gives the fragment
            // the new row count.
            items = (List) filterResults.values;
            notifyDataSetChanged();
            if (frag instanceof MarketRecoveryPagerFragment) {
                ((MarketRecoveryPagerFragment) frag).updateCount(items.size());
            }
        }
    }


}
