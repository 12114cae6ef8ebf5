/*
 * Shows job card rows in a RecyclerView and narrows them by a text filter on location or
 * dealership name. Two list references drive it: items is what is drawn and counted, and AllItems
 * is the full list that every filter pass searches. The context, fragment manager and Utilities
 * are captured in onCreateViewHolder and used by onBindViewHolder. After filtering, publishResults
 * swaps in the matching subset, redraws, and passes the new size to the JobCardPagerFragment found
 * in mainContainer. Adjacent rows with the same dealership code are grouped, so the list reads
 * correctly only when each dealership's rows are consecutive.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.JobCardPagerFragment;
import com.beltatix.cdms.models.JobCardModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class JobCardDetailsAdapter extends RecyclerView.Adapter<JobCardDetailsAdapter.viewHolder> implements Filterable {

    /**
     * items is the list being displayed and counted; AllItems keeps the constructor's full list as
     * the source for every filter pass.
     */
    List<?> items, AllItems;
    NameFilter nameFilter;
    Context ctx;
    FragmentManager fm;
    /**
     * Refreshed on every bind so publishResults can reach the fragment currently in mainContainer.
     */
    Fragment frag = null;
    Utilities utils;

    /**
     * Both fields start as the same list object; the adapter does not make a copy.
     */
    public JobCardDetailsAdapter(List<?> item) {
        this.items = item;
        AllItems = item;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_row, parent, false);
        // The parent's context is cast to BaseCompatActivity, so this adapter works only inside
        // that activity type.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        // Reset to visible first, because a recycled holder may still have these views hidden from
        // an earlier grouped row.
        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtCode.setVisibility(View.VISIBLE);

        holder.llJobCardValue.setVisibility(View.VISIBLE);

        // Items of any other type get only the visibility resets above.
        if (items.get(position) instanceof JobCardModel) {
            JobCardModel model = (JobCardModel) items.get(position);


            // Rows of the same dealership as the previous row show only the branch
            if (position != 0) {
                // Case-insensitive, so a row with code "ab12" after a row with "AB12" counts as
                // the same dealership and shows only its branch, with no trailing comma.
                if (model.getDealershipCode().equalsIgnoreCase(((JobCardModel) items.get(position - 1)).getDealershipCode())) {
                    holder.txtCode.setVisibility(View.GONE);
                    holder.txtName.setVisibility(View.GONE);
                    holder.txtBranch.setText(model.getLocation());
                } else {
                    holder.txtCode.setVisibility(View.VISIBLE);
                    holder.txtName.setVisibility(View.VISIBLE);
                    // The comma is added only when the name and code are visible alongside the
                    // branch.
                    holder.txtBranch.setText(model.getLocation() + ",");
                }
            } else {
                holder.txtCode.setVisibility(View.VISIBLE);
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtBranch.setText(model.getLocation() + ",");

            }
            holder.txtName.setText(model.getDealershipName());
            holder.txtCode.setText(model.getDealershipCode());
            holder.txtActual.setText(model.getActual());
            holder.txtTarget.setText(model.getTarget());

            // The amount string goes through longValueToSave, is parsed as a double, and is then
            // formatted with formatToDecimalFormat.
            holder.txtAmount.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getAmount()))));

            // Actual and target are parsed as ints; text that does not parse throws
            // NumberFormatException while the row binds. The percentage is truncated to an int
            // both for the bar and for choosing its drawable.
            float percent = utils.getPercentage(Integer.parseInt(utils.longValueToSave(model.getActual())), Integer.parseInt(utils.longValueToSave(model.getTarget())));
            holder.progress.setProgress((int) percent);

            holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) percent)));

        }
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not AllItems.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused after that.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtCode, txtActual, txtTarget, txtBranch, txtAmount;
        ProgressBar progress;
        ImageView imgReport;
        CardView row;
        LinearLayout llJobCardValue;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtBranch = itemView.findViewById(R.id.txtSpinnerTwo);
            txtCode = itemView.findViewById(R.id.txtCode);
            txtActual = itemView.findViewById(R.id.txtActual);
            txtTarget = itemView.findViewById(R.id.txtTarget);
            progress = itemView.findViewById(R.id.progress);
            imgReport = itemView.findViewById(R.id.imgReport);
            row = itemView.findViewById(R.id.row);
            llJobCardValue = itemView.findViewById(R.id.llJobCardValue);
            txtAmount = itemView.findViewById(R.id.txtAmount);
        }
    }


    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing the query, along with the lowercased fields below, makes matching
            // case-insensitive.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            // An empty query restores the full AllItems list.
            if (constraint != null && constraint.length() > 0) {
                ArrayList<JobCardModel> filterList = new ArrayList<>();
                for (int i = 0; i < AllItems.size(); i++) {
                    // Matches a substring of either the location or the dealership name; for
                    // example, "nor" matches a location of "North".
                    if (((JobCardModel) AllItems.get(i)).getLocation().toLowerCase().contains(constraint.toString()) || ((JobCardModel) AllItems.get(i)).getDealershipName().toLowerCase().contains(constraint.toString())) {
                        filterList.add((JobCardModel) AllItems.get(i));
                    }
                }
                result.count = filterList.size();
                result.values = filterList;
            } else {
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // The Filter contract runs this on the main thread, so it is safe to replace items and
            // notify here; the fragment then receives the filtered count.
            items = (List) filterResults.values;
            notifyDataSetChanged();
            if (frag instanceof JobCardPagerFragment) {
                ((JobCardPagerFragment) frag).updateCount(items.size());
            }
        }
    }


}
