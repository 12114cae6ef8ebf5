/*
 * Fills enquiry summary cards (name, location, hot/warm/cold counts, target, progress bar and hit
 * ratio) in a RecyclerView and narrows them with a text filter. The constructor stores one list as
 * both the shown list (items) and the search source (AllItems). NameFilter builds a subset from
 * AllItems on each query, swaps it into items and reports the new size to the fragment hosted in
 * R.id.mainContainer. onCreateViewHolder must run before any bind, because it captures the
 * context, fragment manager and Utilities that binding and filtering use. A row tap passes the
 * shown list and the row position to that fragment when it is an EnquiryIntermediateFragment.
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.EnquiryIntermediateFragment;
import com.beltatix.cdms.models.EnquiryDetailsModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class EnquiryIntermediateAdapter extends RecyclerView.Adapter<EnquiryIntermediateAdapter.viewHolder> implements Filterable {
    Context ctx;
    /**
     * List currently displayed; publishResults replaces it with each filter result.
     */
    List<?> items;
    /**
     * Unfiltered source that every query searches; it starts as the same list reference as items.
     */
    List<?> AllItems;
    NameFilter nameFilter;
    FragmentManager fm;
    /**
     * Refreshed on every bind, so filter results reach the fragment only after at least one row
     * has been bound.
     */
    Fragment frag = null;
    Utilities utils;

    public EnquiryIntermediateAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;

    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_enquiry_row, parent, false);
        // The parent's context must be a BaseCompatActivity, otherwise this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);

    }


    @Override
    public void onBindViewHolder(final viewHolder myView, final int position) {
        // Looked up again on each bind so clicks and filter results go to whatever fragment
        // currently occupies the container.
        frag = fm.findFragmentById(R.id.mainContainer);
        // Only EnquiryDetailsModel items have their fields written; other items still get the
        // click listener below.
        if (items.get(position) instanceof EnquiryDetailsModel) {
            EnquiryDetailsModel model = (EnquiryDetailsModel) items.get(position);
            myView.txtCode.setVisibility(View.GONE);
            // Visibility is set in both branches because recycled holders may carry the previous
            // row's state.
            if (utils.isEmptyString(model.getLocation())) {
                myView.txtBranch.setVisibility(View.GONE);
            } else {
                myView.txtBranch.setVisibility(View.VISIBLE);
                myView.txtBranch.setText(model.getLocation());
            }

            myView.txtName.setText(model.getName());
            myView.llActualVsTarget.setVisibility(View.VISIBLE);
            myView.llEnqCount.setVisibility(View.GONE);
            myView.txtActual.setText(model.getHotEnquiryCount());
            myView.txtTarget.setText(model.getTarget());
            myView.txtHotActual.setText(model.getHotEnquiryCount());
            myView.txtWarmValue.setText(model.getWarmEnquiryCount());
            myView.txtColdValue.setText(model.getColdEnquiryCount());
            // Hot enquiries against target, with each string first run through longValueToSave;
            // Integer.parseInt throws NumberFormatException unless that yields an integer string.
            float percentage = utils.getPercentage(Integer.parseInt(utils.longValueToSave(model.getHotEnquiryCount())), Integer.parseInt(utils.longValueToSave(model.getTarget())));
            // When isOverTarget is true the label reads "100%(+)"; otherwise the value is
            // truncated by the int cast, so a result of 66.7 shows as "66%".
            myView.txtHotPercentage.setText(utils.isOverTarget(model.getHotEnquiryCount(), model.getTarget()) ? "100%(+)" : (int) percentage + "%");
            myView.progress.setProgress((int) percentage);
            // The drawable is picked from the same truncated percentage that drives the bar.
            myView.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) percentage)));
            // Hit ratio is tractors sold against closed enquiries, converted the same way and
            // shown after the HIT_RATIO string, with the same "100%(+)" label when isOverTarget
            // holds.
            float hitRatioPercent = utils.getPercentage(Integer.parseInt(utils.longValueToSave(model.getTractorSold())), Integer.parseInt(utils.longValueToSave(model.getClosedEnquiryCount())));
            myView.txtHitRatio.setText(ctx.getResources().getString(R.string.HIT_RATIO) + " " + (utils.isOverTarget(model.getTractorSold(), model.getClosedEnquiryCount()) ? "100%(+)" : (int) hitRatioPercent + "%"));


        }

        // The listener captures the position given at bind time and reads items and frag when
        // tapped.
        myView.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (frag instanceof EnquiryIntermediateFragment) {
                    ((EnquiryIntermediateFragment) frag).onRowClick(items, position);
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
        // Created lazily once and reused for every query.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence inputConstraint) {
            // The query is lowercased and each field below is lowercased too, so matching ignores
            // case.
            String filterString = inputConstraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<EnquiryDetailsModel> filterList = new ArrayList<>();
                for (int j = 0; j < AllItems.size(); j++) {
                    // A row matches when its name contains the query or its non-empty location
                    // does; for example "pun" matches a location of "Pune". Every AllItems entry
                    // is cast to EnquiryDetailsModel.
                    if (((EnquiryDetailsModel) AllItems.get(j)).getName().toLowerCase().contains(filterString.toString()) || (!TextUtils.isEmpty(((EnquiryDetailsModel) AllItems.get(j)).getLocation()) && ((EnquiryDetailsModel) AllItems.get(j)).getLocation().toLowerCase().contains(filterString.toString()))) {
                        filterList.add(((EnquiryDetailsModel) AllItems.get(j)));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query publishes AllItems itself, restoring the full list.
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs performFiltering off the main thread and this method on it, so items is
            // only swapped here before the full refresh.
            items = (List<?>) results.values;
            notifyDataSetChanged();
            if (frag instanceof EnquiryIntermediateFragment)
                ((EnquiryIntermediateFragment) frag).updateCount(items.size());
        }
    }


    public class viewHolder extends RecyclerView.ViewHolder {
        /**
         * txtHitRatio1 and txtHotActual are hidden once here; binding still writes text into
         * txtHotActual.
         */
        TextView txtName, txtActual, txtTarget, txtCode, txtBranch, txtHotActual, txtWarmValue, txtColdValue, txtHitRatio1, txtHotPercentage, txtHitRatio;
        ProgressBar progress;
        CardView row;
        LinearLayout llEnqCount, llActualVsTarget;

        public viewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            // The branch text goes into the view with id txtSpinnerTwo.
            txtBranch = (TextView) itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = (TextView) itemView.findViewById(R.id.txtCode);
            txtActual = (TextView) itemView.findViewById(R.id.txtActual);
            txtTarget = (TextView) itemView.findViewById(R.id.txtTarget);
            txtHotPercentage = (TextView) itemView.findViewById(R.id.txtHotPercentage);
            txtHotActual = (TextView) itemView.findViewById(R.id.txtHotActual);
            txtWarmValue = (TextView) itemView.findViewById(R.id.txtWarmValue);
            txtColdValue = (TextView) itemView.findViewById(R.id.txtColdValue);
            txtHitRatio1 = (TextView) itemView.findViewById(R.id.txtHitRatio1);
            txtHitRatio = (TextView) itemView.findViewById(R.id.txtHitRatio);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            llEnqCount = (LinearLayout) itemView.findViewById(R.id.llEnqCount);
            llActualVsTarget = (LinearLayout) itemView.findViewById(R.id.llActualVsTarget);
            row = (CardView) itemView.findViewById(R.id.row);
            txtHitRatio1.setVisibility(View.GONE);
            txtHotActual.setVisibility(View.GONE);
        }
    }

}
