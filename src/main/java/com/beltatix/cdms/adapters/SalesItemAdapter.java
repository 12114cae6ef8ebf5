/*
 * Shows sales rows in a RecyclerView: name, state, zone, location, actual against target, and a
 * progress bar. A search filter narrows the rows by name or location. On each bind the adapter
 * looks up the fragment in the main container. Its type decides whether the gross/return block and
 * the IS column appear. Row taps go to that fragment's onRowClick and filter results to its
 * updateCount. items is the list on screen, while AllItems keeps the full list the filter
 * searches. onCreateViewHolder must run before any bind, because it sets the context, fragment
 * manager and utilities that binding uses.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.AccessoriesRetailIntermediateScreen;
import com.beltatix.cdms.fragments.ImplementsRetailIntermediateScreen;
import com.beltatix.cdms.fragments.JCPWIntermediateScreen;
import com.beltatix.cdms.fragments.JCUWIntermediateScreen;
import com.beltatix.cdms.fragments.SpareSalesRetailIntermediateScreen;
import com.beltatix.cdms.fragments.TractorBillingIntermediateScreen;
import com.beltatix.cdms.fragments.TractorDeliveryIntermediateScreen;
import com.beltatix.cdms.fragments.XMOilRetailIntermediateScreen;
import com.beltatix.cdms.models.SalesItemModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SalesItemAdapter extends RecyclerView.Adapter<SalesItemAdapter.viewHolder>
        implements Filterable {

    /**
     * The context, fragment manager and utils are all captured in onCreateViewHolder from the
     * parent's context.
     */
    private Context ctx;
    /**
     * items is the list currently displayed and is replaced by publishResults; AllItems is never
     * replaced, so clearing the search restores it.
     */
    private List<?> items;
    private List<?> AllItems;
    /**
     * mType 0 shows raw quantities plus the gross, return and IS counts; any other value shows
     * actual and target through formatToDecimalFormat.
     */
    private int mType;
    private FragmentManager fm;
    /**
     * The fragment found at the last bind; click handlers and publishResults act on this value.
     */
    private Fragment frag = null;
    private Utilities utils;
    private NameFilter nameFilter;
    /**
     * Passed to isTabStateHeadAndAbove; it stays "" when the two-argument constructor is used.
     */
    String role = "";

    public SalesItemAdapter(List<?> items, int mType) {
        // Both fields hold the same list object until a filter publishes a new one.
        this.items = items;
        AllItems =items;
        this.mType = mType;
    }

    public SalesItemAdapter(List<?> items, int mType, String role) {
        this.items = items;
        AllItems =items;
        this.mType = mType;
        this.role = role;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sales_row, parent, false);
        // The cast requires the host activity to be a BaseCompatActivity.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // The fragment is read again on every bind, so rows follow whichever screen fills the
        // container at that moment.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.txtName.setVisibility(View.VISIBLE);

        // The gross/return block appears only for the tractor billing and delivery screens. The IS
        // title and value also need both role checks to pass.
        if (frag instanceof TractorBillingIntermediateScreen || frag instanceof TractorDeliveryIntermediateScreen) {
            holder.llGrossReturn.setVisibility(View.VISIBLE);
            if (utils.isRoleStateHeadAndAbove() && utils.isTabStateHeadAndAbove(role))
            {
                holder.txtISTitle.setVisibility(View.VISIBLE);
                holder.txtIS.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.txtISTitle.setVisibility(View.GONE);
                holder.txtIS.setVisibility(View.GONE);
            }
        }
        else
            holder.llGrossReturn.setVisibility(View.GONE);


        // Only SalesItemModel entries get their fields filled; any other entry keeps the text left
        // in the recycled holder.
        if (items.get(position) instanceof SalesItemModel) {

            SalesItemModel salesModel = ((SalesItemModel) items.get(position));

            // An empty state, zone or location hides its view, so the row collapses instead of
            // showing a blank line.
            if (salesModel.getState().equalsIgnoreCase(""))
                holder.txtState.setVisibility(View.GONE);
            else
                holder.txtState.setVisibility(View.VISIBLE);

            if (salesModel.getZone().equalsIgnoreCase(""))
                holder.txtZone.setVisibility(View.GONE);
            else
                holder.txtZone.setVisibility(View.VISIBLE);

            if (salesModel.getLocation().equalsIgnoreCase(""))
                holder.txtLocation.setVisibility(View.GONE);
            else
                holder.txtLocation.setVisibility(View.VISIBLE);

            holder.txtName.setText(salesModel.getName());
            holder.txtState.setText(salesModel.getState());
            holder.txtZone.setText(salesModel.getZone());
            holder.txtLocation.setText(salesModel.getLocation());

            String actual = salesModel.getActual();
            String target = salesModel.getTarget();

            // An empty actual or target becomes "0", so parseDouble below never gets an empty
            // string and the row shows 0 against 0.
            actual = utils.isEmptyString(actual)?"0": actual;
            target = utils.isEmptyString(target)?"0": target;

            // Only quantity mode sets the gross, return and IS text. In the other mode those views
            // keep earlier text, and their visibility still depends only on the fragment type.
            if (mType == 0) { // show quantity
                holder.txtActual.setText(actual);
                holder.txtTarget.setText(target);
                holder.txtReturn.setText(salesModel.getReturnCount());
                holder.txtGross.setText(salesModel.getGrossCount());
                holder.txtIS.setText(salesModel.getISCount());
            } else
            {
                holder.txtActual.setText(utils.formatToDecimalFormat(Double.parseDouble(actual)));
                holder.txtTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(target)));
            }

            // The cast to int truncates the percentage, so 72.9 becomes 72. That same int sets the
            // bar and picks the drawable from returnProgressDrawable.
            float percentage = utils.getPercentage(Double.parseDouble(actual), Double.parseDouble(target));
            holder.progress.setProgress((int) percentage);
            holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) percentage)));
        }

        // The listener captures the bind-time position and the current items list, so after
        // filtering the index refers to the filtered list. Each instanceof check runs on its own,
        // and the fragment of the matching class gets onRowClick.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof TractorBillingIntermediateScreen)
                    ((TractorBillingIntermediateScreen) frag).onRowClick(items, position);

                if (frag instanceof TractorDeliveryIntermediateScreen)
                    ((TractorDeliveryIntermediateScreen) frag).onRowClick(items, position);

                if (frag instanceof AccessoriesRetailIntermediateScreen)
                    ((AccessoriesRetailIntermediateScreen) frag).onRowClick(items, position);

                if (frag instanceof ImplementsRetailIntermediateScreen)
                    ((ImplementsRetailIntermediateScreen) frag).onRowClick(items, position);

                if (frag instanceof SpareSalesRetailIntermediateScreen)
                    ((SpareSalesRetailIntermediateScreen) frag).onRowClick(items, position);

                if (frag instanceof XMOilRetailIntermediateScreen)
                    ((XMOilRetailIntermediateScreen) frag).onRowClick(items, position);

                if (frag instanceof JCUWIntermediateScreen)
                    ((JCUWIntermediateScreen) frag).onRowClick(items, position);

                if (frag instanceof JCPWIntermediateScreen)
                    ((JCPWIntermediateScreen) frag).onRowClick(items, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and reused after that.
        if (nameFilter == null)
            nameFilter = new NameFilter();
        return nameFilter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased once, and each name and location is lowercased too, so
            // matching ignores case; e.g. "pun" matches "Pune".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // An empty query returns AllItems itself. A non-empty one casts every entry to
            // SalesItemModel and keeps it if the name contains the query, or if the location is
            // non-empty and contains it.
            if (filterString.length() > 0) {
                ArrayList<SalesItemModel> filteredList = new ArrayList<>();

                for (int i = 0; i < AllItems.size(); i++) {
                    if (((SalesItemModel) AllItems.get(i)).getName().toLowerCase().contains(filterString.toString()) ||
                            (!TextUtils.isEmpty(((SalesItemModel) AllItems.get(i)).getLocation()) && ((SalesItemModel) AllItems.get(i)).getLocation().toLowerCase().contains(filterString.toString()))) {
                        filteredList.add(((SalesItemModel) AllItems.get(i)));
                    }
                }

                results.count = filteredList.size();
                results.values = filteredList;
            } else {
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swaps the displayed list and redraws. It then passes the new size to the current
            // fragment so its count matches the rows shown.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            if (frag instanceof TractorBillingIntermediateScreen)
                ((TractorBillingIntermediateScreen) frag).updateCount(items.size());
            if (frag instanceof TractorDeliveryIntermediateScreen)
                ((TractorDeliveryIntermediateScreen) frag).updateCount(items.size());
            if (frag instanceof SpareSalesRetailIntermediateScreen)
                ((SpareSalesRetailIntermediateScreen) frag).updateCount(items.size());
            if (frag instanceof XMOilRetailIntermediateScreen)
                ((XMOilRetailIntermediateScreen) frag).updateCount(items.size());
            if (frag instanceof AccessoriesRetailIntermediateScreen)
                ((AccessoriesRetailIntermediateScreen) frag).updateCount(items.size());
            if (frag instanceof ImplementsRetailIntermediateScreen)
                ((ImplementsRetailIntermediateScreen) frag).updateCount(items.size());
            if (frag instanceof JCUWIntermediateScreen)
                ((JCUWIntermediateScreen) frag).updateCount(items.size());
            if (frag instanceof JCPWIntermediateScreen)
                ((JCPWIntermediateScreen) frag).updateCount(items.size());
        }
    }


    /**
     * Holds the views of one row, found by id once when the row is created.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        TextView txtState;
        TextView txtZone;
        TextView txtLocation;
        TextView txtActual;
        TextView txtTarget;
        ProgressBar progress;
        CardView row;
        LinearLayout llGrossReturn;
        TextView txtGross;
        TextView txtReturn;
        TextView txtISTitle;
        TextView txtIS;


        public viewHolder(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtState = itemView.findViewById(R.id.txtState);
            txtZone = itemView.findViewById(R.id.txtZone);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtActual = itemView.findViewById(R.id.txtActual);
            txtTarget = itemView.findViewById(R.id.txtTarget);
            progress = itemView.findViewById(R.id.progress);
            row = itemView.findViewById(R.id.row);
            llGrossReturn = itemView.findViewById(R.id.llGrossReturn);
            txtGross = itemView.findViewById(R.id.txtGross);
            txtReturn = itemView.findViewById(R.id.txtReturn);
            txtISTitle = itemView.findViewById(R.id.txtISTitle);
            txtIS = itemView.findViewById(R.id.txtIS);

        }
    }
}
