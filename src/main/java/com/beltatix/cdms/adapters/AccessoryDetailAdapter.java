/*
 * Shows one card per accessory record with its dealership, branch, actual and target figures and a
 * coloured progress bar, and lets the list be narrowed by a text query. Two list references are
 * kept: AllItems is the full list passed in, and items is what is currently shown; NameFilter
 * reads the first and replaces the second. The context and fragment manager are captured when a
 * holder is created. Each bind re-reads the fragment in mainContainer so that a finished filter
 * can report its row count to an AccessoryPagerFragment.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.fragments.AccessoryPagerFragment;
import com.beltatix.cdms.models.AccessoryModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AccessoryDetailAdapter extends RecyclerView.Adapter<AccessoryDetailAdapter.viewHolder> implements Filterable {

    private List<?> items;
    /**
     * Full list from the constructor; filtering always starts from it, so a new query does not
     * narrow the previous result.
     */
    private List<?> AllItems;
    private Utilities utils;
    private Context ctx;
    private FragmentManager fm;
    private Fragment frag = null;
    private NameFilter nameFilter;

    public AccessoryDetailAdapter(List<?> items) {
        this.items = items;
        this.AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The context must be a BaseCompatActivity, since the cast below throws ClassCastException
        // otherwise; ctx, fm and utils set here are used by every bind.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_row, parent, false);
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {

        // Looked up on every bind so publishResults later talks to whichever fragment currently
        // fills mainContainer; until a row is bound, frag stays null and no count is sent.
        frag = fm.findFragmentById(R.id.mainContainer);
        // Holders are recycled, so both labels are made visible first; a holder that hid them for
        // a repeated dealership would otherwise keep them hidden.
        holder.txtName.setVisibility(View.VISIBLE);
        holder.txtCode.setVisibility(View.VISIBLE);

        AccessoryModel model = null;

        if (items.get(position) instanceof AccessoryModel) {

            model = (AccessoryModel) items.get(position);

            // Consecutive rows of the same dealership show its name and code only once
            if (position != 0) {

                // Grouping compares with the row just before it in the shown list, so after
                // filtering it follows the filtered order. Example: codes D1, d1, D2 show name and
                // code on rows 0 and 2 only, because the match ignores case; rows that show the
                // header also get a trailing comma after the branch.
                AccessoryModel previousModel = (AccessoryModel) items.get(position - 1);

                if (model.getDealershipCode().equalsIgnoreCase(previousModel.getDealershipCode())) {

                    holder.txtCode.setVisibility(View.GONE);
                    holder.txtName.setVisibility(View.GONE);
                    holder.txtBranch.setText(model.getLocation());
                } else {

                    holder.txtCode.setVisibility(View.VISIBLE);
                    holder.txtName.setVisibility(View.VISIBLE);
                    holder.txtBranch.setText(model.getLocation() + ",");
                }
            } else {

                holder.txtCode.setVisibility(View.VISIBLE);
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtBranch.setText(model.getLocation() + ",");
            }

            holder.txtName.setText(model.getDealershipName());
            holder.txtCode.setText(model.getDealershipCode());
            // Each amount goes through longValueToSave and is parsed as a double before
            // formatting; a string that is not a number makes parseDouble throw
            // NumberFormatException.
            holder.txtActual.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getActual()))));
            holder.txtTarget.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(model.getTarget()))));
            float value = utils.getPercentage(Double.parseDouble(utils.longValueToSave(model.getActual())), Double.parseDouble(utils.longValueToSave(model.getTarget())));
            // The percentage is truncated to an int (87.9 becomes 87), and the same truncated
            // value picks the progress drawable, so colour and bar length agree.
            holder.progress.setProgress((int) value);
            holder.progress.setProgressDrawable(ctx.getResources().getDrawable(utils.returnProgressDrawable((int) value)));
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {

        // Created once and reused for every later query.
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtBranch, txtCode, txtActual, txtTarget;
        ProgressBar progress;
        ImageView imgReport;
        CardView row;

        public viewHolder(View v) {
            super(v);

            txtName = v.findViewById(R.id.txtName);
            txtBranch = v.findViewById(R.id.txtSpinnerTwo);
            txtCode = v.findViewById(R.id.txtCode);
            txtActual = v.findViewById(R.id.txtActual);
            txtTarget = v.findViewById(R.id.txtTarget);
            progress = v.findViewById(R.id.progress);
            imgReport = v.findViewById(R.id.imgReport);
            row = v.findViewById(R.id.row);
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Both the query and the compared fields are lower-cased, so matching ignores case.
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<AccessoryModel> filteredItems = new ArrayList<AccessoryModel>();

                for (int i = 0, l = AllItems.size(); i < l; i++) {
                    // A row is kept when its location or dealership name contains the query, e.g.
                    // "north" keeps any row whose location includes North.
                    if (((AccessoryModel) AllItems.get(i)).getLocation().toLowerCase().contains(constraint.toString()) || ((AccessoryModel) AllItems.get(i)).getDealershipName().toLowerCase().contains(constraint.toString()))
                        filteredItems.add((AccessoryModel) AllItems.get(i));
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                // An empty query restores the original list reference unchanged.
                result.count = AllItems.size();
                result.values = AllItems;
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread; here the shown list is swapped and every
            // row is redrawn before the fragment gets the new count.
            items = (List<AccessoryModel>) results.values;
            notifyDataSetChanged();

            if(frag instanceof AccessoryPagerFragment)
            {
                ((AccessoryPagerFragment)frag).updateCount(items.size());
            }
        }
    }
}
