/*
 * Shows billing-type tractor sales as one row per invoice, read through the content resolver from
 * the invoice-wise sales table. initUI inflates the layout once and keeps it, so initViews and its
 * first refresh run only on that first inflation. refresh first copies the filter, the dealer and
 * the dealer ID list from the parent TractorSalesPagerFragment, then runs the query and fills
 * dataListDealer. setupList then shows either the list with its record count or the empty message.
 * search passes text to the adapter's filter, and updateCount rewrites the count label.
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
import com.beltatix.cdms.adapters.TractorSalesBillingAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblTractorSaleInvoiceWise;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.FilterTypeModel;
import com.beltatix.cdms.models.TractorDetailModelDealerWise;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class TractorSalesBillingInvoiceWise extends BaseFragment {

    private View view;
    RecyclerView rvGeneric;
    List<TractorDetailModelDealerWise> dataListDealer;
    TractorSalesBillingAdapter adapter;
    RecyclerView.LayoutManager rvLayoutManager;

    TextView txtEmpty, txtCount;
    Utilities utils;

    int VERTICAL_ITEM_SPACE = 20;

    DealerModel selectedDealer;
    FilterTypeModel selectedFilter;
    String dealerIDs = "";


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // The inflated view is kept in a field, so a later call returns the same hierarchy and
        // initViews is not run again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_tractor_detail, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    public void initViews() {

        rvGeneric = view.findViewById(R.id.rvGeneric);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        txtCount = view.findViewById(R.id.txtCount);
        txtEmpty.setText(getResources().getString(R.string.NO_DETAILS));

        rvLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(rvLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());

        VerticalSpaceItemDecoration itemDecoration = new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE);
        rvGeneric.addItemDecoration(itemDecoration);

        // Loads data as soon as the views exist; refresh is public and can be called again to
        // reload with the parent's current filter.
        refresh();
    }

    public void refresh() {
        // Both the filter lookup and the query need getParentFragment, getContext and
        // getResources, which need an attached fragment; getFilter must come first because
        // getInvoiceData reads the fields it sets.
        if (isAdded() && getActivity() != null) {
            getFilter();
            getInvoiceData();
        }
    }

    private void getInvoiceData() {
        if (isAdded() && getActivity() != null) {
            // dealerIDs is written into the IN clause as text, while the filter identifier, the
            // sale type and a single dealer ID go in as bound arguments; both branches keep only
            // rows whose TractorSaleType equals the billing identifier string.
            Cursor cursor;
            // Dealer ID "0" means all dealers of the parent's dealer filter
            if (selectedDealer.getDealerID().equals("0"))
                cursor = getContext().getContentResolver().query(TblTractorSaleInvoiceWise.BASE_CONTENT_URI, null, "FILTER_TYPE = ? AND " +
                        "TractorSaleType = ? AND DealerID IN ( " + dealerIDs + " ) ",
                        new String[]{
                                selectedFilter.getIdentifier(),
                                getResources().getString(R.string.BILLING_IDENTIFIER)

                        }, null);
            else
                cursor = getContext().getContentResolver().query(TblTractorSaleInvoiceWise.BASE_CONTENT_URI, null, "FILTER_TYPE = ? AND " +
                        "TractorSaleType = ? AND DealerID = ? ",
                        new String[]{
                                selectedFilter.getIdentifier(),
                                getResources().getString(R.string.BILLING_IDENTIFIER),
                                selectedDealer.getDealerID()

                        }, null);

            // A null cursor and an empty one are both treated as no data.
            if ((cursor != null) && (cursor.getCount() > 0)) {

                dataListDealer = new ArrayList<>();
                // Each moveToNext advances from before-first to row 0, then 1, and so on, so a
                // 3-row cursor yields 3 models in query order.
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToNext();

                    TractorDetailModelDealerWise tractorDetailModelDealerWise = new TractorDetailModelDealerWise();
                    tractorDetailModelDealerWise.setLocation(cursor.getString(cursor.getColumnIndex("Location")));
                    tractorDetailModelDealerWise.setDealerShipCode(cursor.getString(cursor.getColumnIndex("DealerCode")));
                    // The name field holds the invoice label instead of a dealership name: for
                    // InvoiceNumber 4521 it is the INVOICE string followed by " - 4521".
                    tractorDetailModelDealerWise.setDealerShipName(getResources().getString(R.string.INVOICE) + " - "
                            + cursor.getString(cursor.getColumnIndex("InvoiceNumber")));
                    tractorDetailModelDealerWise.setSalesType(getResources().getString(R.string.BILLING_IDENTIFIER));
                    tractorDetailModelDealerWise.setInvoice(true);

                    // The gross, return and billed counts are kept as the strings read from the
                    // cursor.
                    tractorDetailModelDealerWise.setGrossCount(cursor.getString(cursor.getColumnIndex("TRACTOR_GROSS")));
                    tractorDetailModelDealerWise.setReturnCount(cursor.getString(cursor.getColumnIndex("TRACTOR_RETURN")));
                    tractorDetailModelDealerWise.setTractorSold(cursor.getString(cursor.getColumnIndex("UNITS_BILLED")));

                    dataListDealer.add(tractorDetailModelDealerWise);
                }
                cursor.close();
            } else {
                if (cursor != null)
                    cursor.close();
                // Emptying the old list makes setupList show the empty message instead of rows
                // from an earlier query.
                if (dataListDealer != null)
                    dataListDealer.clear();
            }

            setupList();
        }
    }

    private void setupList() {

        if (dataListDealer != null && dataListDealer.size() > 0) {
            txtEmpty.setVisibility(View.GONE);
            rvGeneric.setVisibility(View.VISIBLE);
            // RECORDS is a format string that takes the row count; with 5 invoices it is formatted
            // with 5.
            txtCount.setText(getResources().getString(R.string.RECORDS, dataListDealer.size()));
            // A new adapter is built on every non-empty refresh.
            adapter = new TractorSalesBillingAdapter(dataListDealer);
            rvGeneric.setAdapter(adapter);
        } else {
            txtEmpty.setVisibility(View.VISIBLE);
            rvGeneric.setVisibility(View.GONE);
            updateCount(0);
        }
    }

    public void getFilter() {

        // The fields change only when the parent is a TractorSalesPagerFragment; otherwise they
        // keep their earlier values.
        if (getParentFragment() instanceof TractorSalesPagerFragment) {

            selectedFilter = ((TractorSalesPagerFragment) getParentFragment()).getFilter();
            selectedDealer = ((TractorSalesPagerFragment) getParentFragment()).getSelectedDealer();
            // This text is placed inside the IN ( ... ) clause when dealer "0" is selected.
            dealerIDs = ((TractorSalesPagerFragment) getParentFragment()).getCursorFilter();
        }
    }

    public void search(CharSequence query) {

        // Does nothing until a non-empty result has created an adapter.
        if (adapter != null) {
            adapter.getFilter().filter(query.toString());
        }
    }

    public void updateCount(int count) {
        // Guarded like refresh because getResources needs an attached fragment.
        if (isAdded() && getActivity() != null) {
            txtCount.setText(getResources().getString(R.string.RECORDS, count));
        }
    }

    /**
     * Row clicks have no action in this list.
     */
    public void onRowClick(int position) {

    }
}
