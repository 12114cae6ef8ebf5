/*
 * Shows depot claims as rows in a RecyclerView, narrows them with a text filter, and hands row
 * taps and PDF icon taps to the DepotClaimsFragment in the main container. Two list references are
 * kept: items is what is on screen, and AllItems is the full set given to the constructor. The
 * filter searches AllItems, and publishResults swaps items for the matches and reports the new
 * count to the fragment. The fragment manager is fetched in onCreateViewHolder and used on every
 * bind, so binding relies on RecyclerView creating a holder first.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.ClaimMgmtFragment;
import com.beltatix.cdms.fragments.DepotClaimsFragment;
import com.beltatix.cdms.models.depotClaimsResponse.DepotPendingApprovedRejectionModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class DepotClaimPendingApprovedRejectAdapter extends RecyclerView.Adapter<DepotClaimPendingApprovedRejectAdapter.ClaimViewHolder> implements Filterable {

    Context context;
    /**
     * Rows currently displayed; it starts as the constructor's list and is replaced by each filter
     * result, so click positions index into this list.
     */
    List<?> items;
    /**
     * Unfiltered source for searching; it begins as the same list reference as items.
     */
    List<?> AllItems;
    LayoutInflater inflater;
    NameFilter nameFilter;
    FragmentManager fm;
    Fragment frag = null;
    String isPendingApprovalRejection;
    Utilities utls;

    public DepotClaimPendingApprovedRejectAdapter(Context context, List<DepotPendingApprovedRejectionModel> items, String isPendingApprovalRejection) {
        this.context = context;
        this.items = items;
        this.AllItems = items;
        this.isPendingApprovalRejection = isPendingApprovalRejection;
        this.inflater = LayoutInflater.from(context);
        utls = Utilities.getInstance(context);
    }


    @NonNull
    @Override
    public ClaimViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_depot_claim_list_row, parent, false);
        // The context is cast to BaseCompatActivity, so the adapter must be built with such an
        // activity or this throws ClassCastException.
        fm = ((BaseCompatActivity) context).getSupportFragmentManager();
        return new ClaimViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ClaimViewHolder holder, final int position) {

        // Looked up on every bind and stored in a field, so the click listeners below read
        // whatever fragment was last found here at the moment they fire.
        frag = fm.findFragmentById(R.id.mainContainer);
        DepotPendingApprovedRejectionModel depotPendingApprovedRejectionModel = null;
        // The text fields are bound only for model entries; any other element leaves the holder's
        // text as it was.
        if (items.get(position) instanceof DepotPendingApprovedRejectionModel) {
            depotPendingApprovedRejectionModel = (DepotPendingApprovedRejectionModel) items.get(position);
        }

        if (depotPendingApprovedRejectionModel != null) {
            holder.txtModelNo.setText(depotPendingApprovedRejectionModel.getModelName());
            holder.txtclaimNumber.setText(depotPendingApprovedRejectionModel.getClaimNumber());
            holder.txtClaimDate.setText(depotPendingApprovedRejectionModel.getClaimDate());
            holder.txtDepotCodeNo.setText(depotPendingApprovedRejectionModel.getDepotCode());
            holder.txtLocation.setText(depotPendingApprovedRejectionModel.getDepotLocation());
            holder.txtClaimType.setText(depotPendingApprovedRejectionModel.getClaimType());
            // Appending an empty string turns the amount into text before setText, e.g. 1250.5
            // becomes "1250.5".
            holder.txtTotalAmount.setText(depotPendingApprovedRejectionModel.getTotalAmount()+"");

        }

        // The position captured is the bound index in the current items list, which after
        // filtering is the filtered list and not AllItems.
        holder.llrootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frag instanceof DepotClaimsFragment)
                    ((DepotClaimsFragment) frag).onRowClick(items, position);
            }
        });

        // The PDF icon shows only when the path is neither null nor empty. INVISIBLE keeps the
        // icon's space so the row layout does not shift.
        if (((DepotPendingApprovedRejectionModel) items.get(position)).getPdiPdf() != null) {
            holder.imgPDF.setVisibility(TextUtils.isEmpty(((DepotPendingApprovedRejectionModel) items.get(position)).getPdiPdf()) ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.imgPDF.setVisibility(View.INVISIBLE);
        }
        holder.imgPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof DepotClaimsFragment) {
                    ((DepotClaimsFragment) frag).onClickOnDownloadPdfButton(items, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ClaimViewHolder extends RecyclerView.ViewHolder {
        TextView txtclaimNumber;
        TextView txtModelNo;
        TextView txtClaimType;
        TextView txtDepotCodeNo;
        TextView txtTotalAmount;
        TextView txtClaimDate;
        LinearLayout llrootLayout;
        TextView txtLocation;
        ImageView imgPDF;

        public ClaimViewHolder(@NonNull View itemView) {
            super(itemView);
            txtclaimNumber = itemView.findViewById(R.id.txtclaimNumber);
            txtModelNo = itemView.findViewById(R.id.txtModelNo);
            txtClaimType = itemView.findViewById(R.id.txtClaimType);
            txtDepotCodeNo = itemView.findViewById(R.id.txtDepotCodeNo);
            txtTotalAmount = itemView.findViewById(R.id.txtTotalAmount);
            txtClaimDate = itemView.findViewById(R.id.txtClaimDate);
            llrootLayout = itemView.findViewById(R.id.llrootLayout);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            imgPDF = itemView.findViewById(R.id.imgPDF);
        }
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused afterwards.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    /*CREATE CUSTOM FILTER*/

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lower-cased, and each searched field is lower-cased too, so matching
            // ignores case: "ab" matches claim number "AB-12".
            constraint = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            // An empty query returns AllItems itself, which restores the full list.
            if (constraint != null && constraint.length() > 0) {
                List<DepotPendingApprovedRejectionModel> filters = new ArrayList<DepotPendingApprovedRejectionModel>();

                for (int i = 0; i < AllItems.size(); i++) {
                    // Substring match on claim number, model name or depot code only. Location and
                    // claim type are not searched. An entry matching several fields is still added
                    // once, and source order is kept.
                    if (((DepotPendingApprovedRejectionModel) AllItems.get(i)).getClaimNumber().toLowerCase().contains(constraint.toString()) ||
                            ((DepotPendingApprovedRejectionModel) AllItems.get(i)).getModelName().toLowerCase().contains(constraint.toString())||
                            ((DepotPendingApprovedRejectionModel) AllItems.get(i)).getDepotCode().toLowerCase().contains(constraint.toString())) {
                        filters.add(((DepotPendingApprovedRejectionModel) AllItems.get(i)));
                    }
                }

                filterResults.count = filters.size();
                filterResults.values = filters;
            } else {
                filterResults.count = AllItems.size();
                filterResults.values = AllItems;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering off the UI thread and this method on it. That makes it
            // the place where items is swapped and the RecyclerView is told to redraw.
            items = (List<DepotPendingApprovedRejectionModel>) results.values;
            notifyDataSetChanged();

            // Passes the visible count to the fragment, e.g. 3 of 10 claims matching gives
            // updateCount(3).
            if (frag instanceof DepotClaimsFragment)
                ((DepotClaimsFragment) frag).updateCount(items.size());
        }
    }

}
