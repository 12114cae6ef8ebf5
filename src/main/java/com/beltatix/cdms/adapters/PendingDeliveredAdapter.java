/*
 * Shows pending or delivered sales records as cards in a RecyclerView and lets the user narrow
 * them with a text filter. The adapter keeps two lists: listAll is the full set passed in, and
 * items is the list actually displayed. Items starts as the same list and is later replaced by
 * NameFilter's results. Row taps and the filtered count go to the fragment in the main container,
 * but only when it is an AgreementFragment. The isPending flag decides whether each row shows its
 * delivery section.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.AgreementFragment;
import com.beltatix.cdms.models.PendingDeliveredModel;

import java.util.ArrayList;
import java.util.List;

public class PendingDeliveredAdapter extends RecyclerView.Adapter<PendingDeliveredAdapter.PendingDelivererdViewHolder> implements Filterable {

    /**
     * Looked up again on every bind, so callbacks reach the fragment currently in the main
     * container rather than one captured at construction.
     */
    Fragment frag = null;
    FragmentManager fm;
    LayoutInflater inflater;
    NameFilter nameFilter;
    Context context;

    /**
     * Unfiltered source for every filter pass. Items points either at this list or at a filtered
     * copy of it, and getItemCount counts items.
     */
    List<PendingDeliveredModel> listAll;
    List<PendingDeliveredModel> items;
    Boolean isPending;
    public PendingDeliveredAdapter(Context context, List<PendingDeliveredModel> listAll, Boolean isPending) {
        inflater = LayoutInflater.from(context);
        this.listAll = listAll;
        // Assigned by reference, so until the first filter result is published the adapter
        // displays listAll itself.
        items = listAll;
        this.isPending = isPending;
        this.context=context;
    }

    @Override
    public PendingDelivererdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.layout_pending_deliverid_row, parent, false);

        // The cast requires the adapter's context to be a BaseCompatActivity; any other context
        // throws ClassCastException here.
        fm=((BaseCompatActivity)context).getSupportFragmentManager();

        PendingDelivererdViewHolder holder = new PendingDelivererdViewHolder(v);

        return holder;
    }

    public void onBindViewHolder(PendingDelivererdViewHolder holder, int position) {

        frag=fm.findFragmentById(R.id.mainContainer);

        final PendingDeliveredModel model = items.get(position);

        holder.txtModelNo.setText(model.getModelNo());
        holder.txtSalesMan.setText(model.getSalesManager());
        holder.txtSalesTeamDate.setText(model.getSalesTermDate());
        // Joined in village, tehsil, location order with ", " between them, for example "A, B, C".
        holder.txtLocation.setText(model.getVillage() + ", " + model.getTehsil() + ", " + model.getLocation());
        holder.txtName.setText(model.getCustomerName().toUpperCase());
        holder.txtBranch.setText(model.getBranchName());
        holder.txtSalesTeamNo.setText(model.getSalesTermNo());
        holder.txtMobileNo.setText(model.getMobileNo());
        holder.txtDeliveryNo.setText(model.getDeliveryNo());
        holder.txtDeliveryDate.setText(model.getDeliveryDate());
        // Mutated before tinting so the green tint changes only this drawable instance and not the
        // state shared with other users of the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_contact_num));
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, R.color.THEME_GREEN));
        // Bounds must be set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing without them.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.txtMobileNo.setCompoundDrawables(drawable, null, null, null);

        // Pending lists hide the block holding the delivery number and date; delivered lists show
        // it.
        if(isPending){
            holder.llDelivery.setVisibility(View.GONE);
        }else{
            holder.llDelivery.setVisibility(View.VISIBLE);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the container holds any other fragment type, the tap does nothing.
                if(frag instanceof AgreementFragment) {
                    ((AgreementFragment) frag).onRowClick(model);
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
        // Created lazily once and then reused, so repeated getFilter calls share one Filter
        // instance.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The constraint is lowercased once here and each field is lowercased below, which
            // makes the prefix match case-insensitive.
            if (constraint != null) {
                constraint = constraint.toString().toLowerCase();
            }
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<PendingDeliveredModel> filteredItems = new ArrayList<>();

                // A record matches when any of six fields starts with the constraint: customer
                // name, mobile number, model number, sales term number, branch name or sales
                // manager. For example, "ra" matches a customer named "Ravi" but not "Kiran",
                // because only prefixes count.
                for (int i = 0, l = listAll.size(); i < l; i++) {

                    PendingDeliveredModel country = listAll.get(i);

                    if ((country.getCustomerName().toLowerCase())
                            .startsWith(constraint.toString())
                            || (country.getMobileNo().toLowerCase())
                            .startsWith(constraint.toString())
                            || (country.getModelNo().toLowerCase())
                            .startsWith(constraint.toString())
                            || (country.getSalesTermNo().toLowerCase())
                            .startsWith(constraint.toString())
                            || (country.getBranchName().toLowerCase())
                            .startsWith(constraint.toString())
                            || (country.getSalesManager().toLowerCase())
                            .startsWith(constraint.toString())) {
                        filteredItems.add(country);
                    }
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // A null or empty constraint restores the full unfiltered list.
                result.count = listAll.size();
                result.values = listAll;
            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Swaps in the filter's output, redraws all rows, then reports the new count to the
            // AgreementFragment if it is showing.
            items = (List<PendingDeliveredModel>) results.values;
            notifyDataSetChanged();
            if(frag instanceof AgreementFragment) {
                ((AgreementFragment) frag).updateCount(items.size());
            }
        }

    }
    /**
     * Looks up each row's views once when the row is inflated, so binding only sets their
     * contents.
     */
    class PendingDelivererdViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtModelNo, txtSalesTeamNo, txtSalesTeamDate, txtSalesMan, txtMobileNo,
                txtLocation, txtBranch, txtDeliveryNo,txtDeliveryDate;
        LinearLayout llDelivery;
        CardView row;

        public PendingDelivererdViewHolder(View v) {
            super(v);

            txtName = (TextView) v.findViewById(R.id.txtName);
            txtMobileNo = (TextView) v.findViewById(R.id.txtMobileNo);
            txtLocation = (TextView) v.findViewById(R.id.txtLocation);
            txtSalesTeamNo = (TextView) v.findViewById(R.id.txtSalesTeamNo);
            txtSalesTeamDate = (TextView) v.findViewById(R.id.txtSalesTeamDate);
            txtSalesMan = (TextView) v.findViewById(R.id.txtSalesMan);
            txtModelNo = (TextView) v.findViewById(R.id.txtModelNo);
            txtBranch = (TextView) v.findViewById(R.id.txtBranch);
            txtDeliveryDate=(TextView) v.findViewById(R.id.txtDeliveryDate);
            txtDeliveryNo=v.findViewById(R.id.txtDeliveryNo);
            llDelivery=v.findViewById(R.id.llDelivery);
            row = (CardView) v.findViewById(R.id.row);
        }
    }
}
