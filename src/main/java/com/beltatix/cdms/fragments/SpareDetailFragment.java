/*
 * Lists per-branch spare sale figures for the dealer and filter chosen in the parent
 * SpareSalePagerFragment. refresh first copies the filter, dealer and dealer id list from that
 * parent, then setDealershipData queries TblSpareDetailsBranchWise through the content resolver,
 * maps each row to a SpareModel and hands the list to setupList. setupList either binds a new
 * adapter and record count or shows the empty text. search passes text to the adapter's filter,
 * and updateCount rewrites the count line.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SpareDetailsAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblSpareDetailsBranchWise;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.SpareModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SpareDetailFragment extends BaseFragment {

    private View view;
    RecyclerView rvGeneric;
    TextView txtEmpty, txtCount;
    RecyclerView.LayoutManager rvLayoutManager;
    SpareDetailsAdapter adapter;
    DealerModel dealerModel;
    FilterTypeModel selectedFilter;

    List<SpareModel> dataList;
    Utilities utils;
    /**
     * Gap passed to VerticalSpaceItemDecoration between list rows.
     */
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * Comma-separated id list from the parent's getCursorFilter, placed directly inside the IN
     * clause when the selected dealer id equals the ZERO string.
     */
    String dealerIDs = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // Views and the first load happen only on the first inflate; later initUI calls return the
        // cached view, so new data arrives only through refresh.
        if (null == view) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        // Refresh screen
        refresh();
    }

    public void onRowClick(int position) {

    }

    public void setDealershipData() {
        // Querying needs getResources and getContext, so nothing is loaded while the fragment is
        // detached.
        if (isAdded()) {
            if (getActivity() != null) {
                String query = "";
                String[] selectionArgs;
                // A specific dealer binds its id as the first of three arguments, e.g. dealer "12"
                // gives "DealerId = ? AND FILTER_TYPE = ? AND IsSales = ?" with {"12", filter,
                // dashboardType}; the ZERO id instead matches every id in dealerIDs and binds only
                // two. dealerModel and selectedFilter must already be set by getFilter.
                if (!dealerModel.getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO))) {
                    query = "DealerId = ? AND ";
                    selectionArgs = new String[]{dealerModel.getDealerID(), selectedFilter.getIdentifier(), utils.getDashboardType(getContext())};
                } else {
                    query = "DealerId IN ( " + dealerIDs + " ) AND ";
                    selectionArgs = new String[]{selectedFilter.getIdentifier(), utils.getDashboardType(getContext())};
                }

                // A null projection returns all columns, and rows are ordered by DealerCode
                // ignoring case.
                Cursor cursor = getContext().getContentResolver().query(TblSpareDetailsBranchWise.BASE_CONTENT_URI,
                        null,
                        query + "FILTER_TYPE = ? AND IsSales = ? ",
                        selectionArgs,
                        "DealerCode COLLATE NOCASE");

                // The list is rebuilt on every call, so a null or empty cursor leaves it empty and
                // setupList shows the empty state.
                dataList = new ArrayList<>();
                if (null != cursor && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // The cursor starts before the first row, so each moveToNext lands on row
                        // i.
                        cursor.moveToNext();
                        SpareModel model = new SpareModel();
                        model.setBranchID(cursor.getString(cursor.getColumnIndex("BranchId")));
                        model.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                        // Target and ActualAmt are read as doubles and stored as strings formatted
                        // by decimalToStringConversion.
                        model.setTarget(utils.decimalToStringConversion(cursor.getDouble(cursor.getColumnIndex("Target"))));
                        model.setActual(utils.decimalToStringConversion(cursor.getDouble(cursor.getColumnIndex("ActualAmt"))));
                        model.setDealershipCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                        model.setDealershipName(cursor.getString(cursor.getColumnIndex("DealershipName")));
                        dataList.add(model);
                    }
                }
                if (null != cursor) {
                    cursor.close();
                }
                setupList();
            }
        }
    }

    private void setupList() {
        if (null != dataList && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            // The RECORDS format receives the row count, and a new adapter is created for each
            // load.
            txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new SpareDetailsAdapter(dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            dataList = new ArrayList<>();
        }
    }

    // Read the current filter, dealer and dealer ids from the parent pager
    public void getFilter() {
        // If the parent is not a SpareSalePagerFragment, the fields keep their previous values,
        // which are null before any successful read.
        if (getParentFragment() instanceof SpareSalePagerFragment) {
            selectedFilter = ((SpareSalePagerFragment) getParentFragment()).getFilter();
            dealerModel = ((SpareSalePagerFragment) getParentFragment()).getSelectedDealer();
            dealerIDs = ((SpareSalePagerFragment) getParentFragment()).getCursorFilter();
        }
    }

    public void search(CharSequence newText) {
        // Does nothing until setupList has created an adapter.
        if (null != adapter) {
            adapter.getFilter().filter(newText.toString());
        }
    }

    public void updateCount(int count) {
        // Uses the same RECORDS format as setupList, so a caller can show a count other than the
        // full list size.
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    /*
     * Refresh screen to get latest data for the current selection
     * */
    public void refresh() {
        /* Append filter details */
        getFilter();
        // Setup data according to selected filter and dealer
        setDealershipData();
    }
}
