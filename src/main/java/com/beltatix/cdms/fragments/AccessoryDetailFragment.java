/*
 * Loads and shows accessory detail rows for the dealer and filter chosen in an enclosing
 * AccessoryPagerFragment. initUI inflates the layout once, and initViews wires up the RecyclerView
 * and then calls refresh. refresh copies the filter, dealer and dealer ID list from the parent,
 * then setDealershipData queries the content provider, maps each row to an AccessoryModel and
 * passes the list to setupList. setupList shows either the list with a record count or the empty
 * message, and search forwards text to the adapter's filter.
 */
package com.beltatix.cdms.fragments;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.AccessoryDetailAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblAccessoryDetails;
import com.beltatix.cdms.models.AccessoryModel;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class AccessoryDetailFragment extends BaseFragment {

    private View view;
    Utilities utils;
    TextView txtEmpty;
    TextView txtCount;
    int VERTICAL_ITEM_SPACE = 20;
    FilterTypeModel selectedFilter;

    RecyclerView rvGeneric;
    RecyclerView.LayoutManager rvLayoutManager;

    public void onRowClick(int position) {
    }


    //region View Fragments Overrides
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils = Utilities.getInstance(getActivity());
            // Locate the Views in Layout
            initViews();

        }
        return view;
    }

    //endregion

    private void initViews() {
        // Locate Controls
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        txtCount = (TextView) view.findViewById(R.id.txtCount);

        // Set Message
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));

        // use a linear layout manager
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);

        // Item Animator
        rvGeneric.setItemAnimator(new DefaultItemAnimator());

        // Add Padding
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        // The first data load runs here, right after the views are found, so the fields it uses
        // are already set.
        refresh();
    }

    List<AccessoryModel> dataList;
    AccessoryDetailAdapter adapter;
    DealerModel dealerModel;
    /**
     * Inserted as-is into an IN clause when the selected dealer ID matches the ZERO string
     * resource.
     */
    String dealerIDs = "";


    public void setDealershipData() {
        // Returns before touching resources or the context when the fragment is detached.
        if(!isAdded() || getActivity() == null)
        {
            return;
        }
        // A dealer ID of zero means all dealers in the current filter
        String selectString = "DEALER_ID = " + dealerModel.getDealerID() + " AND ";
        if (dealerModel.getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO))) {
            selectString = "DEALER_ID IN ( " + dealerIDs + " ) AND ";
        }

        Cursor c;
        // Rows are sorted by DealerCode without regard to case.
        c = getContext().getContentResolver().query(TblAccessoryDetails.BASE_CONTENT_URI, null,
                selectString + "FILTER_TYPE = ? AND IsSales = ? "  , new String[] { selectedFilter.getIdentifier(),
                        utils.getDashboardType(getContext())},
                "DealerCode COLLATE NOCASE ");
        // A fresh list is built on every load, so an empty or null cursor leaves an empty list
        // rather than stale rows.
        dataList = new ArrayList<>();
        if (c != null && c.getCount() > 0) {
            for (int i = 0; i < c.getCount(); i++) {

                // The cursor starts before the first row, so one moveToNext per iteration lands on
                // row i.
                c.moveToNext();

                AccessoryModel model = new AccessoryModel();
                model.setBranchID(c.getString(c.getColumnIndex("BranchId")));
                model.setLocation(c.getString(c.getColumnIndex("Location")));
                // Target and ActualAmt are read as doubles and turned into display strings by
                // utils.
                model.setTarget(utils.decimalToStringConversion(c.getDouble(c.getColumnIndex("Target"))));
                model.setActual(utils.decimalToStringConversion(c.getDouble(c.getColumnIndex("ActualAmt"))));
                model.setDealershipCode(c.getString(c.getColumnIndex("DealerCode")));
                model.setDealershipName(c.getString(c.getColumnIndex("DealershipName")));
                dataList.add(model);
            }
        }
        if (c != null) {
            c.close();
        }
        // Called even when nothing matched, so the UI switches to the empty state.
        setupList();
    }

    private void setupList() {
        if (dataList != null && dataList.size() > 0) {
            // Enable List
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));

            // specify an adapter
            adapter = new AccessoryDetailAdapter(dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            // Disable List
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    public void getFilter() {
        if (getParentFragment() instanceof AccessoryPagerFragment) {
            selectedFilter =  ((AccessoryPagerFragment) getParentFragment()).getFilter();
            dealerModel =  ((AccessoryPagerFragment) getParentFragment()).getSelectedDealer();
            dealerIDs =  ((AccessoryPagerFragment) getParentFragment()).getCursorFilter();
        }
    }

    //region List + Data Related
    //==================================

    public void search(CharSequence s) {
        // The adapter stays null until a load returns rows, so until then search does nothing.
        if (adapter != null) {
            adapter.getFilter().filter(s.toString());
        }
    }

    public void updateCount(int count) {
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    public void refresh()
    {
        // Must run before setDealershipData, whose query reads selectedFilter, dealerModel and
        // dealerIDs.
        getFilter();
        setDealershipData();
    }
    //endregion
}
