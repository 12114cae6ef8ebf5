/*
 * Shows a list of sales leads, lets the user narrow it with a search text and lets them open or
 * phone a lead. The constructor copies the full list into filteredLeadsList, which binding and
 * counting read, and the filter later replaces that list with its matches. Row taps, granted call
 * permissions and new match counts go to the fragment found in mainContainer at construction, but
 * only when it is a MyLeadsPagerFragment. A call tap stores the number in the shared phoneNumber
 * field, and call() and the permission callbacks then read that field, so the tap must come first.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.MyLeadsPagerFragment;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.models.LeadsModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class MyLeadsRecycleAdapter extends RecyclerView.Adapter<MyLeadsRecycleAdapter.MyViewHolder> implements Filterable, InterfacePermissionRequester {
    /**
     * Created on the first getFilter call and reused after that, so there is one filter per
     * adapter.
     */
    NameFilter nameFilter;
    public String color = "";
    private Context context;
    private View convertView;
    /**
     * The full, unfiltered list that every filter pass searches; the constructor copies it into
     * filteredLeadsList, so both start with the same leads.
     */
    private ArrayList<LeadsModel> arrLeads;
    private PermissionRequesterUtils permissionUtil;
    private static final int PERMISSION_CALL = 0;
    /**
     * The list that binding and getItemCount read; an empty query sets it to arrLeads itself,
     * while a non-empty query sets it to a new list of the matches.
     */
    private ArrayList<LeadsModel> filteredLeadsList;
    public String strFrom = "";
    /**
     * The number from the last call-icon tap, shared by the click handler, call() and both grant
     * callbacks, since those callbacks receive no lead.
     */
    String phoneNumber="";

    Fragment frag;
    FragmentManager fm;
    Utilities utilities;



    public MyLeadsRecycleAdapter(Context context, ArrayList<LeadsModel> arrLeads) {
        this.context = context;
        this.arrLeads = arrLeads;
        this.permissionUtil = new PermissionRequesterUtils(context, this);
        this.filteredLeadsList = new ArrayList<LeadsModel>();
        this.filteredLeadsList.addAll(arrLeads);
        utilities = Utilities.getInstance(context);
        // Casts the context, so it must be a BaseCompatActivity or construction throws
        // ClassCastException.
        fm = ((BaseCompatActivity) context).getSupportFragmentManager();
        // Looked up only once, so if mainContainer later holds another fragment, this adapter
        // keeps the old reference.
        frag = fm.findFragmentById(R.id.mainContainer);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        convertView = LayoutInflater.from(context).inflate(R.layout.listitem_myleads, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position indexes the filtered list, so row 0 is the first match and not the first
        // entry of arrLeads.
        final LeadsModel model = filteredLeadsList.get(position);
        holder.txtLocation.setText(model.getLocation());
        holder.txtStatus.setText(model.getEnquiryStage());
        // The view named txtSalesManager gets the customer name here.
        holder.txtSalesManager.setText(model.getCustomerName());
        holder.txtleadGenerated.setText(model.getEnquiryDate());
        holder.txtExpectedDelivery.setText(model.getExpectedDelivery());
        holder.txtEnquiryID.setText(model.getENQUIRY_NO());
        holder.txtInterestedModel.setText(model.getInterestedModel());

        // The listeners are set again on every bind, so a recycled holder captures the lead it now
        // shows rather than an earlier one.
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof MyLeadsPagerFragment) {
                    ((MyLeadsPagerFragment) frag).onRowClick(model);
                }
            }
        });
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is saved before the permission check because the grant arrives later
                // through a callback that carries no lead.
                phoneNumber = model.getMobileNo();
                call();
            }
        });
    }


    public void call(){
        // Asks for CALL_PHONE only when the number is non-empty and not the NA string; otherwise
        // it shows a "number not available" snackbar and makes no request.
        if (!utilities.isEmptyString(phoneNumber) && !phoneNumber.equalsIgnoreCase(context.getString(R.string.NA)))
            this.permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL);
        else {
            utilities.showSnackBar(context, context.getString(R.string.NUMBER_NOT_AVAIL), true);
        }
    }

    @Override
    public int getItemCount() {
        // Any exception while reading the size, such as a null list, is reported as 0 rows.
        try
        {
            return filteredLeadsList.size();
        }
        catch(Exception ex)
        {
            return 0;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permission, int[] grantResult) {
        // Both grant callbacks do the same thing: the pager fragment dials phoneNumber, and the
        // request code is not checked.
        if (frag != null) {
            if (frag instanceof MyLeadsPagerFragment)
                ((MyLeadsPagerFragment) frag).callTo(phoneNumber);
        }
    }


    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permission, int[] grantResult) {
        utilities.showSnackBar(context, context.getResources().getString(R.string.NO_PERMISSION_MSG), true);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (frag != null) {
            if (frag instanceof MyLeadsPagerFragment)
                ((MyLeadsPagerFragment) frag).callTo(phoneNumber);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtLocation, txtSalesManager, txtEnquiryID, txtleadGenerated, txtExpectedDelivery;
        TextView txtInterestedModel, txtStatus;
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
            ivCall=(ImageView) view.findViewById(R.id.ivCall);
        }
    }
    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a lead's id changes after each filter.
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
            // The query is lowercased once here, so the constraint must not be null.
            CharSequence filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<LeadsModel> tempLeadList = new ArrayList<LeadsModel>();
                for (int i = 0; i < arrLeads.size(); i++) {
                    // A case-insensitive substring match on name, location or mobile number; for
                    // example, "pat" matches a customer named "Patel". All three getters must
                    // return non-null strings.
                    if (arrLeads.get(i).getCustomerName().toLowerCase().contains(filterString.toString()) || arrLeads.get(i).getLocation().toLowerCase().contains(filterString.toString())|| arrLeads.get(i).getMobileNo().toLowerCase().contains(filterString.toString())
                    ) {
                        tempLeadList.add(arrLeads.get(i));
                    }
                }
                results.count = tempLeadList.size();
                results.values = tempLeadList;
            } else {
                // An empty query gives back arrLeads itself, so every lead is shown again.
                results.count = arrLeads.size();
                results.values = arrLeads;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps in the results, sends the new count to the pager fragment and then redraws
            // every row.
            filteredLeadsList = (ArrayList<LeadsModel>) results.values;
            if (frag != null)
            {
                if(frag instanceof MyLeadsPagerFragment)
                    ((MyLeadsPagerFragment)frag).changeCount(filteredLeadsList.size());
            }
            notifyDataSetChanged();
        }
    }


}
