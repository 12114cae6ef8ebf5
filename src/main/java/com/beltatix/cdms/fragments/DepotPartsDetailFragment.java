/*
 * Shows the parts stored for one depot claim as a spaced vertical list. When the base fragment
 * builds the UI, the layout is inflated, the claim ID and type are read from the arguments, and
 * that claim's part rows are loaded from a local table. The rows go to an adapter along with the
 * claim type, and the row count is shown in a text view.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.DepotPartsDetailAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblDepotPartsDetail;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.PartDetailsItem;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class DepotPartsDetailFragment extends BaseFragment {

    Utilities utils;
    View view;

    RecyclerView recyclerView;
    DateTimeFormatter formatter;
    TextView txtCount;

    int VERTICAL_ITEM_SPACE = 20;
    long claimID;
    String claimType = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The inflated view is kept in a field because setUpList reads it later.
        view = inflater
                .inflate(R.layout.fragment_depot_tractor_detail,
                        container, false);


        initViews(view);
        return view;
    }


    private void initViews(View view) {
        utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());
        // This must be found before setUpList runs, because getData writes the record count into
        // it.
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        // If the arguments or keys are missing, claimID stays 0 and claimType stays empty, and
        // both are passed on as they are.
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.CLAIM_ID.name())) {
                claimID = getArguments().getLong(Extras.CLAIM_ID.name());
            }
            if (getArguments().containsKey(Extras.CLAIM_TYPE.name())) {
                claimType = getArguments().getString(Extras.CLAIM_TYPE.name());
            }
        }
        setUpList();
    }

    void setUpList() {
        recyclerView = (RecyclerView) view.findViewById(R.id.rvGeneric);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        // getData runs here, so the table is queried once, when the view is built.
        DepotPartsDetailAdapter adapter = new DepotPartsDetailAdapter(getActivity(), getData(), claimType);
        recyclerView.setAdapter(adapter);
    }

    public ArrayList<PartDetailsItem> getData() {
        ArrayList<PartDetailsItem> items = new ArrayList<>();

        items = new TblDepotPartsDetail().getPartsDetailFromTable(getActivity(), claimID);
        // RECORDS is a format string that takes the row count, so three rows pass the argument 3.
        txtCount.setText(getActivity().getString(R.string.RECORDS, items.size()));
        return items;
    }

}
