/*
 * Shows the labour lines of one claim in a list. initViews reads the claim id from the arguments,
 * then setUpList wires the recycler view to an adapter built from getData. getData queries the
 * labour provider for six columns of that claim and also updates the record count. The layout is
 * the shared frag_tractor_detail one, so rvGeneric and txtCount come from it.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.LabourAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblLabour;
import com.beltatix.cdms.models.LabourModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

public class LabourFragment extends BaseFragment {


    RecyclerView recyclerView;
    Utilities utils;
    /**
     * Stays 0 when no CLAIM_ID argument is given, so the query matches claim_id 0.
     */
    long claimID;
    View view;
    TextView txtCount;
    DateTimeFormatter formatter;
    int VERTICAL_ITEM_SPACE = 20;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The root view is kept in a field because setUpList finds the recycler view through it
        // rather than through a parameter.
        view = inflater.inflate(R.layout.frag_tractor_detail, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        utils = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());

        // txtCount must be found before setUpList runs, because getData writes the count into it.
        txtCount=view.findViewById(R.id.txtCount);

        if (getArguments() != null && getArguments().containsKey(Extras.CLAIM_ID.name())) {
            claimID = getArguments().getLong(Extras.CLAIM_ID.name());
        }
        setUpList();
    }

    void setUpList() {
        recyclerView=(RecyclerView) view.findViewById(R.id.rvGeneric);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        LabourAdapter mAdapter= new LabourAdapter(getActivity(),getData());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Besides returning the rows, this sets the record count text as a side effect.
     */
    public ArrayList<LabourModel> getData() {
        ArrayList<LabourModel> data = new ArrayList<>();

        // The projection names must match the columns read in the loop below, or getColumnIndex
        // returns -1 for them.
        String[] project = new String[]{"claim_id", "JobCardId", "LabourId",
                "LabourAmount", "Identification_Id", "Defect_id"};

        String selection = "claim_id = ? ";

        String [] selectionArgs = {Long.toString(claimID)};

        Cursor cursor = getContext().getContentResolver().query(
                TblLabour.BASE_CONTENT_URI,
                project, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                LabourModel model = new LabourModel();
                model.setClaimID(cursor.getLong(cursor.getColumnIndex("claim_id")));
                model.setJobCardId(cursor.getString(cursor.getColumnIndex("JobCardId")));
                // The LabourId column is stored through setLaboutCode.
                model.setLaboutCode(cursor.getString(cursor.getColumnIndex("LabourId")));
                model.setLabourAmount(cursor.getDouble(cursor.getColumnIndex("LabourAmount")));
                model.setIdentificationId(cursor.getString(cursor.getColumnIndex("Identification_Id")));
                model.setDefectId(cursor.getString(cursor.getColumnIndex("Defect_id")));
                data.add(model);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // Runs even when no rows match, so an empty claim shows a count of 0.
        txtCount.setText( getActivity().getString(R.string.RECORDS, data.size()));

        return data;
    }
}
