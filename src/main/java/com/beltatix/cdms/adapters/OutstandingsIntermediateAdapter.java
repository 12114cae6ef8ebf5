/*
 * Lists intermediaries with a name, an optional location and the spares amount they owe, and lets
 * a search text filter them by name or location. items is the list that is shown, and AllItems is
 * the full list that each filter pass searches. Both are typed List<?>, and each element is cast
 * to OutstandingsIntermediateModel when it is bound or filtered, so any other element type throws
 * ClassCastException.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseCompatActivity;
import com.beltatix.cdms.models.OutstandingsIntermediateModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class OutstandingsIntermediateAdapter extends RecyclerView.Adapter<OutstandingsIntermediateAdapter.viewHolder> implements Filterable {
    private List<?> items;
    private List<?> AllItems;
    private Fragment frag = null;
    private Utilities utils;
    private FragmentManager fm;
    private NameFilter nameFilter;

    public OutstandingsIntermediateAdapter(List<?> items) {
        this.items = items;
        // Both fields point to the same list passed in, not to a copy.
        AllItems = items;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_outstandings_intermediate_row, parent, false);
        // The parent's context must be a BaseCompatActivity for this cast to work.
        fm = ((BaseCompatActivity) mContext).getSupportFragmentManager();
        utils = Utilities.getInstance(mContext);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        frag = fm.findFragmentById(R.id.mainContainer);
        OutstandingsIntermediateModel item = (OutstandingsIntermediateModel) items.get(position);
        // The code line is hidden on every row.
        holder.txtCode.setVisibility(View.GONE);
        holder.txtName.setText(item.getName());
        // Both branches set visibility because a recycled holder may have hidden the location for
        // an earlier item.
        if (utils.isEmptyString(item.getLocation()))
            holder.txtLocation.setVisibility(View.GONE);
        else {
            holder.txtLocation.setVisibility(View.VISIBLE);
            holder.txtLocation.setText(item.getLocation());
        }
        // The amount goes through longValueToSave, is parsed as a double and is then formatted, so
        // the string it returns must parse, or Double.parseDouble throws.
        holder.txtSpares.setText(utils.formatToDecimalFormat(Double.parseDouble(utils.longValueToSave(item.getSparesOutstanding()))));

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

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtCode, txtSpares, txtLocation;
        CardView row;

        public viewHolder(View view) {
            super(view);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtLocation = (TextView) view.findViewById(R.id.txtLocation);
            txtCode = (TextView) view.findViewById(R.id.txtCode);
            txtSpares = (TextView) view.findViewById(R.id.txtSpares);
            row = (CardView) view.findViewById(R.id.row);
        }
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
            // The constraint must not be null, because toString is called on it before any check.
            CharSequence filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString.length() > 0) {
                ArrayList<Object> tempRecipientList = new ArrayList<Object>();
                for (int i = 0; i < AllItems.size(); i++) {
                    // A case-insensitive substring match. The location is tested only when it is
                    // non-empty, so a null location does not throw, but the name must not be null.
                    // For example, "nag" matches a location of "Nagpur".
                    if (((OutstandingsIntermediateModel) AllItems.get(i)).getName().toLowerCase().contains(filterString.toString()) ||
                            (!TextUtils.isEmpty(((OutstandingsIntermediateModel) AllItems.get(i)).getLocation()) && ((OutstandingsIntermediateModel) AllItems.get(i)).getLocation().toLowerCase().contains(filterString.toString()))) {
                        tempRecipientList.add(AllItems.get(i));
                    }
                }
                results.count = tempRecipientList.size();
                results.values = tempRecipientList;
            } else {
                // An empty query restores the full list, so every intermediary is shown again.
                results.count = AllItems.size();
                results.values = AllItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the matches and redraws every row; the full list in
            // AllItems is left as it was for the next search.
            items = (List<?>) results.values;
            notifyDataSetChanged();
        }
    }
}
