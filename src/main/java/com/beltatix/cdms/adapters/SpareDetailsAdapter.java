/*
 * Shows a list of SpareModel rows in a RecyclerView. Each row has a dealership name and code, a
 * location, actual and target figures, and a progress bar of actual against target. The adapter
 * holds two list references: AllItems is the full source, and items is what is currently shown.
 * The name filter searches AllItems, swaps items, refreshes the list and reports the new count to
 * the SpareSalePagerFragment in mainContainer, if that is the fragment there. Context, fragment
 * manager and Utilities are captured in onCreateViewHolder, so binding relies on a holder having
 * been created first.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.SpareSalePagerFragment;
import com.beltatix.cdms.models.SpareModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SpareDetailsAdapter extends RecyclerView.Adapter<SpareDetailsAdapter.viewHolder> implements Filterable {
    /**
     * Rows currently displayed. It starts as the same reference as AllItems and is replaced
     * whenever a filter result is published.
     */
    List<?> items;
    /**
     * Unfiltered source for every filter pass. It is handed back as-is when the filter text is
     * empty.
     */
    List<?> AllItems;
    Context ctx;
    /**
     * Refreshed on every bind, so publishResults sees whichever fragment occupied mainContainer at
     * the last bind.
     */
    Fragment frag = null;
    FragmentManager fm;
    Utilities utils;
    NameFilter nameFilter;

    public SpareDetailsAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }


    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTyp) {
        ctx = parent.getContext();
        View home_lay;
        home_lay = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_common_row, parent, false);

        // The context is cast to BaseCompatActivity, so this list must be hosted by that activity
        // type.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(home_lay);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int pos1) {
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtCode.setVisibility(View.VISIBLE);
        // Items that are not SpareModel get no text or progress set, and keep whatever a recycled
        // holder last showed apart from name and code visibility.
        if (items.get(pos1) instanceof SpareModel) {
            SpareModel model = ((SpareModel) items.get(pos1));
            // Rows of the same dealership after the first one only show the location
            if (pos1 != 0) {
                // Grouping only works when rows of one dealership are adjacent, and codes are
                // compared case-insensitively. For codes A, a, B, row 1 hides name and code and
                // shows the bare location, while rows 0 and 2 show "location,".
                if (model.getDealershipCode().equalsIgnoreCase(((SpareModel) items.get(pos1 - 1)).getDealershipCode())) {
                    holder.txtCode.setVisibility(View.GONE);
                    holder.txtName.setVisibility(View.GONE);
                    holder.txtBranch.setText(model.getLocation());
                } else {
                    holder.txtCode.setVisibility(View.VISIBLE);
                    holder.txtName.setVisibility(View.VISIBLE);
                    holder.txtBranch.setText(model.getLocation() + ",");
                }
            } else {
                holder.txtCode.setVisibility(View.VISIBLE);
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtBranch.setText(model.getLocation() + ",");
            }
            holder.txtName.setText(model.getDealershipName());
            holder.txtCode.setText(model.getDealershipCode());
            // The value goes through longValueToSave and is parsed back as a double before
            // formatting; a string that is not numeric makes Double.parseDouble throw
            // NumberFormatException.
            holder.txtActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getActual()))));
            holder.txtTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getTarget()))));
            // The percentage is truncated to int both for the bar and for picking its drawable, so
            // 79.9 is treated as 79.
            float progVal = utils.getPercentage(Double.parseDouble(utils.longValueToSave(model.getActual())), Double.parseDouble(utils.longValueToSave(model.getTarget())));
            holder.progress.setProgress((int) progVal);
            holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) progVal)));

        }
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    @Override
    public int getItemCount() {
        // Follows the filtered list, not AllItems.
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtActual, txtCode, txtTarget;
        ProgressBar progress;
        ImageView imgReport;
        CardView row;

        public viewHolder(final View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtBranch = (TextView) itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = (TextView) itemView.findViewById(R.id.txtCode);
            txtActual = (TextView) itemView.findViewById(R.id.txtActual);
            txtTarget = (TextView) itemView.findViewById(R.id.txtTarget);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            imgReport = (ImageView) itemView.findViewById(R.id.imgReport);
            row = (CardView) itemView.findViewById(R.id.row);

        }
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused on later calls.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing the query here, with each field lowercased below, makes the substring
            // match case-insensitive.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<SpareModel> filteredItems = new ArrayList<>();

                // Every element of AllItems is cast to SpareModel, so filtering requires that all
                // items are SpareModel.
                for (int i = 0, l = AllItems.size(); i < l; i++) {
                    // A row matches if either its location or its dealership name contains the
                    // query.
                    if (((SpareModel) AllItems.get(i)).getLocation().toLowerCase().contains(constraint.toString()) || ((SpareModel) AllItems.get(i)).getDealershipName().toLowerCase().contains(constraint.toString())) {
                        filteredItems.add((SpareModel) AllItems.get(i));
                    }

                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query restores the full list reference itself, so all rows show again.
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread, so the list can be swapped and redrawn
            // here directly.
            items = (List<SpareModel>) results.values;
            notifyDataSetChanged();
            // The visible-row count is pushed to the pager fragment only when that fragment type
            // is the one in mainContainer.
            if (frag instanceof SpareSalePagerFragment) {
                ((SpareSalePagerFragment) frag).updateCount(items.size());
            }
        }

    }


}
