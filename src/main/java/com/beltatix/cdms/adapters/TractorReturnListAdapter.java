/*
 * Shows returned-tractor records as clickable cards and narrows them with a text search. The
 * constructor stores one list as both the shown and the full list, and the filter later swaps only
 * the shown list. onCreateViewHolder captures the context, the fragment in the main container and
 * the utility singletons, which onBindViewHolder and the filter then use. Each bind fills the
 * dealer and tractor fields, then picks the third header from the record status, the stored user
 * role and the remarks history. Row clicks and new filter counts are passed to that fragment when
 * it is a TractorReturnPagerFragment.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.content.res.Resources;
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
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.TractorReturnPagerFragment;
import com.beltatix.cdms.models.Remarks;
import com.beltatix.cdms.models.ReturnedTractorModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorReturnListAdapter extends RecyclerView.Adapter<TractorReturnListAdapter.viewHolder> implements Filterable {
    /**
     * The list currently displayed; publishResults replaces it with each filter result.
     */
    private List<?> items;
    /**
     * The full unfiltered list; the filter only reads it, so an empty query can restore every row.
     */
    private List<?> AllItems;
    private Context ctx;
    private NameFilter nameFilter;
    private FragmentManager fm;
    /**
     * Set on each onCreateViewHolder from the activity's main container; the click and count
     * callbacks run only when it is a TractorReturnPagerFragment.
     */
    private Fragment frag = null;
    private Utilities utils;
    private DateTimeFormatter formatter;
    /**
     * Status codes compared with both the record's and each remark's getStatusCode().
     */
    int CONST_STATUS_TYPE_PENDING = 1;
    int CONST_STATUS_TYPE_APPROVED = 2;
    int CONST_STATUS_TYPE_REJECTED = 3;
    int CONST_STATUS_TYPE_RESUBMITTED = 4;


    /**
     * Both fields start as the same list object, so until a filter runs the shown and full lists
     * are identical.
     */
    public TractorReturnListAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is assumed to be a BaseCompatActivity; the cast fails otherwise.
        ctx = parent.getContext();
        fm = ((BaseCompatActivity)ctx).getSupportFragmentManager();
        frag = fm.findFragmentById(R.id.mainContainer);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tractor_return_list_row, parent, false);
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new TractorReturnListAdapter.viewHolder(view);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the adapter position, so it changes whenever filtering shifts rows.
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so RecyclerView only reuses a holder for the same
        // position and never across rows.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        if(items.get(position) instanceof ReturnedTractorModel){
            final ReturnedTractorModel model = (ReturnedTractorModel) items.get(position);
            holder.txtName.setText(model.getDealerName());
            holder.txtDealerLocation.setText(model.getDealerLocation());
            // The code is prefixed with " - " so it reads as a suffix next to the location.
            holder.txtDealerCode.setText(" - " + model.getDealerCode());
            holder.txtModel.setText(model.getModelName());
            holder.txtChassisNo.setText(model.getChassis_no());
            // Shows the sale-return label when isSaleReturn() is true, otherwise the
            // advance-return label.
            holder.txtFourthHeaderValue.setText(model.isSaleReturn() ? ctx.getResources().getString(R.string.RETURN_TYPE_SALE) : ctx.getResources().getString(R.string.RETURN_TYPE_ADVANCE));
            holder.llSecondRow.setVisibility(View.VISIBLE);
            try{
                // Approved records: TM users look at the newest remark, other roles at the one
                // before it.
                if(model.getStatusCode() == CONST_STATUS_TYPE_APPROVED){
                    if(utils.getPreference(ctx, Preferences.USER_ROLE.name(), "").equalsIgnoreCase(ctx.getResources().getString(R.string.KEY_ROLE_TM))){
                        // With no remarks the TM user sees no third header.
                        if(model.getListRemarks().size() > 0){
                            Remarks tmpRemark = (Remarks) model.getListRemarks().get(model.getListRemarks().size()-1);
                            // The header is shown only if the newest remark is approved (2) or
                            // resubmitted (4); it names the approver only when that remark came
                            // from the AM role, otherwise it reads as approval pending.
                            if(tmpRemark.getStatusCode() == CONST_STATUS_TYPE_APPROVED || tmpRemark.getStatusCode() == CONST_STATUS_TYPE_RESUBMITTED){
                                holder.llThirdHeader.setVisibility(View.VISIBLE);
                                if(tmpRemark.getRole().equalsIgnoreCase(ctx.getResources().getString(R.string.KEY_ROLE_AM))){
                                    holder.txtThirdHeaderTitle.setText(ctx.getResources().getString(R.string.APPROVED_BY, utils.getRoleTitle(tmpRemark.getRole())));
                                    holder.txtThirdHeaderValue.setText(tmpRemark.getRemarksBy());
                                }else{
                                    holder.txtThirdHeaderTitle.setText(ctx.getResources().getString(R.string.STATUS));
                                    holder.txtThirdHeaderValue.setText(ctx.getResources().getString(R.string.APPROVAL_PENDING));
                                }
                            }else{
                                holder.llThirdHeader.setVisibility(View.GONE);
                            }
                        }else{
                            holder.llThirdHeader.setVisibility(View.GONE);
                        }
                    }else{
                        // For non-TM users the second-to-last remark is used; with remarks [A, B,
                        // C] that is B (index 3-2=1). With a single remark the index is -1, get
                        // throws, and the catch below hides the header.
                        if(model.getListRemarks().size() > 0) {
                            Remarks lastRemark = (Remarks) model.getListRemarks().get(model.getListRemarks().size() - 2);
                            holder.llThirdHeader.setVisibility(View.VISIBLE);
                            holder.txtThirdHeaderTitle.setText(ctx.getResources().getString(R.string.APPROVED_BY, utils.getRoleTitle(lastRemark.getRole())));
                            holder.txtThirdHeaderValue.setText(lastRemark.getRemarksBy());
                        }
                    }
                }else if(model.getStatusCode() == CONST_STATUS_TYPE_REJECTED){
                    if(utils.getPreference(ctx, Preferences.USER_ROLE.name(), "").equalsIgnoreCase(ctx.getResources().getString(R.string.KEY_ROLE_TM))){
                        if(model.getListRemarks().size() > 0){
                            Remarks lastRemark = (Remarks) model.getListRemarks().get(model.getListRemarks().size()-1);
                            if(lastRemark.getStatusCode() == CONST_STATUS_TYPE_REJECTED && lastRemark.getRole().equalsIgnoreCase(ctx.getResources().getString(R.string.KEY_ROLE_AM))){
                                holder.llThirdHeader.setVisibility(View.VISIBLE);
                                holder.txtThirdHeaderTitle.setText(ctx.getResources().getString(R.string.REJECTED_BY, utils.getRoleTitle(lastRemark.getRole())));
                                holder.txtThirdHeaderValue.setText(lastRemark.getRemarksBy());
                            }else{
                                holder.llThirdHeader.setVisibility(View.GONE);
                            }
                        }else{
                            holder.llThirdHeader.setVisibility(View.GONE);
                        }
                    }else{
                        // Other roles check the second-to-last remark and show it when it is
                        // rejected (3) or resubmitted (4).
                        if(model.getListRemarks().size() > 0){
                            Remarks tmpRemark = (Remarks) model.getListRemarks().get(model.getListRemarks().size()-2);
                            if(tmpRemark.getStatusCode() == CONST_STATUS_TYPE_REJECTED || tmpRemark.getStatusCode() == CONST_STATUS_TYPE_RESUBMITTED){
                                holder.llThirdHeader.setVisibility(View.VISIBLE);
                                holder.txtThirdHeaderTitle.setText(ctx.getResources().getString(R.string.REJECTED_BY, utils.getRoleTitle(tmpRemark.getRole())));
                                holder.txtThirdHeaderValue.setText(tmpRemark.getRemarksBy());
                            }else{
                                holder.llThirdHeader.setVisibility(View.GONE);
                            }
                        }else{
                            holder.llThirdHeader.setVisibility(View.GONE);
                        }
                    }
                }else{
                    if(utils.getPreference(ctx, Preferences.USER_ROLE.name(), "").equalsIgnoreCase(ctx.getResources().getString(R.string.KEY_ROLE_TM))){
                        holder.llThirdHeader.setVisibility(View.GONE);
                    }else{
                        if(model.getListRemarks().size() > 0) {
                            Remarks lastRemark = (Remarks) model.getListRemarks().get(model.getListRemarks().size() - 1);
                            if(lastRemark.getStatusCode() == CONST_STATUS_TYPE_APPROVED || lastRemark.getStatusCode() == CONST_STATUS_TYPE_RESUBMITTED){
                                holder.llThirdHeader.setVisibility(View.VISIBLE);
                                holder.txtThirdHeaderTitle.setText(ctx.getResources().getString(R.string.APPROVED_BY, utils.getRoleTitle(lastRemark.getRole())));
                                holder.txtThirdHeaderValue.setText(lastRemark.getRemarksBy());
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                holder.llThirdHeader.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on every bind; it reads the position at click time, so it
        // picks the row's current item even after a filter changed the list.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frag instanceof TractorReturnPagerFragment)
                    ((TractorReturnPagerFragment) frag).onRowClick((ReturnedTractorModel) items.get(holder.getAdapterPosition()));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, not the full one, so the list shrinks with the filter.
        return items.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created so binding does not repeat
     * findViewById.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtDealerLocation, txtDealerCode, txtModel, txtChassisNo, txtThirdHeaderValue,
                txtThirdHeaderTitle, txtFourthHeaderTitle, txtFourthHeaderValue;
        LinearLayout llThirdHeader, llFourthHeader, llSecondRow;
        CardView row;
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtDealerLocation = itemView.findViewById(R.id.txtDealerLocation);
            txtDealerCode = itemView.findViewById(R.id.txtDealerCode);
            txtModel = itemView.findViewById(R.id.txtModel);
            txtChassisNo = itemView.findViewById(R.id.txtChassisNo);
            txtThirdHeaderValue = itemView.findViewById(R.id.txtThirdHeaderValue);
            txtThirdHeaderTitle = itemView.findViewById(R.id.txtThirdHeaderTitle);
            llThirdHeader = itemView.findViewById(R.id.llThirdHeader);
            llFourthHeader = itemView.findViewById(R.id.llFourthHeader);
            llSecondRow = itemView.findViewById(R.id.llSecondRow);
            txtFourthHeaderTitle = itemView.findViewById(R.id.txtFourthHeaderTitle);
            txtFourthHeaderValue = itemView.findViewById(R.id.txtFourthHeaderValue);
            row = itemView.findViewById(R.id.row);
        }
    }

    // Method to do filter and search functionality
    @Override
    public Filter getFilter() {
        // A single NameFilter is created lazily and reused for every later query.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased and each field below is lowercased too, so matching ignores
            // case.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Any non-empty query builds a new list; the full list itself is never changed.
            if (filterString != null && filterString.length() > 0) {
                ArrayList<ReturnedTractorModel> filterList = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    // Every item in the full list is cast to ReturnedTractorModel; any other type
                    // would throw here.
                    ReturnedTractorModel item = (ReturnedTractorModel) AllItems.get(i);
                    // An item matches if the query is a substring of its dealer location, dealer
                    // code, chassis number, customer name or return type; for example "ab" matches
                    // dealer code "XAB12". Dealer name and model name, though shown in the row,
                    // are not searched.
                    if (item.getDealerLocation().toLowerCase().contains(filterString.toString()) ||
                            item.getDealerCode().toLowerCase().contains(filterString.toString()) ||
                            item.getChassis_no().toLowerCase().contains(filterString.toString()) ||
                            item.getCustomerName().toLowerCase().contains(filterString.toString()) ||
                            item.getReturnType().toLowerCase().contains(filterString.toString()))
                        filterList.add(item);
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query returns the full list object itself, which restores every row.
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after filtering, so replacing the shown list and redrawing
            // here is safe for the RecyclerView.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            // Reports the new row count to the pager fragment, for example 3 after a query that
            // matches three records.
            if (frag instanceof TractorReturnPagerFragment) {
                ((TractorReturnPagerFragment) frag).updateCount(items.size());
            }
        }
    }
}
