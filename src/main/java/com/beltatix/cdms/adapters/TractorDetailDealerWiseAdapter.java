/*
 * Shows dealer-wise tractor sales rows in a RecyclerView and narrows them with a text search.
 * onCreateViewHolder captures the context, fragment manager and Utilities instance from the
 * parent, and onBindViewHolder depends on all three. Binding picks which panels and values to show
 * from each row model's tab type, and hides the dealer code and name when a row has the same
 * dealership code as the row before it. The filter scans the unfiltered list in AllItems and swaps
 * items for the matches. It then reports the new count to the main-container fragment when that
 * fragment is a TractorSalesPagerFragment, and refreshes the list.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.TractorSalesPagerFragment;
import com.beltatix.cdms.models.TractorDetailModelDealerWise;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorDetailDealerWiseAdapter extends RecyclerView.Adapter<TractorDetailDealerWiseAdapter.viewHolder>
        implements Filterable {

    /**
     * Rows currently shown. getItemCount and onBindViewHolder read this list, and publishResults
     * replaces it with each filter result.
     */
    List<?> items;
    /**
     * Unfiltered list that every search scans. It starts as the same reference as items, so an
     * empty query puts the full list back.
     */
    List<?> AllItems;
    Context ctx;
    /**
     * Fragment in the main container. It is looked up again on every bind and read by
     * publishResults to report the filtered count, and it stays null until the first bind.
     */
    Fragment frag = null;
    NameFilter nameFilter;
    Utilities utils;
    FragmentManager fm;

    /**
     * Both fields are assigned the one list passed in, so until a non-empty search runs, items and
     * AllItems are the same object.
     */
    public TractorDetailDealerWiseAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context, fragment manager and Utilities are set here instead of in the constructor
        // because only the parent view supplies a context. The cast requires the hosting activity
        // to be a BaseCompatActivity, or a ClassCastException is thrown. RecyclerView creates a
        // holder before binding it, so these fields are set by the time onBindViewHolder runs.
        ctx = parent.getContext();
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_common_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils= Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        // Looked up on every bind so that publishResults reports to whichever fragment currently
        // fills the main container.
        frag = fm.findFragmentById(R.id.mainContainer);

        // Holders are recycled, so code and name start visible here before the grouping logic
        // below decides whether to hide them.
        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtCode.setVisibility(View.VISIBLE);

        // Only entries of this model type have their values bound; any other entry gets just the
        // visibility reset above and the row click listener.
        if (items.get(position) instanceof TractorDetailModelDealerWise) {
            TractorDetailModelDealerWise tractorDetailModel = (TractorDetailModelDealerWise) items.get(position);
            // Adjacent rows with the same dealership code are collapsed into a group. The codes
            // are compared case-insensitively, and the previous item is cast to the same model
            // type. For example, with codes A, a, B: row 1 hides its code and name and shows its
            // location without a comma, while rows 0 and 2 show code, name and location followed
            // by a comma.
            if (position != 0) {
                if (tractorDetailModel.getDealerShipCode().equalsIgnoreCase(
                        ((TractorDetailModelDealerWise) items.get(position - 1)).getDealerShipCode())) {
                    holder.txtCode.setVisibility(View.GONE);
                    holder.txtName.setVisibility(View.GONE);
                    holder.txtBranch.setText(tractorDetailModel.getLocation());
                } else {
                    holder.txtCode.setVisibility(View.VISIBLE);
                    holder.txtName.setVisibility(View.VISIBLE);
                    holder.txtBranch.setText(tractorDetailModel.getLocation() + ",");
                }

            } else {
                holder.txtCode.setVisibility(View.VISIBLE);
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtBranch.setText(tractorDetailModel.getLocation() + ",");
            }

            // Tab type selects the layout. 0 shows the dealership name with an
            // actual-versus-target progress bar, 1 or 2 show the user name instead, 3 shows the
            // model panel with the sold count and a colour icon, and any other value shows the
            // subdivision panel.
            if (tractorDetailModel.getTabType() == 0) {
                holder.llGrossReturn.setVisibility(View.VISIBLE);
                holder.txtGross.setText(tractorDetailModel.getGrossCount());
                holder.txtReturn.setText(tractorDetailModel.getReturnCount());

                holder.txtName.setText(tractorDetailModel.getDealerShipName());
                holder.txtCode.setText(tractorDetailModel.getDealerShipCode());

                holder.txtActual.setText(tractorDetailModel.getTractorSold());
                holder.txtTarget.setText(tractorDetailModel.getTarget());

                // Sold and target counts go through longValueToSave and are parsed as doubles
                // before getPercentage is applied. The float result is truncated to an int for
                // both the bar position and the drawable choice, so 73.9 becomes 73. A non-numeric
                // string makes parseDouble throw NumberFormatException.
                float progressPercent = utils.getPercentage(Double.parseDouble(utils.longValueToSave(tractorDetailModel.getTractorSold())),
                        Double.parseDouble(utils.longValueToSave(tractorDetailModel.getTarget())));
                holder.progress.setProgress((int) progressPercent);
                holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) progressPercent)));
            } else if (tractorDetailModel.getTabType() == 1 || tractorDetailModel.getTabType() == 2) {
                // The name is forced visible even on a grouped row, so the user name still shows
                // while the code stays hidden under the grouping rule above.
                holder.txtName.setVisibility(View.VISIBLE);
                holder.llGrossReturn.setVisibility(View.VISIBLE);
                holder.txtGross.setText(tractorDetailModel.getGrossCount());
                holder.txtReturn.setText(tractorDetailModel.getReturnCount());

                holder.txtName.setText(tractorDetailModel.getUserName());
                holder.txtCode.setText(tractorDetailModel.getDealerShipCode());

                holder.txtActual.setText(tractorDetailModel.getTractorSold());
                holder.txtTarget.setText(tractorDetailModel.getTarget());

                float progressPercent = utils.getPercentage(Double.parseDouble(utils.longValueToSave(tractorDetailModel.getTractorSold())),
                        Double.parseDouble(utils.longValueToSave(tractorDetailModel.getTarget())));
                holder.progress.setProgress((int) progressPercent);
                holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) progressPercent)));
            } else if (tractorDetailModel.getTabType() == 3) {
                // Tab 3 replaces the common actual/target panel with the model and colour panels
                // and uses the shared title/value pair for the sold count.
                holder.llCommon.setVisibility(View.GONE);
                holder.llGrossReturn.setVisibility(View.VISIBLE);
                holder.llTractorModel.setVisibility(View.VISIBLE);
                holder.llColourLayout.setVisibility(View.VISIBLE);

                holder.txtGross.setText(tractorDetailModel.getGrossCount());
                holder.txtReturn.setText(tractorDetailModel.getReturnCount());

                holder.txtName.setText(tractorDetailModel.getDealerShipName());
                holder.txtCode.setText(tractorDetailModel.getDealerShipCode());
                holder.txtCode.setText(tractorDetailModel.getDealerShipCode());

                holder.txtTitle.setText(ctx.getResources().getString(R.string.TRACTOR_SOLD));
                holder.txtValue.setText(tractorDetailModel.getTractorSold());

                // Colour is matched case-insensitively against BLUE and RED to pick the icon. Any
                // other value hides the whole colour layout.
                if (tractorDetailModel.getColour().equalsIgnoreCase("BLUE")) {
                    holder.ivColor.setImageResource(R.drawable.ic_tractor_blue);
                } else if (tractorDetailModel.getColour().equalsIgnoreCase("RED")) {
                    holder.ivColor.setImageResource(R.drawable.ic_tractor_red);
                } else {
                    holder.llColourLayout.setVisibility(View.GONE);
                }
            } else {
                // Fallback for tab types other than 0 to 3. Counts and the sold value go into the
                // subdivision panel, and the common, model and colour panels are hidden.
                holder.llCommon.setVisibility(View.GONE);
                holder.llTractorModel.setVisibility(View.GONE);
                holder.llColourLayout.setVisibility(View.GONE);
                holder.llSubDivision.setVisibility(View.VISIBLE);
                holder.txtSubDivisionGross.setText(tractorDetailModel.getGrossCount());
                holder.txtSubDivisionReturn.setText(tractorDetailModel.getReturnCount());

                holder.txtName.setText(tractorDetailModel.getDealerShipName());
                holder.txtCode.setText(tractorDetailModel.getDealerShipCode());

                holder.txtSubDivisionActual.setText(tractorDetailModel.getTractorSold());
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
        // Created on first request and reused for every later search.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtCode, txtActual, txtTarget, txtTitle, txtValue;
        ProgressBar progress;
        ImageView imgReport, ivColor;
        LinearLayout llCommon, llColourLayout, llTractorModel, llGrossReturn;
        TextView txtGross, txtReturn, txtSubDivisionGross,txtSubDivisionReturn,txtSubDivisionActual;
        RelativeLayout llSubDivision;
        CardView row;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtBranch = itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtActual = itemView.findViewById(R.id.txtActual);
            txtTarget = itemView.findViewById(R.id.txtTarget);
            progress = itemView.findViewById(R.id.progress);
            imgReport = itemView.findViewById(R.id.imgReport);
            row = itemView.findViewById(R.id.row);
            llTractorModel = itemView.findViewById(R.id.llTractorModel);
            llCommon = itemView.findViewById(R.id.llCommon);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtValue = itemView.findViewById(R.id.txtValue);
            ivColor = itemView.findViewById(R.id.ivColor);
            llColourLayout = itemView.findViewById(R.id.llColourLayout);
            llGrossReturn = itemView.findViewById(R.id.llGrossReturn);
            txtGross = itemView.findViewById(R.id.txtGross);
            txtReturn = itemView.findViewById(R.id.txtReturn);
            txtSubDivisionGross = itemView.findViewById(R.id.txtSubDivisionGross);
            txtSubDivisionReturn = itemView.findViewById(R.id.txtSubDivisionReturn);
            txtSubDivisionActual = itemView.findViewById(R.id.txtSubDivisionActual);
            llSubDivision = itemView.findViewById(R.id.llSubDivision);
        }
    }

    /**
     * Matches a query against the location, dealership name and user name of each entry in
     * AllItems.
     */
    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query is lower-cased and compared against lower-cased fields, so matching
            // ignores case. For example, "pun" matches the location "Pune".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // A non-empty query builds a new list of the entries where any of the three fields
            // contains it. An empty query returns AllItems itself, not a copy.
            if (constraint != null && constraint.length() > 0) {
                List<TractorDetailModelDealerWise> foundItme = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    if (((TractorDetailModelDealerWise) AllItems.get(i)).getLocation().toLowerCase().contains(constraint.toString())
                            || ((TractorDetailModelDealerWise) AllItems.get(i)).getDealerShipName().toLowerCase().contains(constraint.toString())
                            || ((TractorDetailModelDealerWise) AllItems.get(i)).getUserName().toLowerCase().contains(constraint.toString())) {
                        foundItme.add(((TractorDetailModelDealerWise) AllItems.get(i)));
                    }
                }
                result.count = foundItme.size();
                result.values = foundItme;
            } else {
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread, so items can be swapped and the adapter
            // refreshed here directly. The count reported to the pager fragment is the size after
            // filtering.
            items = (List<?>) results.values;
            if (frag instanceof TractorSalesPagerFragment)
                ((TractorSalesPagerFragment) frag).updateCount(items.size());
            notifyDataSetChanged();
        }
    }
}
