/*
 * Lists oil figures per dealership from the local content provider in a RecyclerView, with a
 * record count and an empty message. refresh first pulls the selected filter, dealer and dealer ID
 * list from the parent XmOilPagerFragment. setDealershipData then queries the table, maps each row
 * into an XMOilModel and hands the list to setupList. The first refresh runs from initViews when
 * the view is built; the parent can call refresh or search later.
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
import com.beltatix.cdms.adapters.XMOilDetailsAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblXMOilDetails;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.XMOilModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class XMOilDetailFragment extends BaseFragment {
    private View view;
    RecyclerView rvGeneric;
    Utilities utils;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * Spacing passed to VerticalSpaceItemDecoration between rows.
     */
    int VERTICAL_ITEM_SPACE = 20;
    List<XMOilModel> dataList;
    XMOilDetailsAdapter adapter;
    FilterTypeModel selectedFilter;
    DealerModel dealerModel;
    /**
     * Dealer IDs placed inside the IN ( ... ) clause when the ZERO dealer is selected; filled by
     * getFilter.
     */
    String dealerIDs = "";

    TextView txtEmpty, txtCount;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Built once and cached, so the initial data load through initViews happens only on this
        // first build.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    private void initViews() {
        rvGeneric = view.findViewById(R.id.rvGeneric);

        txtEmpty = view.findViewById(R.id.txtEmpty);
        txtCount = view.findViewById(R.id.txtCount);

        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        // Loads data immediately, so the parent must already be able to supply a filter and dealer
        // when this view is created.
        refresh();
    }


    public void setDealershipData() {
        // Skips the work while the fragment is detached, because context and resources are needed
        // below.
        if (isAdded() && getActivity() != null) {
            utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);


            // A specific dealer is matched by its ID, while the ZERO value selects every dealer in
            // dealerIDs. For dealerIDs "12, 15" the selection becomes DealerId IN ( 12, 15 ) AND
            // FILTER_TYPE = ? AND IsSales = ?.
            String filter = !dealerModel.getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO)) ?
                    "DealerId = " + dealerModel.getDealerID() + " AND " :
                    "DealerId IN ( " + dealerIDs + " ) AND ";

            // The filter identifier and the dashboard type are bound as arguments, and rows come
            // back sorted by dealer code ignoring case.
            Cursor cursor = getContext().getContentResolver().query(TblXMOilDetails.BASE_CONTENT_URI,
                    null,
                    filter + "FILTER_TYPE = ? AND IsSales = ? ",
                    new String[]{selectedFilter.getIdentifier(), utils.getDashboardType(getContext())},
                    "DealerCode COLLATE NOCASE");

            dataList = new ArrayList<>();

            if (cursor != null && cursor.getCount() > 0) {
                // The cursor starts before the first row, so each moveToNext advances exactly one
                // row across count iterations.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    XMOilModel item = new XMOilModel();
                    item.setBranchID(cursor.getString(cursor.getColumnIndex("BranchId")));
                    item.setLocation(cursor.getString(cursor.getColumnIndex("Location")));

                    // Numeric target and actual amounts are stored as formatted strings for
                    // display.
                    item.setTarget(utils.decimalToStringConversion(cursor.getDouble(cursor.getColumnIndex("Target"))));
                    item.setActual(utils.decimalToStringConversion(cursor.getDouble(cursor.getColumnIndex("ActualAmt"))));

                    item.setDealershipCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                    item.setDealershipName(cursor.getString(cursor.getColumnIndex("DealershipName")));

                    dataList.add(item);
                }
                // The cursor is closed in both branches, including when it has no rows.
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            setupList();
        }
    }

    private void setupList() {
        // An empty or unset list shows the empty message and a zero count instead of building an
        // adapter.
        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));

            // Each refresh with data builds a fresh adapter that replaces the previous one.
            adapter = new XMOilDetailsAdapter(dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    public void getFilter() {
        // When the parent is not the pager fragment, the previous filter, dealer and ID values
        // stay in place.
        if (getParentFragment() instanceof XmOilPagerFragment) {
            selectedFilter = ((XmOilPagerFragment) getParentFragment()).getFilter();
            dealerModel = ((XmOilPagerFragment) getParentFragment()).getSelectedDealer();
            dealerIDs = ((XmOilPagerFragment) getParentFragment()).getCursorFilter();
        }
    }

    /**
     * Search only narrows the current adapter's rows; before any data has loaded there is no
     * adapter and the query is ignored.
     */
    public void search(CharSequence query) {
        if (adapter != null)
            adapter.getFilter().filter(query.toString());
    }

    public void updateCount(int count) {
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    public void onRowClick(int position) {

    }

    public void refresh() {
        getFilter();
        setDealershipData();
    }
}
