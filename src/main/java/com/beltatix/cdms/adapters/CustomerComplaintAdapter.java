/*
 * Shows complaint records as rows in a RecyclerView and lets the user open a record, call its
 * customer, or narrow the list. Each CustComplaintItem is bound to a row; a row tap passes the
 * item to the fragment in a Bundle. The call icon stores the item's mobile number in a shared
 * field and then starts a permission check, and a grant callback dials that stored number.
 * Filtering always reads the full list and swaps in the matching subset as the displayed list. It
 * then reports the new count to the fragment.
 */
package com.beltatix.cdms.adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.fragments.CustomerComplaintViewPagerFragment;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.complaintsSection.CustComplaintItem;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CustomerComplaintAdapter extends RecyclerView.Adapter<CustomerComplaintAdapter.MyViewHolder> implements InterfacePermissionRequester, Filterable {

    /**
     * Displayed list; getItemCount and binding read it, and publishResults replaces it with each
     * filter result.
     */
    private ArrayList<CustComplaintItem> complaintsList;
    private View convertView;
    private int tabPosition = 0;
    /**
     * Shared between the call click and the asynchronous permission callbacks, so it must be set
     * before call() runs.
     */
    String phoneNumber = "";
    private CustomerComplaintViewPagerFragment customerComplaintViewPagerFragment;
    Utilities utilities;
    PermissionRequesterUtils permissionUtil;
    private static final int PERMISSION_CALL = 0;
    private NameFilter nameFilter;

    /**
     * Unfiltered source for NameFilter; filtering reads it but never replaces or modifies it.
     */
    private List<CustComplaintItem> allItems;

    public CustomerComplaintAdapter(CustomerComplaintViewPagerFragment customerComplaintViewPagerFragment,
                                    ArrayList<CustComplaintItem> complaintsList, int tabPosition) {
        this.customerComplaintViewPagerFragment = customerComplaintViewPagerFragment;
        this.utilities = Utilities.getInstance(customerComplaintViewPagerFragment.getActivity());
        this.permissionUtil = new PermissionRequesterUtils(customerComplaintViewPagerFragment.getActivity(), this);
        this.complaintsList = complaintsList;
        // Both fields start as the same list object, so the caller's list is the search source and
        // the first display.
        this.allItems = complaintsList;
        this.tabPosition = tabPosition;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holds only the most recently inflated row; each call overwrites it.
        convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_customer_complaint_row, parent, false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvName.setText(complaintsList.get(position).getCustomerName());
        holder.tvComplaintNo.setText(complaintsList.get(position).getComplaintNo());
        holder.tvCustomerComplaint.setText(complaintsList.get(position).getComplaint());
        holder.tvComplaintDepartment.setText(complaintsList.get(position).getComplaintDept());
        // tabPosition is fixed per adapter, so every row shows the same choice; both branches set
        // visibility because recycled holders may carry state from an earlier bind.
        if (tabPosition == 0) {
            holder.titleComplaintType.setVisibility(View.GONE);
            holder.tvComplaintType.setVisibility(View.GONE);
        } else {
            holder.titleComplaintType.setVisibility(View.VISIBLE);
            holder.tvComplaintType.setVisibility(View.VISIBLE);
        }
        // An empty complaint type is shown as Constants.NA rather than a blank field.
        holder.tvComplaintType.setText(
                TextUtils.isEmpty(complaintsList.get(position).getComplaintType()) ?
                        Constants.NA : complaintsList.get(position).getComplaintType());
        holder.tvTractorModel.setText(complaintsList.get(position).getTractorModel());
        holder.tvPurchaseDate.setText(complaintsList.get(position).getPurchaseDate());
        holder.tvHoursRun.setText(complaintsList.get(position).getHoursRun());
        holder.tvComplaintReceived.setText(complaintsList.get(position).getComplaintReceived());
        // Here "empty" means equal to Constants.NA; for example village "X" and district "Y" give
        // "X, Y", and village "X" with district NA gives "X".
        if (!isEmpty(complaintsList.get(position).getVillage()) && !isEmpty(complaintsList.get(position).getDistrict())) {
            holder.tvLocation.setText(complaintsList.get(position).getVillage() + ", " + complaintsList.get(position).getDistrict());
        } else if (!isEmpty(complaintsList.get(position).getVillage())) {
            holder.tvLocation.setText(complaintsList.get(position).getVillage());
        } else if (!isEmpty(complaintsList.get(position).getDistrict())) {
            holder.tvLocation.setText(complaintsList.get(position).getDistrict());
        } else {
            holder.tvLocation.setText(Constants.NA);
        }

        holder.row.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The item is stored under the key "pojo" and must be Parcelable for this
                        // cast to succeed; the bound position goes along so the fragment knows
                        // which row was tapped.
                        bundle.putParcelable("pojo", (Parcelable) complaintsList.get(position));
                        customerComplaintViewPagerFragment.onRowClick(bundle, position);
                    }
                }
        );

        holder.ivCall.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is kept in a field because the permission result arrives
                        // later through a callback that has no access to the item.
                        phoneNumber = complaintsList.get(position).getMobile();
                        call();
                    }
                }
        );
    }

    /**
     * True only for an exact match with Constants.NA; an empty string counts as present.
     */
    private boolean isEmpty(String str){
        if(str.equals(Constants.NA))
            return true;
        else
            return false;
    }

    @Override
    public int getItemCount() {
        return complaintsList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvLocation, tvComplaintNo, tvCustomerComplaint, tvComplaintDepartment, tvComplaintType,
                tvTractorModel, tvPurchaseDate, tvHoursRun, tvComplaintReceived, titleComplaintType;
        ImageView ivCall;
        LinearLayout row;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.txtName);
            tvLocation = view.findViewById(R.id.txtLocation);
            tvComplaintNo = view.findViewById(R.id.tvComplaintNo);
            tvCustomerComplaint = view.findViewById(R.id.tvCustomerComplaint);
            tvComplaintDepartment = view.findViewById(R.id.tvComplaintDepartment);
            tvComplaintType = view.findViewById(R.id.tvComplaintType);
            tvTractorModel = view.findViewById(R.id.tvTractorModel);
            tvPurchaseDate = view.findViewById(R.id.tvPurchaseDate);
            tvHoursRun = view.findViewById(R.id.tvHoursRun);
            tvComplaintReceived = view.findViewById(R.id.tvComplaintReceived);
            ivCall = view.findViewById(R.id.ivCall);
            row = view.findViewById(R.id.row);
            titleComplaintType = view.findViewById(R.id.titleComplaintType);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they change whenever filtering reorders or shrinks
        // the list.
        return position;
    }

    //Call Permission Check
    public void call() {
        // The permission request goes ahead only when the number is non-empty and not the NA
        // string resource, compared ignoring case; otherwise a "number not available" snackbar is
        // shown. PERMISSION_CALL is the request code passed to the helper.
        if (!(utilities.isEmptyString(phoneNumber) || phoneNumber.equalsIgnoreCase(customerComplaintViewPagerFragment.getString(R.string.NA)))) {
            String[] permissions = {Manifest.permission.CALL_PHONE};
            permissionUtil.checkPermission(permissions, PERMISSION_CALL);
        } else {
            utilities.showSnackBar(customerComplaintViewPagerFragment.requireActivity(), customerComplaintViewPagerFragment.getString(R.string.NUMBER_NOT_AVAIL), true);
        }
    }

    @Override
    public void onPermissionGranted(int permissionID, String[] permission, int[] grantResult) {
        // Both grant overloads do the same thing: they hand the stored phoneNumber to the fragment
        // to dial.
        if (customerComplaintViewPagerFragment != null && customerComplaintViewPagerFragment instanceof CustomerComplaintViewPagerFragment) {
            customerComplaintViewPagerFragment.callTo(phoneNumber);
        }
    }

    @Override
    public void onPermissionStatusBlocked(int permissionID, String[] permission, int[] grantResult) {
        // When the permission is blocked, nothing is dialled and the user sees a no-permission
        // message.
        utilities.showSnackBar(customerComplaintViewPagerFragment.requireActivity(), customerComplaintViewPagerFragment.getString(R.string.NO_PERMISSION_MSG), true);
    }

    @Override
    public void onPermissionGranted(int permissionID) {
        if (customerComplaintViewPagerFragment != null && customerComplaintViewPagerFragment instanceof CustomerComplaintViewPagerFragment) {
            customerComplaintViewPagerFragment.callTo(phoneNumber);
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused for later ones.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lowercased to match the lowercased fields below; the status comes from
            // the fragment's current filter choice.
            String filterString = constraint.toString().toLowerCase();
            String status = customerComplaintViewPagerFragment.getFilterBy();
            FilterResults results = new FilterResults();
            // An item matches when the query is a substring of any of six lowercased fields and
            // the status is empty or equals its color, ignoring case. For example, query "" with
            // status "red" keeps only red items, because contains("") is always true. Query "12"
            // with no status keeps items whose number, department, name, mobile, type or color
            // contains "12".
            if (filterString != null && (filterString.length() > 0 || status.length() > 0)) {
                List<CustComplaintItem> filterList = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    if ((allItems.get(i).getComplaintNo().toLowerCase().contains(filterString.toString()) ||
                            allItems.get(i).getComplaintDept().toLowerCase().contains(filterString.toString()) ||
                            allItems.get(i).getCustomerName().toLowerCase().contains(filterString.toString()) ||
                            allItems.get(i).getMobile().toLowerCase().contains(filterString.toString()) ||
                            allItems.get(i).getComplaintType().toLowerCase().contains(filterString.toString()) ||
                            allItems.get(i).getColor().toLowerCase().contains(filterString.toString()))
                            && (status.length() == 0 || allItems.get(i).getColor().equalsIgnoreCase(status))) {
                        filterList.add(allItems.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // With no query and no status, the result is allItems itself, so the displayed
                // list becomes the original object again.
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list and redraws all rows, then passes the new count to the
            // fragment.
            complaintsList = (ArrayList<CustComplaintItem>) results.values;
            notifyDataSetChanged();
            customerComplaintViewPagerFragment.onFilterChange(complaintsList.size());
        }
    }
}
