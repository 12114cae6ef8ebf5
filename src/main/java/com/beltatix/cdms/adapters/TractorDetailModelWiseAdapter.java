/*
 * Shows model-wise tractor sales in a RecyclerView, with a header on the first row and alternating
 * row backgrounds, and filters the rows by model name. onCreateViewHolder captures the context,
 * fragment manager and Utilities instance, and binding reads the context for colours. The filter
 * scans the unfiltered AllItems list and replaces items with the matches. publishResults then
 * refreshes the list and reports the count when the main-container fragment is a
 * TractorSalesPagerFragment.
 */
package com.beltatix.cdms.adapters;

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
import com.beltatix.cdms.fragments.TractorSalesPagerFragment;
import com.beltatix.cdms.models.TractorDetailsModelWiseModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorDetailModelWiseAdapter extends RecyclerView.Adapter<TractorDetailModelWiseAdapter.viewHolder>
        implements Filterable {

    /**
     * Rows currently shown, replaced by each filter result.
     */
    List<?> items;
    /**
     * Unfiltered list that every search scans. It is the same reference as items until a non-empty
     * search runs.
     */
    List<?> AllItems;
    Context ctx;
    Fragment frag = null;
    NameFilter nameFilter;
    Utilities utils;
    FragmentManager fm;

    public TractorDetailModelWiseAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_model_row, parent, false);
        // The cast requires the hosting activity to be a BaseCompatActivity. The fragment manager
        // is kept so each bind can find the main-container fragment.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils= Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {

        frag = fm.findFragmentById(R.id.mainContainer);

        // The header is reset to visible on each recycled holder and then hidden for every
        // position except 0. Because the position indexes the current items list, the first match
        // after a search carries the header.
        holder.llHeader.setVisibility(View.VISIBLE);

        if (items.get(position) instanceof TractorDetailsModelWiseModel) {
            TractorDetailsModelWiseModel tractorDetailModel = (TractorDetailsModelWiseModel) items.get(position);
            if (position != 0) {
                holder.llHeader.setVisibility(View.GONE);
            }

            holder.txtModel.setText(tractorDetailModel.getModelName());
            holder.txtTractorSold.setText(tractorDetailModel.getTractorSold());

            // Even positions get THEME_BG and odd positions get WHITE, for example rows 0, 1, 2
            // show theme, white, theme. The striping follows the filtered list, so it restarts
            // from the top after each search.
            if (position % 2 == 0)
                holder.llRowDetail.setBackgroundColor(ctx.getResources().getColor(R.color.THEME_BG));
            else
                holder.llRowDetail.setBackgroundColor(ctx.getResources().getColor(R.color.WHITE));
        }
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

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtModel, txtTractorSold;
        ImageView imgReport;
        LinearLayout llHeader,llRowDetail;

        public viewHolder(View itemView) {
            super(itemView);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtTractorSold = itemView.findViewById(R.id.txtTractorSold);
            llHeader= itemView.findViewById(R.id.llHeader);
            llRowDetail=itemView.findViewById(R.id.llRowDetail);
            imgReport = itemView.findViewById(R.id.imgReport);
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lower-cased and compared against lower-cased model names, so "mf"
            // matches a model named "MF 240".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A non-empty query keeps the entries whose model name contains it. An empty query
            // returns AllItems itself, restoring the full list.
            if (constraint != null && constraint.length() > 0) {
                List<TractorDetailsModelWiseModel> foundItme = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    if (((TractorDetailsModelWiseModel) AllItems.get(i)).getModelName().toLowerCase().contains(constraint.toString())) {
                        foundItme.add(((TractorDetailsModelWiseModel) AllItems.get(i)));
                    }
                }
                result.count = foundItme.size();
                result.values = foundItme;
            } else {
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The adapter is refreshed with the new list first, and then the pager fragment, if
            // present, is told the filtered size.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            if (frag instanceof TractorSalesPagerFragment)
                ((TractorSalesPagerFragment) frag).updateCount(items.size());
        }
    }
}
