/*
 * Lists per-dealer job card summaries for the current filter, dealer and job card type of the
 * parent JobCardPagerFragment. refresh first copies those values from the parent, then
 * setDealershipData queries the job card provider and setupList rebuilds the adapter or shows the
 * empty message. The parent can call refresh to reload and search to filter the loaded rows.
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
import com.beltatix.cdms.adapters.JobCardDetailsAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblJobCardDetails;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.JobCardModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class JobCardDetailFragment extends BaseFragment {

    RecyclerView rvGeneric;
    RecyclerView.LayoutManager rvLayoutManager;
    JobCardDetailsAdapter adapter;
    TextView txtEmpty, txtCount;

    private View view;
    Utilities utils;

    FilterTypeModel selectedFilter;
    int VERTICAL_ITEM_SPACE = 20;

    List<JobCardModel> dataList;
    int jobCardType = 0;

    DealerModel dealerModel;

    /**
     * Comma-separated dealer ids, placed as-is inside the IN ( ... ) clause when all dealers are
     * selected.
     */
    String dealerIDs = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // The inflated view is cached, so setup and the first refresh run only once per fragment
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils=Utilities.getInstance(getActivity());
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

        // Loads the data during setup so the list is filled the first time it is shown.
        refresh();
    }

    public void setDealershipData() {
        // Returns early when the fragment is detached, since the query below needs a context and
        // resources.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // For dealer "12" the selection becomes "DealerId = 12 AND IsJobCardPostWarranty = ? AND
        // FILTER_TYPE = ? ". For dealer "0" it becomes "DealerId IN ( <dealerIDs> ) AND ..." with
        // the same two placeholders.
        Cursor tblData;

        // A dealer ID of zero means all dealers in the current filter
        String selection = (!dealerModel.getDealerID().equalsIgnoreCase(getResources().getString(R.string.ZERO)) ?
                "DealerId = " + dealerModel.getDealerID() + " AND " :
                "DealerId IN ( " + dealerIDs +
                        " ) AND ") + "IsJobCardPostWarranty = ? AND " +
                "FILTER_TYPE = ? ";

        // Fills the two placeholders in order: the job card type as text, then the filter
        // identifier.
        String[] selectionArgs = { String.valueOf( jobCardType),selectedFilter.getIdentifier()};


        tblData = getContext().getContentResolver().query(TblJobCardDetails.BASE_CONTENT_URI,
                null, selection, selectionArgs, "DealerCode COLLATE NOCASE");


        dataList = new ArrayList<>();

        if (tblData != null && tblData.getCount() > 0) {

            for (int i = 0; i < tblData.getCount(); i++) {
                tblData.moveToNext();
                JobCardModel jobCardModel = new JobCardModel();

                jobCardModel.setBranchID(tblData.getString(tblData.getColumnIndex("BranchId")));
                jobCardModel.setLocation(tblData.getString(tblData.getColumnIndex("Location")));
                jobCardModel.setTarget(tblData.getString(tblData.getColumnIndex("Target")));
                // The model's actual figure comes from the JCCount column.
                jobCardModel.setActual(tblData.getString(tblData.getColumnIndex("JCCount")));
                jobCardModel.setDealershipCode(tblData.getString(tblData.getColumnIndex("DealerCode")));
                jobCardModel.setDealershipName(tblData.getString(tblData.getColumnIndex("DealershipName")));
                jobCardModel.setAmount(utils.decimalToStringConversion(tblData.getDouble(tblData.getColumnIndex("Amount"))));

                dataList.add(jobCardModel);
            }
            tblData.close();
        }

        setupList();
    }

    private void setupList() {
        if (dataList != null && dataList.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
            adapter = new JobCardDetailsAdapter(dataList);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }


    /**
     * Copies the filter, selected dealer, job card type and dealer id list from the parent. When
     * the parent is not a JobCardPagerFragment, the fields keep their previous values.
     */
    public void getFilter() {
        if (getParentFragment() instanceof JobCardPagerFragment) {
            selectedFilter = ((JobCardPagerFragment) getParentFragment()).getFilter();
            dealerModel = ((JobCardPagerFragment) getParentFragment()).getSelectedDealer();
            jobCardType = ((JobCardPagerFragment) getParentFragment()).getJobCardType();
            dealerIDs = ((JobCardPagerFragment) getParentFragment()).getCursorFilter();
        }


    }

    public void search(CharSequence s) {
        // Filtering does nothing until a load has created the adapter.
        if (adapter != null) {
            adapter.getFilter().filter(s.toString());
        }
    }

    public void updateCount(int records) {
        txtCount.setText( getResources().getString(R.string.RECORDS, records));
    }

    public void refresh() {
        // The parent's values are copied first because the query reads all four of them.
        getFilter();
        setDealershipData();
    }

    public void onRowClick(int pos) {

    }
}
