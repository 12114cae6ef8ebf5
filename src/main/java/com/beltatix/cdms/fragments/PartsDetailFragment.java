/*
 * Shows the parts recorded against one claim, read from a local content provider, in a
 * RecyclerView with a record count. initUI inflates the layout and calls initViews, which reads
 * the claim id and claim type from the arguments before setUpList builds the list. setUpList calls
 * getData to query TblClaimPartsMgmt for rows with that claim id. It then wraps those rows in a
 * PartsDetailAdapter along with the claim type, while getData also writes the row count into
 * txtCount.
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
import com.beltatix.cdms.adapters.PartsDetailAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblClaimPartsMgmt;
import com.beltatix.cdms.models.PartsDetailModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PartsDetailFragment extends BaseFragment{

    View view;
    RecyclerView recyclerView;
    Utilities utils;
    /**
     * Stays 0 when CLAIM_ID is not in the arguments, and the query then matches rows whose claimId
     * is 0.
     */
    long claimID;
    DateTimeFormatter formatter;
    TextView txtCount;
    int VERTICAL_ITEM_SPACE = 20;
    final int CLAIM_MGMT_CALLBACK = 0;
    /**
     * Stays empty when CLAIM_TYPE is not in the arguments, and is passed to the adapter as is.
     */
    String claimType = "";


    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.frag_tractor_detail, container,false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        utils =  Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());
        // txtCount must be found before setUpList runs, because getData writes the count into it.
        txtCount = view.findViewById(R.id.txtCount);

        // Arguments are read before setUpList because getData filters on claimID and the adapter
        // takes claimType.
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.CLAIM_ID.name()))
                claimID = getArguments().getLong(Extras.CLAIM_ID.name());
            if (getArguments().containsKey(Extras.CLAIM_TYPE.name()))
                claimType = getArguments().getString(Extras.CLAIM_TYPE.name());
        }

        setUpList();
    }

    /**
     * Builds a JSON body with today's date in SERVER_DATETIME_FORMAT as StartDate, an empty
     * EndDate and the claim id as text; a failed put only logs and returns the fields set so far.
     */
    private String getJsonRequest() {
        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put(JsonTags.StartDate.name(), formatter.getCurrentDate(formatter.SERVER_DATETIME_FORMAT));
            requestObject.put(JsonTags.EndDate.name(), "");
            requestObject.put(JsonTags.ClaimID.name(), Long.toString(claimID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    void setUpList() {
        recyclerView = view.findViewById(R.id.rvGeneric);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        PartsDetailAdapter adapter = new PartsDetailAdapter(getActivity(), getData(), claimType);
        recyclerView.setAdapter(adapter);
    }

    public ArrayList<PartsDetailModel> getData() {
        ArrayList<PartsDetailModel> models = new ArrayList<>();
        String[] projection = {"claimId", "patNumber", "amount", "description", "quantity"
                , "invoiceNo", "invoiceDate", "identificationCode", "causeCode",
        "causeCode" };

        // The id is bound as a selection argument: claimID 42 becomes the string 42 in place of
        // the placeholder in claimId = ?.
        Cursor cursor = getContext().getContentResolver().query(TblClaimPartsMgmt.BASE_CONTENT_URI, projection, "claimId = ? ", new String[]{Long.toString(claimID)}, null);

        // A null cursor, or one with no rows, yields an empty list, and the count then shows 0.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                PartsDetailModel partsDetailModel = new PartsDetailModel();
                partsDetailModel.setPartNo(cursor.getString(cursor.getColumnIndex("patNumber")));
                partsDetailModel.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                partsDetailModel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                partsDetailModel.setClaimId(cursor.getLong(cursor.getColumnIndex("claimId")));
                partsDetailModel.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                partsDetailModel.setInvoiceNo(cursor.getString(cursor.getColumnIndex("invoiceNo")));
                partsDetailModel.setInvoiceDate(cursor.getString(cursor.getColumnIndex("invoiceDate")));
                partsDetailModel.setIdentificationCode(cursor.getString(cursor.getColumnIndex("identificationCode")));
                partsDetailModel.setCauseCode(cursor.getString(cursor.getColumnIndex("causeCode")));
                models.add(partsDetailModel);
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not it held rows, once every row has been copied into
        // models.
        if (cursor != null)
            cursor.close();

        // The count is set here as a side effect, so each call to getData refreshes txtCount to
        // match the list it returns.
        txtCount.setText(getActivity().getString(R.string.RECORDS, models.size()));
        return models;
    }

}
