/*
 * Shows implement sales rows for one dealer, or for a list of dealers, under the filter chosen in
 * the parent pager fragment. refresh first copies the filter, dealer and dealer-ID list from the
 * parent, then queries the implements content provider. Each cursor row is mapped to an
 * ImplementsModel, and the list goes to a new adapter, or the empty text is shown instead. The
 * inflated view is kept in a field, so the views are wired and the first load runs once per
 * fragment instance.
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
import com.beltatix.cdms.adapters.ImplementsDetailAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblImplementsDetails;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.ImplementsModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ImplementsDetailsFragment extends BaseFragment {
    RecyclerView rvGeneric;
    TextView txtEmpty, txtCount;

    FilterTypeModel selectedFilter;
    DealerModel dealerModel;
    List<ImplementsModel> dataList;

    ImplementsDetailAdapter adapter;
    RecyclerView.LayoutManager rvLayoutManager;

    Utilities utils;

    int VERTICAL_ITEM_SPACE = 20;
    private View view;
    String dealerIDs = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Later initUI calls return the kept view, skipping initViews and its refresh.
        if (view == null) {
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

        // The first load runs only after the views are found, because setupList writes to
        // txtEmpty, txtCount and rvGeneric.
        refresh();
    }

    public void setDealershipData() {
        String selection = null;
        // getResources and getContext need an attached fragment; when detached nothing loads and
        // dataList keeps its old value.
        if (isAdded() && getActivity() != null) {
            // A dealer ID equal to the ZERO string means all dealers, so dealerIDs is pasted into
            // an IN clause, e.g. "3,7" gives "dealerId IN ( 3,7 ) AND FILTER_TYPE = ? AND IsSales
            // = ? ".
            if (!dealerModel.getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO))) {
                selection = "dealerId = " + dealerModel.getDealerID() + " AND ";
            } else {
                selection = "dealerId IN ( " + dealerIDs + " ) AND ";
            }
            // The selection ends in " AND " so the two bound clauses complete it; rows come back
            // sorted by dealer code, ignoring case.
            Cursor cur = getContext().getContentResolver().query(TblImplementsDetails.BASE_CONTENT_URI, null,
                    selection + "FILTER_TYPE = ? AND IsSales = ? ",
                    new String[]{selectedFilter.getIdentifier(), utils.getDashboardType(getContext())},
                    "DealerCode COLLATE NOCASE");
            // A fresh list per call makes a reload replace rows rather than append; a null or
            // empty cursor leaves it empty, which shows the empty state.
            dataList = new ArrayList<>();

            if (cur != null && cur.getCount() > 0) {
                for (int i = 0; i < cur.getCount(); i++) {
                    // The cursor starts before the first row, so the first moveToNext lands on row
                    // 0.
                    cur.moveToNext();
                    ImplementsModel item = new ImplementsModel();
                    item.setBranchID(cur.getString(cur.getColumnIndex("BranchId")));
                    item.setLocation(cur.getString(cur.getColumnIndex("Location")));
                    // Amounts are formatted here, so the adapter only receives display strings.
                    item.setTarget(utils.decimalToStringConversion(cur.getDouble(cur.getColumnIndex("Target"))));
                    item.setActual(utils.decimalToStringConversion(cur.getDouble(cur.getColumnIndex("ActualAmt"))));
                    item.setDealershipCode(cur.getString(cur.getColumnIndex("DealerCode")));
                    item.setDealershipName(cur.getString(cur.getColumnIndex("DealershipName")));
                    dataList.add(item);
                }
                cur.close();
            }
            setupList();
        }
    }

    private void setupList() {
        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);

            txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));

            // Each load builds a new adapter, dropping any search filter applied to the previous
            // one.
            adapter = new ImplementsDetailAdapter(dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    public void getFilter() {
        if (getParentFragment() instanceof ImplementsPagerFragment) {
            // When the parent is not the pager, the three fields keep their earlier values, which
            // are null or empty on the first call.
            selectedFilter = ((ImplementsPagerFragment) getParentFragment()).getFilter();
            dealerModel = ((ImplementsPagerFragment) getParentFragment()).getSelectedDealer();
            dealerIDs = ((ImplementsPagerFragment) getParentFragment()).getCursorFilter();
        }
    }

    public void search(CharSequence query) {
        if(adapter!=null){
            // adapter stays null until a load returns at least one row, so searching before then
            // does nothing.
            adapter.getFilter().filter(query.toString());
        }
    }

    public void onRowClick(int position) {
    }

    public void updateCount(int count) {
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
    }

    public void refresh() {
        // getFilter must run first, since the query reads the fields it sets.
        getFilter();
        setDealershipData();
    }
}
