/*
 * Shows a list of events passed in through the fragment arguments, with a record count and an
 * empty-state message. initUI inflates the layout once and caches it, then initViews reads the
 * event type and list, sets up the RecyclerView and calls setAdapter to pick between the list and
 * the empty message. search hands text to the adapter's filter, and updateCount rewrites the count
 * label.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.EventsListingAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.models.EventListingModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class SatkarEventsListingFragment extends BaseFragment {

    private View view;
    private RecyclerView rvGeneric;
    private LinearLayoutManager rvLayoutManager;
    private TextView txtCount, txtEmpty;
    /**
     * Gap between rows, handed to VerticalSpaceItemDecoration in initViews.
     */
    private int VERTICAL_ITEM_SPACE = 20;
    private Utilities utils;
    private DateTimeFormatter formatter;
    private ArrayList<EventListingModel> listEvents;
    private EventsListingAdapter adapter;
    private int eventType = 0;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View bindingConfiguration = this.view;
        // The view is cached, so inflation, argument reading and view setup run only on the first
        // call; later calls return the same view as is.
        if (bindingConfiguration == null) {
            this.view = inflater.inflate(R.layout.frag_tractor_detail, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return this.view;
    }

    /**
     * Initialize views
     */
    private void initViews() {

        if (getArguments() != null) {
            // The TYPE extra must be present, because the cast unboxes it to an int.
            eventType = (Integer) getArguments().get(Extras.TYPE.name());
            listEvents = (ArrayList<EventListingModel>) getArguments().getSerializable(Extras.CategoryList.name());
        }

        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        setAdapter(listEvents, eventType);
    }

    public void setAdapter(ArrayList<EventListingModel> list, int type) {
        // The choice rests on the listEvents field. A null or empty list shows the empty message,
        // sets the count to 0 and hides the RecyclerView without creating an adapter.
        if (listEvents != null && listEvents.size() > 0) {
            txtCount.setText(getString(R.string.RECORDS, listEvents.size()));
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            adapter = new EventsListingAdapter(listEvents, type);
            rvGeneric.setAdapter(adapter);
        } else {
            txtCount.setText(getString(R.string.RECORDS, 0));
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
        }
    }

    /**
     * @param text to be filtered
     */
    public void search(CharSequence text) {
        // The adapter exists only when setAdapter found events, so with no events search does
        // nothing.
        if (adapter != null) {
            adapter.getFilter().filter(text.toString());
        }
    }

    public void updateCount(int size) {
        // txtCount is found in initViews, so this works only after initUI has run.
        txtCount.setText(getResources().getString(R.string.RECORDS, size));
    }
}
