/*
 * Lists implement figures per dealership location, with actual, target and a progress bar,
 * grouping adjacent rows of the same dealership, and supports text filtering. items is the shown
 * list and AllItems the full one; NameFilter rebuilds items from AllItems and reports the new size
 * to the ImplementsPagerFragment in R.id.mainContainer. onCreateViewHolder captures the context,
 * fragment manager and Utilities that binding relies on. Grouping compares each row with the one
 * before it in items, so it depends on list order and changes with filtering.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.ImplementsPagerFragment;
import com.beltatix.cdms.models.ImplementsModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ImplementsDetailAdapter extends RecyclerView.Adapter<ImplementsDetailAdapter.viewHolder> implements Filterable {
    Context ctx;
    /**
     * Displayed list, replaced by each filter result.
     */
    List<?> items;
    /**
     * Unfiltered list searched by every query; starts as the same reference as items.
     */
    List<?> AllItems;
    NameFilter nameFilter;
    FragmentManager fm;
    Fragment frag = null;
    Utilities utils;

    public ImplementsDetailAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_row, parent, false);
        // The parent's context must be a BaseCompatActivity, otherwise this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);

    }


    @Override
    public void onBindViewHolder(final viewHolder myView, final int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Reset to visible first because a recycled holder may have them hidden from a grouped
        // row.
        myView.txtName.setVisibility(View.VISIBLE);
        myView.txtCode.setVisibility(View.VISIBLE);
        if (items.get(position) instanceof ImplementsModel) {

            ImplementsModel model = (ImplementsModel) items.get(position);

            // A row whose dealership code equals the previous item's (ignoring case) hides code
            // and name and shows the bare location; otherwise the header is shown and the location
            // gets a trailing comma. For items [A/Pune, A/Nashik, B/Thane], row 0 shows A with
            // "Pune,", row 1 only "Nashik", row 2 B with "Thane,".
            if (position != 0) {
                // The previous item is also cast to ImplementsModel.
                if (model.getDealershipCode().equalsIgnoreCase(((ImplementsModel) items.get(position - 1)).getDealershipCode())) {
                    myView.txtCode.setVisibility(View.GONE);
                    myView.txtName.setVisibility(View.GONE);
                    myView.txtBranch.setText(model.getLocation());
                } else {
                    myView.txtCode.setVisibility(View.VISIBLE);
                    myView.txtName.setVisibility(View.VISIBLE);
                    myView.txtBranch.setText(model.getLocation() + ",");
                }

            } else {
                myView.txtCode.setVisibility(View.VISIBLE);
                myView.txtName.setVisibility(View.VISIBLE);
                myView.txtBranch.setText(model.getLocation() + ",");
            }


            myView.txtName.setText(model.getDealershipName());
            myView.txtCode.setText(model.getDealershipCode());
            // Actual and target pass through longValueToSave and Double.parseDouble before
            // formatting; parseDouble throws NumberFormatException on a non-numeric result.
            myView.txtActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getActual()))));
            myView.txtTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getTarget()))));
            // Double-based percentage; the int cast truncates it for both the bar and the drawable
            // choice.
            float percentage = utils.getPercentage(Double.parseDouble(utils.longValueToSave(model.getActual())), Double.parseDouble(utils.longValueToSave(model.getTarget())));
            myView.progress.setProgress((int) percentage);
            myView.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) percentage)));

        }
        myView.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every query.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence inputConstraint) {
            String filterString = inputConstraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<ImplementsModel> filterList = new ArrayList<>();
                for (int j = 0; j < AllItems.size(); j++) {
                    // Case-insensitive substring match on location or dealership name, so "nas"
                    // matches a location of "Nashik"; every AllItems entry is cast to
                    // ImplementsModel.
                    if (((ImplementsModel) AllItems.get(j)).getLocation().toLowerCase().contains(filterString.toString()) || ((ImplementsModel) AllItems.get(j)).getDealershipName().toLowerCase().contains(filterString.toString())) {
                        filterList.add(((ImplementsModel) AllItems.get(j)));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query publishes AllItems itself, restoring the full list.
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after filtering; after the swap, grouping compares rows
            // within the filtered list.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            if (frag instanceof ImplementsPagerFragment)
                ((ImplementsPagerFragment) frag).updateCount(items.size());
        }
    }


    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtActual, txtTarget, txtCode, txtBranch;
        ProgressBar progress;
        ImageView imgReport;
        CardView row;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            // The location text goes into the view with id txtSpinnerTwo.
            txtBranch = (TextView) itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = (TextView) itemView.findViewById(R.id.txtCode);
            txtActual = (TextView) itemView.findViewById(R.id.txtActual);
            txtTarget = (TextView) itemView.findViewById(R.id.txtTarget);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            imgReport = (ImageView) itemView.findViewById(R.id.imgReport);
            row = (CardView) itemView.findViewById(R.id.row);
        }
    }

}
