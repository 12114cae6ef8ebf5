/*
 * Lists tractor detail rows read through a content provider, narrowed by the filter, dealer and
 * dealer ID list held by the parent TractorSalesPagerFragment. initUI inflates the layout once,
 * and initViews sets up the RecyclerView, reads the tab type and sale type from the arguments,
 * then calls refresh. refresh copies the parent's selections through getFilter and then runs
 * getDealershipData, which queries the model-wise table for tab type 3 or the dealership-wise
 * table otherwise. It maps each row to a TractorDetailModelDealerWise, and setupList shows either
 * the list with its record count or the empty text; search passes text to the adapter's filter.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.TractorDetailDealerWiseAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblTractorDetailsDealershipWise;
import com.beltatix.cdms.database.TblTractorDetailsModelWise;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.TractorDetailModelDealerWise;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorDetailDealerWiseFragment extends BaseFragment {

    private View view;
    TextView txtEmpty, txtCount;
    RecyclerView rvGeneric;
    RecyclerView.LayoutManager rvLayoutManager;
    /**
     * A new list is made on each load that returns rows; when a load returns none, the existing
     * list is cleared rather than replaced.
     */
    List<TractorDetailModelDealerWise> dataListDealer;
    TractorDetailDealerWiseAdapter adapter;
    /**
     * Gap handed to VerticalSpaceItemDecoration, which is added once in initViews.
     */
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * A value of 3 selects the model-wise table; any other value is matched against the Type
     * column of the dealership-wise table.
     */
    int tabType = 0;
    String type = "";
    String dealerIDs = "";
    Utilities utils;

    FilterTypeModel selectedFilter;
    DealerModel selectedDealer;


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The view is kept, so initViews and its first refresh run only on the first call; later
        // calls return the same views without querying again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    public void initViews() {
        // Sale type defaults to this resource string, but whenever arguments exist the TYPE value
        // replaces it.
        type = getResources().getString(R.string.INSTALLATION_IDENTIFIER);
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));
        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));

        Bundle bundle = getArguments();
        if (bundle != null) {
            tabType = bundle.getInt(Extras.TAB_TYPE.name());
            type = bundle.getString(Extras.TYPE.name());
        }
        refresh();
    }

    public void refresh() {
        if (isAdded() && getActivity() != null){
            // Must run before the query, which reads selectedFilter, selectedDealer and dealerIDs;
            // if the parent is not a TractorSalesPagerFragment, these keep their earlier values.
            getFilter();
            getDealershipData();
        }
    }

    private void getDealershipData() {
        if (isAdded() && getActivity() != null) {
            Cursor dealerCursor = null;
            if (tabType == 3) {

                // A dealer ID of "0" means every dealer in dealerIDs. That string goes straight
                // into the IN clause, so it must already be a valid SQL value list.
                if (selectedDealer.getDealerID().equals("0")) {
                    dealerCursor = getContext().getContentResolver().query(TblTractorDetailsModelWise.BASE_CONTENT_URI,
                            null,
                            "FILTER_TYPE = ? AND TractorSaleType = ? AND DealerID IN ( " + dealerIDs + " ) ",
                            new String[]{selectedFilter.getIdentifier(), type},
                            "DealerCode COLLATE NOCASE");
                } else {
                    // A single dealer is bound as the third selection argument, in the same order
                    // as the placeholders.
                    dealerCursor = getContext().getContentResolver().query(TblTractorDetailsModelWise.BASE_CONTENT_URI,
                            null,
                            "FILTER_TYPE = ? AND TractorSaleType = ? AND DealerID = ? ",
                            new String[]{selectedFilter.getIdentifier(), type, selectedDealer.getDealerID()},
                            "DealerCode COLLATE NOCASE");
                }
            } else {

                if (selectedDealer.getDealerID().equals("0")) {
                    // Same choice as the model-wise branch, with the extra Type filter. tabType is
                    // bound as text, for example 2 becomes "2".
                    dealerCursor = getContext().getContentResolver().query(TblTractorDetailsDealershipWise.BASE_CONTENT_URI,
                            null,
                            "FILTER_TYPE = ? AND TractorSaleType = ? AND Type = ? AND DealerID IN ( " + dealerIDs + " ) ",
                            new String[]{selectedFilter.getIdentifier(), type, String.valueOf(tabType)},
                            "DealerCode COLLATE NOCASE");
                } else {
                    // Here DealerID comes before Type, so the argument array puts the dealer ID
                    // third and tabType fourth to match.
                    dealerCursor = getContext().getContentResolver().query(TblTractorDetailsDealershipWise.BASE_CONTENT_URI,
                            null,
                            "FILTER_TYPE = ? AND TractorSaleType = ? AND DealerID = ? AND Type = ? ",
                            new String[]{selectedFilter.getIdentifier(), type, selectedDealer.getDealerID(),
                                    String.valueOf(tabType)},
                            "DealerCode COLLATE NOCASE");
                }
            }

            // Rows are mapped only when the cursor exists and has at least one row; otherwise the
            // else branch clears the old data.
            if (dealerCursor != null && dealerCursor.getCount() > 0) {
                dataListDealer = new ArrayList<>();
                for (int i = 0; i < dealerCursor.getCount(); i++) {
                    // The cursor starts before the first row, so moving once per iteration visits
                    // rows 0 to getCount()-1 in DealerCode order.
                    dealerCursor.moveToNext();
                    TractorDetailModelDealerWise model = new TractorDetailModelDealerWise();
                    // Model-wise rows reuse the dealership fields: ModelName fills the name and
                    // ModelId fills the user ID. The tab type is fixed at 3, and the sold count
                    // comes from TractorSold, not TRACTOR_SOLD.
                    if (tabType == 3) {
                        model.setDealerShipName(dealerCursor.getString(dealerCursor.getColumnIndex("ModelName")));
                        model.setDealerShipCode(dealerCursor.getString(dealerCursor.getColumnIndex("DealerCode")));
                        model.setLocation(dealerCursor.getString(dealerCursor.getColumnIndex("Location")));
                        model.setColour(dealerCursor.getString(dealerCursor.getColumnIndex("Color")));
                        model.setUserID(dealerCursor.getString(dealerCursor.getColumnIndex("ModelId")));
                        model.setGrossCount(dealerCursor.getString(dealerCursor.getColumnIndex("TRACTOR_GROSS")));
                        model.setReturnCount(dealerCursor.getString(dealerCursor.getColumnIndex("TRACTOR_RETURN")));


                        model.setTabType(3);
                        model.setSalesType(type);
                        model.setTractorSold(String.valueOf(dealerCursor.getLong(dealerCursor.getColumnIndex("TractorSold"))));

                    } else {
                        model.setDealerShipName(utils.stringValueToSave(dealerCursor.getString(dealerCursor.getColumnIndex("DealershipName"))));
                        model.setDealerShipCode(dealerCursor.getString(dealerCursor.getColumnIndex("DealerCode")));
                        model.setBranchID(dealerCursor.getString(dealerCursor.getColumnIndex("BranchId")));
                        model.setLocation(dealerCursor.getString(dealerCursor.getColumnIndex("Location")));
                        model.setTarget(dealerCursor.getString(dealerCursor.getColumnIndex("Target")));
                        model.setUserName(utils.stringValueToSave(dealerCursor.getString(dealerCursor.getColumnIndex("UserName"))));
                        model.setUserID(dealerCursor.getString(dealerCursor.getColumnIndex("UniqueUserID")));
                        // In this branch the tab type is taken from each row's Type column, not
                        // from the tabType field.
                        model.setTabType(dealerCursor.getInt(dealerCursor.getColumnIndex("Type")));


                        model.setSalesType(type);
                        model.setGrossCount(dealerCursor.getString(dealerCursor.getColumnIndex("TRACTOR_GROSS")));
                        model.setReturnCount(dealerCursor.getString(dealerCursor.getColumnIndex("TRACTOR_RETURN")));

                        // The sold count is read as a long and stored as decimal text, for example
                        // 12 becomes "12".
                        model.setTractorSold(String.valueOf(dealerCursor.getLong(dealerCursor.getColumnIndex("TRACTOR_SOLD"))));

                    }
                    dataListDealer.add(model);
                }

                dealerCursor.close();
            } else {
                // Clearing the list, instead of keeping the previous result, makes setupList show
                // the empty state after a query that finds nothing.
                if (dealerCursor != null) {
                    dealerCursor.close();
                }
                if (dataListDealer != null) {
                    dataListDealer.clear();
                }
            }

            setupList();
        }
    }

    private void setupList() {
        if (isAdded() && getActivity() != null) {
            // A fresh adapter is built for each non-empty load, and search filters that adapter.
            if (dataListDealer != null && dataListDealer.size() > 0) {
                txtEmpty.setVisibility(View.GONE);
                rvGeneric.setVisibility(View.VISIBLE);
                txtCount.setText(getResources().getString(R.string.RECORDS, dataListDealer.size()));
                adapter = new TractorDetailDealerWiseAdapter(dataListDealer);
                rvGeneric.setAdapter(adapter);
            } else {
                txtEmpty.setVisibility(View.VISIBLE);
                rvGeneric.setVisibility(View.GONE);
                // The empty state also sets the count text to zero records.
                updateCount(0);
            }
        }
    }

    public void getFilter() {
        // The filter, dealer and dealer ID list are all taken from the same parent, so the query
        // uses one consistent selection.
        if (getParentFragment() instanceof TractorSalesPagerFragment) {
            selectedFilter = ((TractorSalesPagerFragment) getParentFragment()).getFilter();
            selectedDealer=((TractorSalesPagerFragment) getParentFragment()).getSelectedDealer();
            dealerIDs = ((TractorSalesPagerFragment) getParentFragment()).getCursorFilter();
        }
    }

    public void search(CharSequence searchText) {
        // Before the first non-empty load there is no adapter, so search text is ignored.
        if (adapter != null) {
            adapter.getFilter().filter(searchText.toString());
        }
    }

    public void updateCount(int count) {
        // The guard skips the text update once the fragment is detached, because getResources
        // needs an attached fragment.
        if (isAdded() && getActivity() != null) {
            txtCount.setText(getResources().getString(R.string.RECORDS, count));
        }
    }

    public void onRowClick(int position) {

    }
}
