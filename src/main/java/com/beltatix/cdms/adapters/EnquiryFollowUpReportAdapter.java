/*
 * Lists enquiry follow-up report rows with a call button and a text filter. The constructor copies
 * arrLeads into filteredLeadsList, which is what rows are bound from. NameFilter searches arrLeads
 * and replaces filteredLeadsList. Tapping call stores the row's number in phoneNumber, and call()
 * asks PermissionRequesterUtils for CALL_PHONE. The adapter is the permission callback, and on
 * grant it passes the stored number to the EnquiryFollowUpReport fragment. That fragment is looked
 * up only once, in the constructor.
 */
package com.beltatix.cdms.adapters;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.EnquiryFollowUpReport;
import com.beltatix.cdms.fragments.MyLeadsPagerFragment;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.EnquiryFollowUpReportsModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class EnquiryFollowUpReportAdapter extends RecyclerView.Adapter<EnquiryFollowUpReportAdapter.MyViewHolder> implements Filterable, InterfacePermissionRequester {

    /**
     * Passed as the request code for CALL_PHONE. None of the permission callbacks check it.
     */
    private static final int PERMISSION_CALL = 0x10;
    NameFilter nameFilter;
    public String color = "", strFrom = "";
    /**
     * Set on each tap and read later by the permission callbacks, so a grant dials the number from
     * the most recent tap.
     */
    String phoneNumber = "";
    private Context context;
    private View convertView;
    private ArrayList<EnquiryFollowUpReportsModel> arrLeads;
    private ArrayList<EnquiryFollowUpReportsModel> filteredLeadsList;
    Utilities utilities;
    FragmentManager fm;
    Fragment frag;
    private PermissionRequesterUtils permissionUtil;

    /**
     * context must be a BaseCompatActivity for the cast. frag is fixed here, so later changes to
     * R.id.mainContainer are not seen.
     */
    public EnquiryFollowUpReportAdapter(Context context, ArrayList<EnquiryFollowUpReportsModel> arrLeads) {
        this.context = context;
        this.arrLeads = arrLeads;
        permissionUtil = new PermissionRequesterUtils(context, this);
        filteredLeadsList = new ArrayList<>();
        // filteredLeadsList starts as a separate copy. After an empty-query filter it becomes
        // arrLeads itself.
        filteredLeadsList.addAll(arrLeads);
        utilities = Utilities.getInstance(context);
        fm = ((BaseCompatActivity) context).getSupportFragmentManager();
        frag = fm.findFragmentById(R.id.mainContainer);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_leads_item_enquiry_reports, parent, false);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final EnquiryFollowUpReportsModel model = filteredLeadsList.get(position);
        holder.txtLocation.setText(model.getVillage() + ", " + model.getDealerLocation());
        String status = model.getEnquiryStatus();
        // Status is compared ignoring case against the HOT, WARM and COLD string resources. Any
        // other status leaves the text colour unchanged.
        if (status.equalsIgnoreCase(context.getString(R.string.HOT))) {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.THEME_RED));
        } else if (status.equalsIgnoreCase(context.getString(R.string.WARM))) {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.THEME_ORANGE));
        } else if (status.equalsIgnoreCase(context.getString(R.string.COLD))) {
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.THEME_BLUE));
        }
        holder.txtStatus.setText(status);
        holder.txtSalesManager.setText(model.getCustomerName());
        holder.txtleadGenerated.setText(model.getEnquiryDate());
        holder.txtExpectedDelivery.setText(model.getExpDeliveryDate());
        holder.txtEnquiryID.setText(model.getEnquiryNo());
        holder.txtInterestedModel.setText(model.getModelName());
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap stores this row's number in the shared field before call() runs, because
                // call() and the later grant callback take no number parameter.
                phoneNumber = model.getMobNumber();
                call();
            }
        });
    }

    public void call() {
        // A call is attempted only when the number is non-empty and not equal to the NA resource
        // string. Otherwise a snackbar says the number is not available.
        if (!utilities.isEmptyString(phoneNumber) && !phoneNumber.equalsIgnoreCase(context.getString(R.string.NA))) {
            permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL);
        } else {
            utilities.showSnackBar(context, context.getString(R.string.NUMBER_NOT_AVAIL), true);
        }
    }

    @Override
    public int getItemCount() {
        // Any exception from size(), such as filteredLeadsList being null, is turned into an empty
        // list.
        try {
            return filteredLeadsList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Both grant callbacks do the same thing. The call is placed only when the looked-up fragment
     * is an EnquiryFollowUpReport.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        if (frag != null && frag instanceof EnquiryFollowUpReport) {
            ((EnquiryFollowUpReport) frag).callTo(phoneNumber);
        }
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utilities.showSnackBar(context, context.getString(R.string.NO_PERMISSION_MSG), true);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (frag != null && frag instanceof EnquiryFollowUpReport) {
            ((EnquiryFollowUpReport) frag).callTo(phoneNumber);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtSalesManager, txtLocation, txtEnquiryID, txtleadGenerated, txtExpectedDelivery, txtInterestedModel, txtStatus;
        LinearLayout llLeadbg;
        ImageView ivCall;

        public MyViewHolder(View view) {
            super(view);
            txtSalesManager = (TextView) view.findViewById(R.id.txtSalesManager);
            txtLocation = (TextView) view.findViewById(R.id.txtLocation);
            txtEnquiryID = (TextView) view.findViewById(R.id.txtEnquiryID);
            txtleadGenerated = (TextView) view.findViewById(R.id.txtleadGenerated);
            txtExpectedDelivery = (TextView) view.findViewById(R.id.txtExpectedDelivery);
            txtInterestedModel = (TextView) view.findViewById(R.id.txtInterestedModel);
            txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);
            ivCall = (ImageView) view.findViewById(R.id.ivCall);
        }
    }

    /**
     * Item ids are just positions, so they change whenever filtering changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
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

            // Lower-casing both the query and each field makes the substring match ignore case. A
            // null constraint throws at toString().
            String queryText = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (queryText != null && queryText.length() > 0) {

                ArrayList<EnquiryFollowUpReportsModel> tempList = new ArrayList<EnquiryFollowUpReportsModel>();

                for (int i = 0; i < arrLeads.size(); i++) {
                    // A lead matches when its customer name, dealer location or mobile number
                    // contains the query. For example, "98" matches any number containing those
                    // digits.
                    if (arrLeads.get(i).getCustomerName().toLowerCase().contains(queryText.toString())
                            || arrLeads.get(i).getDealerLocation().toLowerCase().contains(queryText.toString())
                            || arrLeads.get(i).getMobNumber().toLowerCase().contains(queryText.toString())) {
                        tempList.add(arrLeads.get(i));
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                // An empty query publishes arrLeads itself, so filteredLeadsList then shares that
                // list.
                filterResults.count = arrLeads.size();
                filterResults.values = arrLeads;
            }
            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredLeadsList = (ArrayList<EnquiryFollowUpReportsModel>) results.values;
            // The new count is pushed only when the constructor's fragment is a
            // MyLeadsPagerFragment.
            if (frag != null && frag instanceof MyLeadsPagerFragment) {
                ((MyLeadsPagerFragment) frag).changeCount(filteredLeadsList.size());
            }

            notifyDataSetChanged();
        }
    }

}
