/*
 * Shows complaint summary rows in a RecyclerView and lets a text query narrow them.
 * onCreateViewHolder stores the context, fragment manager and the Utilities and DateTimeFormatter
 * singletons, and onBindViewHolder depends on them, so a holder must be created before any bind.
 * Binding fills each field with a "not available" default where needed, builds a location line,
 * and sends call taps to the ComplaintSummaryDetailFragment held in mainContainer. NameFilter
 * scans allItems, swaps the shown items list, and reports the new count back to that fragment.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.fragments.ComplaintSummaryDetailFragment;
import com.beltatix.cdms.models.ComplaintSummaryModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ComplaintSummaryDetailAdapter extends RecyclerView.Adapter<ComplaintSummaryDetailAdapter.viewHolder> implements Filterable {
    private Context ctx;
    private NameFilter nameFilter;
    /**
     * items is the list on screen: getItemCount counts it, binding reads it, and publishResults
     * replaces it. allItems keeps the list given to the constructor, and every filter pass scans
     * it.
     */
    private List<ComplaintSummaryModel> items;
    private List<ComplaintSummaryModel> allItems;
    private FragmentManager fm;
    /**
     * Looked up again on each bind. The call listener and publishResults act only when it is a
     * ComplaintSummaryDetailFragment.
     */
    private Fragment frag = null;
    private Utilities utils;
    private DateTimeFormatter formatter;

    public ComplaintSummaryDetailAdapter(List<ComplaintSummaryModel> items) {
        // Both fields start as the same list reference, so until a filter publishes, items and
        // allItems are one object.
        this.items = items;
        this.allItems = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_complaint_summary_details, parent, false);
        // Requires the RecyclerView's context to be a BaseCompatActivity. Any other context fails
        // this cast with a ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // The fragment is re-fetched at each bind, so the listener below reaches whatever fragment
        // is in mainContainer now.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.txtName.setText(utils.defaultNA(items.get(position).getCustomerName()));
        holder.txtLocation.setText(setLocation(position));
        holder.tvComplaintNo.setText(utils.defaultNA(items.get(position).getComplaintNo()));
        holder.tvCurrentStatus.setText(utils.defaultNA(items.get(position).getComplaintStatus()));
        holder.tvRegion.setText(utils.defaultNA(items.get(position).getRegion()));
        // Parses the raw date with LOCAL_DATE_TIME_FORMAT, re-formats it with
        // REFRESH_LOCAL_FORMAT, and passes the result through defaultNA.
        holder.tvComplaintDateTime.setText(utils.defaultNA(formatter.formatDate(formatter.LOCAL_DATE_TIME_FORMAT,
                items.get(position).getComplaintDate(),
                formatter.REFRESH_LOCAL_FORMAT)));
        holder.tvState.setText(utils.defaultNA(items.get(position).getState()));
        holder.tvComplaintCategory.setText(utils.defaultNA(items.get(position).getComplaintCategory()));
        holder.tvComplaintDepartment.setText(utils.defaultNA(items.get(position).getComplaintDept()));

        holder.ivCallCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so the number dialled belongs to the
                // row's current item even if the list changed after binding.
                if (frag instanceof ComplaintSummaryDetailFragment)
                    ((ComplaintSummaryDetailFragment) frag).callCustomer(items.get(holder.getAdapterPosition()).getMobile());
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
     * Joins village, tehsil and district, skipping empty parts and adding a separator only after
     * text already exists. For example, village "A", empty tehsil and district "C" give "A , C".
     * If all three are empty, the result is Constants.NA.
     */
    private StringBuilder setLocation(int position) {
        StringBuilder finalText = new StringBuilder();
        if (!utils.isEmptyString(items.get(position).getVillage())) {
            if (finalText.length() > 0) {
                finalText.append(" , ");
            }
            finalText.append(items.get(position).getVillage());
        }
        if (!utils.isEmptyString(items.get(position).getTehsil())) {
            if (finalText.length() > 0) {
                finalText.append(" ,");
            }
            finalText.append(items.get(position).getTehsil());
        }
        if (!utils.isEmptyString(items.get(position).getDistrict())) {
            if (finalText.length() > 0) {
                finalText.append(" , ");
            }
            finalText.append(items.get(position).getDistrict());
        }

        if (finalText.length() > 0) {
            return finalText;
        } else {
            return finalText.append(Constants.NA);
        }
    }

    public static class viewHolder extends RecyclerView.ViewHolder {
        private TextView txtName, txtLocation, tvComplaintNo, tvCurrentStatus, tvRegion, tvComplaintDateTime,
                tvState, tvComplaintCategory, tvComplaintDepartment;
        private ImageView ivCallCustomer;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            tvComplaintNo = itemView.findViewById(R.id.tvComplaintNo);
            tvCurrentStatus = itemView.findViewById(R.id.tvCurrentStatus);
            tvRegion = itemView.findViewById(R.id.tvRegion);
            tvComplaintDateTime = itemView.findViewById(R.id.tvComplaintDateTime);
            tvState = itemView.findViewById(R.id.tvState);
            tvComplaintCategory = itemView.findViewById(R.id.tvComplaintCategory);
            tvComplaintDepartment = itemView.findViewById(R.id.tvComplaintDepartment);
            ivCallCustomer = itemView.findViewById(R.id.ivCallCustomer);
        }
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lower-cased and each field is lower-cased below, so matching ignores
            // case.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // An empty query publishes the full allItems list, which restores every row.
            if (filterString != null && filterString.length() > 0) {
                List<ComplaintSummaryModel> filterList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    ComplaintSummaryModel widgetModel = allItems.get(i);
                    // The complaint number matches if it contains the query anywhere, while the
                    // other fields must start with it. For example, "12" keeps complaint "CMP123"
                    // but not region "North12".
                    if (widgetModel.getComplaintDept().toLowerCase().startsWith(filterString.toString()) ||
                            widgetModel.getComplaintNo().toLowerCase().contains(filterString.toString()) ||
                            widgetModel.getRegion().toLowerCase().startsWith(filterString.toString()) ||
                            widgetModel.getState().toLowerCase().startsWith(filterString.toString()) ||
                            widgetModel.getComplaintCategory().toLowerCase().startsWith(filterString.toString()) ||
                            widgetModel.getComplaintDept().toLowerCase().startsWith(filterString.toString())) {
                        filterList.add(widgetModel);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread through the Filter framework. The shown list is replaced
            // before notifyDataSetChanged so the redraw reads the new rows.
            items = (List<ComplaintSummaryModel>) results.values;
            notifyDataSetChanged();
            // Lets the fragment show how many rows the filter left.
            if (frag instanceof ComplaintSummaryDetailFragment)
                ((ComplaintSummaryDetailFragment) frag).updateCount(items.size());
        }
    }
}
