/*
 * Lists enquiry-detail rows from the TblEnquiryDetails content provider, narrowed by the filter
 * and dealer chosen in the parent EnquiryPagerFragment and by the tab type in the fragment
 * arguments. initUI inflates the layout once and calls initViews, which sets up the RecyclerView
 * and starts the load. getData, setData, getFilter and setupList then run in order on the calling
 * thread: read the parent's selections, query, turn each row into an EnquiryDetailsModel, and show
 * either a fresh adapter or the empty text. search, updateList and updateCount act on the adapter
 * and count label that setupList leaves behind, and refresh repeats the load.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.EnquiryDetailsAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblEnquiryDetails;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.EnquiryDetailsModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen fragment whose shared state (dataList, selectedFilter, selectedDealer, dealerIDs) is
 * rewritten on each load and read by setupList and the row handlers.
 */
public class EnquiryDetailFragment extends BaseFragment {

    /**
     * Rows from the latest query; replaced with a new list when rows come back and cleared in
     * place when none do.
     */
    List<EnquiryDetailsModel> dataList;
    RecyclerView.LayoutManager rvLayoutManager;
    RecyclerView rvGeneric;
    TextView txtEmpty;
    TextView txtCount;
    Utilities utils;
    /**
     * Gap handed to VerticalSpaceItemDecoration between list rows.
     */
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * Cached root view, kept so that repeated initUI calls return the same view without inflating
     * again.
     */
    private View view;
    FilterTypeModel selectedFilter;
    DealerModel selectedDealer;
    /**
     * Text from the parent's getCursorFilter, placed as-is inside the IN ( ) clause of the
     * all-dealers query.
     */
    String dealerIDs = "";
    /**
     * Tab type read from the arguments; stays 0 when the argument is absent, and is passed to the
     * adapter and checked in onRowClick.
     */
    int TAB_TYPE = 0;
    EnquiryDetailsAdapter adapter;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // Only the first call inflates, finds the views and loads data; later calls return the
        // cached view unchanged.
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

        // The query reads TAB_TYPE from the arguments again itself, so this field only affects the
        // adapter and row clicks.
        if (getArguments() != null && getArguments().containsKey(Extras.TAB_TYPE.name())) {
            TAB_TYPE = getArguments().getInt(Extras.TAB_TYPE.name());
        }

        getData();
    }

    public void getData() {
        // Skips loading while the fragment is detached, because setData needs a context and
        // resources.
        if (isAdded() && getActivity() != null) {
            setData();
        }
    }

    /**
     * Pushes a new list into the adapter made by the last setupList call, without rebuilding the
     * adapter.
     */
    public void updateList(List<EnquiryDetailsModel> dataList) {
        this.dataList = dataList;
        adapter.updateDataList(dataList);
    }

    private void setData() {
        Cursor cursor;
        // Must come first so that the dealer, filter and dealer list below match the parent's
        // current selection.
        getFilter();
        // Dealer ID "0" chooses the all-dealers query, which matches any dealer in dealerIDs; for
        // example "12,15" gives DEALER_ID IN ( 12,15 ). Any other ID is bound as a single
        // argument.
        if (selectedDealer.getDealerID().equals("0")) {

            cursor = getContext().getContentResolver().query(
                    TblEnquiryDetails.BASE_CONTENT_URI,
                    null,
                    "FILTER_TYPE = ? AND Type = ? AND DEALER_ID IN ( " + dealerIDs + " )",
                    new String[]{selectedFilter.getIdentifier(), String.valueOf(getArguments().getInt(Extras.TAB_TYPE.name()))},
                    "HotEnquiryCount DESC");

        } else {
            cursor = getContext().getContentResolver().query(
                    TblEnquiryDetails.BASE_CONTENT_URI,
                    null,
                    "FILTER_TYPE = ? AND Type = ? AND DEALER_ID = ?",
                    new String[]{selectedFilter.getIdentifier(), String.valueOf(getArguments().getInt(Extras.TAB_TYPE.name())), selectedDealer.getDealerID()},
                    "HotEnquiryCount DESC");

        }
        // A null or empty cursor leads to the else branch, which clears the old rows so the empty
        // text is shown.
        if (cursor != null && cursor.getCount() > 0) {

            dataList = new ArrayList<>();
            // The cursor starts before the first row, so each moveToNext steps onto the row read
            // in that pass, getCount times in all.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                EnquiryDetailsModel item = new EnquiryDetailsModel();
                // Columns are found by name; all values are read as text except Type, which is
                // read as an int.
                item.setBranchID(cursor.getString(cursor.getColumnIndex("BranchId")));
                item.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                item.setTarget(cursor.getString(cursor.getColumnIndex("Target")));
                item.setTractorSold(cursor.getString(cursor.getColumnIndex("TractorSold")));
                item.setHotEnquiryCount(cursor.getString(cursor.getColumnIndex("HotEnquiryCount")));
                item.setColdEnquiryCount(cursor.getString(cursor.getColumnIndex("ColdEnquiryCount")));
                item.setWarmEnquiryCount(cursor.getString(cursor.getColumnIndex("WarmEnquiryCount")));
                item.setClosedEnquiryCount(cursor.getString(cursor.getColumnIndex("ClosedEnquiryCount")));
                item.setName(cursor.getString(cursor.getColumnIndex("Name")));
                item.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
                item.setDealerID(cursor.getString(cursor.getColumnIndex("DEALER_ID")));
                item.setDealershipCode(cursor.getString(cursor.getColumnIndex("DEALERSHIP_CODE")));
                item.setDealershipName(cursor.getString(cursor.getColumnIndex("DEALERSHIP_NAME")));
                item.setType(cursor.getInt(cursor.getColumnIndex("Type")));
                dataList.add(item);
            }
            cursor.close();

        } else {
            if (cursor != null) cursor.close();
            // Clears the existing list rather than replacing it, so an adapter still holding this
            // list sees it empty as well.
            if (dataList != null) dataList.clear();
        }

        setupList();
    }

    /**
     * Background form of setData: it runs the same mapping in doInBackground and updates the views
     * in onPostExecute. When the dealer is "0" it filters only by filter type and tab type, with
     * no dealer list.
     */
    public class loader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... objects) {
            Cursor cursor;
            getFilter();
            if (selectedDealer.getDealerID().equals("0")) {
                // No DEALER_ID condition here, so rows for every dealer come back.
                cursor = getContext().getContentResolver().query(
                        TblEnquiryDetails.BASE_CONTENT_URI,
                        null,
                        "FILTER_TYPE = ? AND Type = ? ",
                        new String[]{selectedFilter.getIdentifier(), String.valueOf(getArguments().getInt(Extras.TAB_TYPE.name()))},
                        "HotEnquiryCount DESC");

            } else {
                cursor = getContext().getContentResolver().query(
                        TblEnquiryDetails.BASE_CONTENT_URI,
                        null,
                        "FILTER_TYPE = ? AND Type = ? AND DEALER_ID = ?",
                        new String[]{selectedFilter.getIdentifier(), String.valueOf(getArguments().getInt(Extras.TAB_TYPE.name())), selectedDealer.getDealerID()},
                        "HotEnquiryCount DESC");

            }
            if (cursor != null && cursor.getCount() > 0) {

                dataList = new ArrayList<>();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();
                    EnquiryDetailsModel item = new EnquiryDetailsModel();
                    item.setBranchID(cursor.getString(cursor.getColumnIndex("BranchId")));
                    item.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                    item.setTarget(cursor.getString(cursor.getColumnIndex("Target")));
                    item.setTractorSold(cursor.getString(cursor.getColumnIndex("TractorSold")));
                    item.setHotEnquiryCount(cursor.getString(cursor.getColumnIndex("HotEnquiryCount")));
                    item.setColdEnquiryCount(cursor.getString(cursor.getColumnIndex("ColdEnquiryCount")));
                    item.setWarmEnquiryCount(cursor.getString(cursor.getColumnIndex("WarmEnquiryCount")));
                    item.setClosedEnquiryCount(cursor.getString(cursor.getColumnIndex("ClosedEnquiryCount")));
                    item.setName(cursor.getString(cursor.getColumnIndex("Name")));
                    item.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
                    item.setDealerID(cursor.getString(cursor.getColumnIndex("DEALER_ID")));
                    item.setDealershipCode(cursor.getString(cursor.getColumnIndex("DEALERSHIP_CODE")));
                    item.setDealershipName(cursor.getString(cursor.getColumnIndex("DEALERSHIP_NAME")));
                    item.setType(cursor.getInt(cursor.getColumnIndex("Type")));
                    dataList.add(item);
                }
                cursor.close();

            } else {
                if (cursor != null) cursor.close();
                if (dataList != null) dataList.clear();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, so the views can be touched here.
            setupList();

        }
    }

    /**
     * Builds a new EnquiryDetailsAdapter on every non-empty load instead of updating the old one,
     * and shows either the list or the empty text.
     */
    private void setupList() {
        if (isAdded() && getActivity() != null) {
            if (dataList != null && dataList.size() > 0) {
                txtEmpty.setVisibility(View.GONE);
                rvGeneric.setVisibility(View.VISIBLE);
                // The RECORDS string is formatted with the row count, for example 7 rows gives
                // that text with 7 filled in.
                txtCount.setText(getResources().getString(R.string.RECORDS, dataList.size()));
                adapter = new EnquiryDetailsAdapter(dataList, TAB_TYPE);
                rvGeneric.setAdapter(adapter);

            } else {
                txtEmpty.setVisibility(View.VISIBLE);
                rvGeneric.setVisibility(View.GONE);
                // An empty result also resets the count label to 0.
                updateCount(0);
            }
        }
    }

    public void onRowClick(EnquiryDetailsModel item) {
        // Only tab types 1, 2 and 3 open the leads pager; a click on any other tab, such as the
        // default 0, does nothing.
        if (TAB_TYPE == 2 || TAB_TYPE == 1 || TAB_TYPE == 3) {
            Fragment fragment = new MyLeadsPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(Extras.TAB_TYPE.name(), TAB_TYPE);
            bundle.putString(Extras.DEALER_ID.name(), item.getDealerID());
            bundle.putString(Extras.EMP_ID.name(), item.getUserID());
            // The item's Name, not its dealership name, goes under the DEALERSHIP_NAME key.
            bundle.putString(Extras.DEALERSHIP_NAME.name(), item.getName());
            fragment.setArguments(bundle);
            // Puts the leads pager, with the arguments for this row's dealer and user, in place of
            // the content of mainContainer.
            replaceFragment(R.id.mainContainer, fragment, MyLeadsPagerFragment.class.getSimpleName(), true);

        }
    }

    public void getFilter() {
        // With any other parent, the three fields keep their earlier values.
        if (getParentFragment() instanceof EnquiryPagerFragment) {
            selectedFilter = ((EnquiryPagerFragment) getParentFragment()).getFilter();
            selectedDealer = ((EnquiryPagerFragment) getParentFragment()).getSelectedDealer();
            dealerIDs = ((EnquiryPagerFragment) getParentFragment()).getCursorFilter();
        }
    }

    /**
     * Filters the current adapter by the given text; nothing happens before the first non-empty
     * load has created an adapter.
     */
    public void search(CharSequence text) {
        if (adapter != null)
            adapter.getFilter().filter(text.toString());
    }

    /**
     * Writes the count label on its own, so other callers can update it without reloading the
     * list.
     */
    public void updateCount(int size) {
        if (isAdded() && getActivity() != null) {
            txtCount.setText(getResources().getString(R.string.RECORDS, size));
        }

    }

    /**
     * Repeats the full query and rebuilds the list, for example after the parent's filter or
     * dealer changes.
     */
    public void refresh() {
        if (isAdded() && getActivity() != null) {
            getData();
        }
    }

}
