/*
 * Shows claim rows (claim number, model, failure type, date, failure hours, dealer code, location,
 * status) for one of the pending, approved or rejected lists, and lets the list be filtered by
 * claim number, model number or dealer code. The mode string passed in decides whether the PDF
 * icon may appear. Row taps, icon taps and the row count after each filter are forwarded to the
 * ClaimMgmtFragment found in mainContainer, which is looked up again on every bind. AllItems keeps
 * the full list and items the one currently shown.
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
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.fragments.ClaimMgmtFragment;
import com.beltatix.cdms.models.PendingApprovedRejectionModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ClaimPendingApprovedRejectAdapter extends RecyclerView.Adapter<ClaimPendingApprovedRejectAdapter.ClaimViewHolder> implements Filterable {

    Context context;
    List<?> items;
    List<?> AllItems;
    /**
     * Compared case-insensitively with "P", "R" and "A"; any other value leaves the PDF icon's
     * visibility as it already was.
     */
    String isPendingApprovalRejection;
    NameFilter nameFilter;
    LayoutInflater inflater;
    Utilities utls;
    FragmentManager fm;
    Fragment frag = null;

    /**
     * items and AllItems start as the same list reference; context must be a BaseCompatActivity
     * because onCreateViewHolder casts it to reach the fragment manager.
     */
    public ClaimPendingApprovedRejectAdapter(Context context, List<PendingApprovedRejectionModel> items, String isPendingApprovalRejection) {
        this.context = context;
        this.items = items;
        this.AllItems = items;
        this.isPendingApprovalRejection = isPendingApprovalRejection;
        inflater = LayoutInflater.from(context);
        utls = Utilities.getInstance(context);
    }

    @Override
    public ClaimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.layout_claim_list_row, parent, false);
        fm = ((BaseCompatActivity) context).getSupportFragmentManager();
        return new ClaimViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClaimViewHolder holder, int position) {

        // Refreshed each bind so clicks and filter results reach the fragment that currently fills
        // mainContainer; before the first bind frag is null and the instanceof checks skip the
        // calls.
        frag = fm.findFragmentById(R.id.mainContainer);

        PendingApprovedRejectionModel claimListPADRobj=null;
        // An item of another type leaves the recycled holder's texts as they were and gives the
        // PDF click a null model.
        if(items.get(position) instanceof PendingApprovedRejectionModel)
        {
            claimListPADRobj = (PendingApprovedRejectionModel)items.get(position);
        }

        if(claimListPADRobj!=null)
        {
            holder.txtModelNo.setText(claimListPADRobj.getModelNo());
            holder.txtclaimNumber.setText(claimListPADRobj.getClaimNo());
            holder.txtClaimType.setText(claimListPADRobj.getTypeOffailure());
            holder.txtClaimDate.setText(claimListPADRobj.getClaimDate());
            holder.txtFailureHours.setText(claimListPADRobj.getFailureHours());
            holder.txtDealerCodeNo.setText(claimListPADRobj.getDealerCode());
            holder.txtLocation.setText(claimListPADRobj.getLocation());
            holder.txtStatus.setText(claimListPADRobj.getClaimStatus());

            // The PDF icon is only offered for approved claims, to SCCM/CCM roles, when all signed documents exist
            if (isPendingApprovalRejection.equalsIgnoreCase("P")) {
                holder.imgPDF.setVisibility(View.INVISIBLE);
            } else if (isPendingApprovalRejection.equalsIgnoreCase("R")) {
                holder.imgPDF.setVisibility(View.INVISIBLE);
            } else if (isPendingApprovalRejection.equalsIgnoreCase("A")) {
                // The role is read from stored preferences with an empty default, so a user with
                // no stored role matches neither role and the icon is not touched.
                String roleType = Utilities.getInstance(holder.imgPDF.getContext()).getPreference(holder.imgPDF.getContext(), Preferences.USER_ROLE.name(), "");

                if (roleType.equalsIgnoreCase(holder.imgPDF.getResources().getString(R.string.KEY_ROLE_SCCM))||roleType.equalsIgnoreCase(holder.imgPDF.getResources().getString(R.string.KEY_ROLE_CCM))) {


                // Each signed document URL is compared with the empty string, so all three must be
                // present; if any one is empty the icon is hidden.
                if(!claimListPADRobj.getSignedInvoiceUrl().equalsIgnoreCase("")&& !claimListPADRobj.getSignedPartialUrl().equalsIgnoreCase("")&& !claimListPADRobj.getSignedRejectedUrl().equalsIgnoreCase(""))
                {
                    holder.imgPDF.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.imgPDF.setVisibility(View.INVISIBLE);
                }
            }
            }
        }


        // Passes the shown list, not AllItems, so after filtering the position indexes into the
        // filtered rows.
        holder.llrootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(frag instanceof ClaimMgmtFragment)
                {
                    ((ClaimMgmtFragment)frag).onRowClick(items,position);
                }

            }
        });

        // A final copy is needed for the anonymous listener to capture the model bound to this
        // row.
        final PendingApprovedRejectionModel finalClaimListPADRobj = claimListPADRobj;
        holder.imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(frag instanceof ClaimMgmtFragment)
                {
                    ((ClaimMgmtFragment)frag).showPDFTypePopup(finalClaimListPADRobj);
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
     * Child views are looked up once per inflated row and reused across binds.
     */
    class ClaimViewHolder extends RecyclerView.ViewHolder {

        TextView txtclaimNumber;
        TextView txtModelNo;
        TextView txtClaimType;
        TextView txtDealerCodeNo;
        TextView txtFailureHoursTitle;
        TextView txtFailureHours;
        TextView txtClaimDate;
        LinearLayout llrootLayout;
        TextView txtLocation,txtStatus;
        ImageView imgPDF;

        public ClaimViewHolder(View itemView) {
            super(itemView);

            txtclaimNumber = itemView.findViewById(R.id.txtclaimNumber);
            txtModelNo = itemView.findViewById(R.id.txtModelNo);
            txtClaimType = itemView.findViewById(R.id.txtClaimType);
            txtDealerCodeNo = itemView.findViewById(R.id.txtDealerCode);
            txtFailureHoursTitle = itemView.findViewById(R.id.txtFailureHoursTitle);
            txtFailureHours = itemView.findViewById(R.id.txtFailureHours);
            txtClaimDate = itemView.findViewById(R.id.txtClaimDate);
            llrootLayout = itemView.findViewById(R.id.llrootLayout);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            imgPDF = itemView.findViewById(R.id.imgPDF);
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query and the compared fields are lower-cased, so matching ignores case.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<PendingApprovedRejectionModel> filteredItems = new ArrayList<PendingApprovedRejectionModel>();

                // Scans AllItems so every query starts from the full list; a row is kept when its
                // claim number, model number or dealer code contains the query, e.g. "12" keeps
                // claim CL-0125 and dealer 412.
                for (int i = 0, l = AllItems.size(); i < l; i++) {
                    if ((((PendingApprovedRejectionModel) AllItems.get(i)).getClaimNo().toLowerCase().contains(constraint.toString())) || ((PendingApprovedRejectionModel) AllItems.get(i)).getModelNo().toLowerCase().contains(constraint.toString()) || ((PendingApprovedRejectionModel) AllItems.get(i)).getDealerCode().toLowerCase().contains(constraint.toString()))
                        filteredItems.add((PendingApprovedRejectionModel) AllItems.get(i));
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query restores the original list.
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread: the shown list is replaced, all rows are redrawn, and the
            // ClaimMgmtFragment, if showing, receives the new count.
            items = (List<PendingApprovedRejectionModel>) results.values;
            notifyDataSetChanged();

            if(frag instanceof ClaimMgmtFragment)
            {
                ((ClaimMgmtFragment)frag).updateCount(items.size());
            }
        }
    }

}
