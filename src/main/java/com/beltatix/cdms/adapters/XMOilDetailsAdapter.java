/*
 * Binds dealer XM oil rows, with actual, target and a progress bar, to the common row layout and
 * filters them by location or dealership name. A row that shares the previous row's dealership
 * code hides the name and the code. Each value passes through Utilities: longValueToSave gives a
 * string that is parsed as a double and formatted for display. getPercentage gives the bar level
 * and the drawable choice. After filtering, the visible count goes to the XM oil pager fragment in
 * mainContainer.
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
import com.beltatix.cdms.fragments.XmOilPagerFragment;
import com.beltatix.cdms.models.XMOilModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class XMOilDetailsAdapter extends RecyclerView.Adapter<XMOilDetailsAdapter.viewHolder> implements Filterable {
    /**
     * Rows currently shown; publishResults replaces this list.
     */
    List<?> items;
    /**
     * Full list, the same reference as items at construction. The filter always searches it, so an
     * empty query restores every row.
     */
    List<?> AllItems;
    Context ctx;
    /**
     * Fragment found in mainContainer on each bind. publishResults uses the last value and skips
     * the count update if it is not the XM oil pager fragment.
     */
    Fragment frag = null;
    FragmentManager fm;
    Utilities utils;
    NameFilter nameFilter;

    public XMOilDetailsAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_common_row, parent, false);

        // Requires the RecyclerView's context to be a BaseCompatActivity; any other context fails
        // this cast.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Resets both views before the type check so a recycled holder for another item type still
        // shows name and code.
        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtCode.setVisibility(View.VISIBLE);
        if (items.get(position) instanceof XMOilModel) {
            XMOilModel model = (XMOilModel) items.get(position);
            // Rows of the same dealership after the first one only show the location
            if (position != 0 && model.getDealershipCode().equalsIgnoreCase(
                    ((XMOilModel) items.get(position - 1)).getDealershipCode())) {
                // For codes A, A, B, row 1 hides both views while rows 0 and 2 show them; the
                // match ignores case and only looks at the row above.
                holder.txtCode.setVisibility(View.GONE);
                holder.txtName.setVisibility(View.GONE);
                holder.txtBranch.setText(model.getLocation());
            } else {
                holder.txtCode.setVisibility(View.VISIBLE);
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtBranch.setText(model.getLocation() + ",");
            }
            holder.txtName.setText(model.getDealershipName());
            holder.txtCode.setText(model.getDealershipCode());
            holder.txtActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getActual()))));
            holder.txtTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getTarget()))));
            // Actual and target go through the same conversion as the two text fields above before
            // the percentage is computed.
            float percentage = utils.getPercentage(Double.parseDouble(utils.longValueToSave(model.getActual())), Double.parseDouble(utils.longValueToSave(model.getTarget())));
            // The float is truncated to int for both the bar and the drawable choice, so 74.9
            // becomes 74.
            holder.progress.setProgress((int) percentage);
            holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) percentage)));
        }
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // One filter instance is created on first use and reused.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtCode, txtActual, txtTarget;
        ProgressBar progress;
        ImageView imgReport;
        CardView row;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtBranch = itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtActual = itemView.findViewById(R.id.txtActual);
            txtTarget = itemView.findViewById(R.id.txtTarget);
            progress = itemView.findViewById(R.id.progress);
            imgReport = itemView.findViewById(R.id.imgReport);
            row = itemView.findViewById(R.id.row);
        }
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Query and fields are both lowercased, so matching is a case-insensitive substring
            // search.
            String query = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (query.length() > 0) {
                ArrayList<XMOilModel> filteredItems = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    XMOilModel model = (XMOilModel) AllItems.get(i);
                    if (model.getLocation().toLowerCase().contains(query)
                            || model.getDealershipName().toLowerCase().contains(query)) {
                        filteredItems.add(model);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query returns AllItems itself, not a copy.
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after filtering, swapping the shown list before redrawing.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            if (frag instanceof XmOilPagerFragment) {
                ((XmOilPagerFragment) frag).updateCount(items.size());
            }
        }
    }
}
