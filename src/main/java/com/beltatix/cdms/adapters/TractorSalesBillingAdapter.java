/*
 * Binds dealer tractor-billing rows to the shared common row layout and filters them by location
 * or dealership name. The list is typed List<?>. Binding casts entries to
 * TractorDetailModelDealerWise and skips other types, while the filter expects every entry to be
 * one. When a row has the same dealership code as the row before it, the code is hidden, so rows
 * are expected to arrive grouped by dealership. After each filter the visible count goes to the
 * pager fragment in mainContainer.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.TractorSalesPagerFragment;
import com.beltatix.cdms.models.TractorDetailModelDealerWise;

import java.util.ArrayList;
import java.util.List;

public class TractorSalesBillingAdapter extends RecyclerView.Adapter<TractorSalesBillingAdapter.viewHolder>
        implements Filterable {

    /**
     * Rows currently shown; publishResults replaces this list.
     */
    List<?> items;
    /**
     * Full list, the same reference as items at construction. The filter always searches it, so
     * clearing the query brings every row back.
     */
    List<?> AllItems;
    Context ctx;
    /**
     * Fragment found in mainContainer on each bind. publishResults uses the last value and skips
     * the count update if no row was bound yet or the fragment is another type.
     */
    Fragment frag = null;
    NameFilter nameFilter;
    FragmentManager fm;

    public TractorSalesBillingAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_common_row, parent, false);
        // Requires the RecyclerView's context to be a BaseCompatActivity; any other context fails
        // this cast.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);

        if (items.get(position) instanceof TractorDetailModelDealerWise) {
            TractorDetailModelDealerWise model = (TractorDetailModelDealerWise) items.get(position);

            // Consecutive rows of the same dealership show its code only once
            boolean sameDealer = position != 0 && model.getDealerShipCode().equalsIgnoreCase(
                    ((TractorDetailModelDealerWise) items.get(position - 1)).getDealerShipCode());
            boolean dealerRow = !model.isModelWise() && !model.isInvoice();

            // For dealer codes A, A, B, row 0 shows code A and row 1 hides it. Row 2 shows B
            // because the comparison is only with the row directly above, ignoring case.
            holder.txtCode.setVisibility(sameDealer ? View.GONE : View.VISIBLE);
            // On the dealership tab the name is the dealer's: shown once per dealer, like the code.
            // On the model and invoice tabs the name is the row's own (model / invoice number).
            holder.txtName.setVisibility(sameDealer && dealerRow ? View.GONE : View.VISIBLE);
            // The location gets a trailing comma only on a group's first row, where the code is
            // visible; later rows show the bare location.
            holder.txtBranch.setText(sameDealer ? model.getLocation() : model.getLocation() + ",");

            holder.txtName.setText(model.getDealerShipName());
            holder.txtCode.setText(model.getDealerShipCode());

            // Billing has no target: gross, return and the billed count are shown
            holder.llCommon.setVisibility(View.GONE);
            holder.llGrossReturn.setVisibility(View.VISIBLE);
            holder.llTractorModel.setVisibility(View.VISIBLE);
            holder.txtGross.setText(model.getGrossCount());
            holder.txtReturn.setText(model.getReturnCount());
            holder.txtTitle.setText(ctx.getResources().getString(R.string.TRACTOR_SOLD));
            holder.txtValue.setText(model.getTractorSold());

            // The colour block is reset first because holders are recycled. Only model-wise rows
            // with a colour of BLUE or RED, ignoring case, show it again; any other colour, or
            // null, leaves it hidden.
            holder.llColourLayout.setVisibility(View.GONE);
            if (model.isModelWise() && model.getColour() != null) {
                if (model.getColour().equalsIgnoreCase("BLUE")) {
                    holder.llColourLayout.setVisibility(View.VISIBLE);
                    holder.ivColor.setImageResource(R.drawable.ic_tractor_blue);
                } else if (model.getColour().equalsIgnoreCase("RED")) {
                    holder.llColourLayout.setVisibility(View.VISIBLE);
                    holder.ivColor.setImageResource(R.drawable.ic_tractor_red);
                }
            }
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
        TextView txtName, txtBranch, txtCode, txtTitle, txtValue, txtGross, txtReturn;
        ImageView ivColor;
        LinearLayout llCommon, llColourLayout, llTractorModel, llGrossReturn;
        CardView row;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtBranch = itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtValue = itemView.findViewById(R.id.txtValue);
            txtGross = itemView.findViewById(R.id.txtGross);
            txtReturn = itemView.findViewById(R.id.txtReturn);
            ivColor = itemView.findViewById(R.id.ivColor);
            llCommon = itemView.findViewById(R.id.llCommon);
            llColourLayout = itemView.findViewById(R.id.llColourLayout);
            llTractorModel = itemView.findViewById(R.id.llTractorModel);
            llGrossReturn = itemView.findViewById(R.id.llGrossReturn);
            row = itemView.findViewById(R.id.row);
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both query and fields are lowercased, so the match is a case-insensitive substring;
            // for example, "pun" matches the location "Pune".
            String query = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query returns AllItems itself, not a copy.
            if (query.length() > 0) {
                List<TractorDetailModelDealerWise> foundItems = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    TractorDetailModelDealerWise model = (TractorDetailModelDealerWise) AllItems.get(i);
                    if (model.getLocation().toLowerCase().contains(query)
                            || model.getDealerShipName().toLowerCase().contains(query)) {
                        foundItems.add(model);
                    }
                }
                result.count = foundItems.size();
                result.values = foundItems;
            } else {
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread after performFiltering, so the shown list is
            // swapped and redrawn there.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            // Sends the filtered row count to the pager fragment if it is the one in the
            // container.
            if (frag instanceof TractorSalesPagerFragment)
                ((TractorSalesPagerFragment) frag).updateCount(items.size());
        }
    }
}
