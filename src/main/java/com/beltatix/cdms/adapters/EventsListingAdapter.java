/*
 * Shows event cards (name, date, type, level) in a RecyclerView, filters them by prefix and
 * forwards taps to the pager fragment. items is what the list displays and allItems the full set;
 * NameFilter searches allItems and publishes a new items list along with its size to the fragment
 * in R.id.mainContainer. onCreateViewHolder captures the context, fragment manager and Utilities
 * before any bind uses them.
 */
package com.beltatix.cdms.adapters;

import android.content.Context;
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
import com.beltatix.cdms.fragments.SatkarEventsPagerFragment;
import com.beltatix.cdms.models.EventListingModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class EventsListingAdapter extends RecyclerView.Adapter<EventsListingAdapter.viewHolder> implements Filterable {
    private Context ctx;
    private NameFilter nameFilter;
    private Utilities utils;
    private FragmentManager fm;
    private Fragment frag = null;
    private int eventType = 0;
    /**
     * items is replaced by filter results; allItems keeps the constructor's list for every search.
     */
    private List<EventListingModel> items, allItems;

    public EventsListingAdapter(List<EventListingModel> items, int eventType) {
        this.items = items;
        this.allItems = items;
        this.eventType = eventType;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_events_row, parent, false);
        // The parent's context must be a BaseCompatActivity, otherwise this cast throws
        // ClassCastException.
        fm = ((BaseCompatActivity) ctx).getSupportFragmentManager();
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {
        // Re-read on every bind; both the click handler and publishResults use the latest value.
        frag = fm.findFragmentById(R.id.mainContainer);
        holder.tvEventName.setText(items.get(position).getEventName());
        holder.tvEventDate.setText(items.get(position).getEventDate());
        holder.tvEventType.setText(items.get(position).getEventType());
        holder.tvEventLevel.setText(items.get(position).getEventLevel());
        // The tap reads holder.getAdapterPosition() at click time, so it sends the event now at
        // that row in items; frag is cast straight to SatkarEventsPagerFragment.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SatkarEventsPagerFragment) frag).onRowClick(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        private TextView tvEventName, tvEventDate, tvEventType, tvEventLevel;
        private CardView row;

        public viewHolder(View itemView) {
            super(itemView);
            tvEventName = itemView.findViewById(R.id.tvEventName);
            tvEventDate = itemView.findViewById(R.id.tvEventDate);
            tvEventType = itemView.findViewById(R.id.tvEventType);
            tvEventLevel = itemView.findViewById(R.id.tvEventLevel);
            row = itemView.findViewById(R.id.row);
        }
    }

    private class NameFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence inputConstraint) {
            // Lowercased so the comparison below, done against lowercased fields, ignores case.
            String filterString = inputConstraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<EventListingModel> filterList = new ArrayList<>();
                List<EventListingModel> temp = allItems;
                for (int j = 0; j < temp.size(); j++) {
                    EventListingModel m = temp.get(j);
                    // Prefix match on name, level or type: "con" matches an event named
                    // "Conference" but not "Reconnect".
                    if (m.getEventName().toLowerCase().startsWith(filterString.toString()) || m.getEventLevel().toLowerCase().startsWith(filterString.toString()) || m.getEventType().toLowerCase().startsWith(filterString.toString())) {
                        filterList.add(m);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // An empty query publishes allItems itself, undoing any earlier narrowing.
                results.count = allItems.size();
                results.values = allItems;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence arg0, FilterResults results) {
            // Runs on the main thread after filtering, swapping the list before the full refresh
            // and the count update.
            items = (List<EventListingModel>) results.values;
            notifyDataSetChanged();
            if (frag instanceof SatkarEventsPagerFragment)
                ((SatkarEventsPagerFragment) frag).updateCount(items.size());
        }
    }
}
