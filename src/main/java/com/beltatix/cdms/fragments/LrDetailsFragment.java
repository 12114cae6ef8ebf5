/*
 * Shows the lorry receipt fields of one claim. initUI inflates the layout, and initViews reads the
 * claim id from the arguments, finds the five text views and calls setData. setData queries the
 * claim table through the content resolver for that id and fills the views from the first matching
 * row. The two date columns pass through toLocalDate, which turns a server date into the local
 * date format.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.database.TblClaimMgmt;
import com.beltatix.cdms.utils.DateTimeFormatter;

public class LrDetailsFragment extends BaseFragment {
    DateTimeFormatter formatter;
    /**
     * Stays 0 when the arguments carry no CLAIM_ID, and the query then asks for claimID 0.
     */
    long claimID;
    TextView txtLrNo, txtLrDate, txtTransporterName, txtNoOfCases, txtMaterialReceiptDate;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_lr_details_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Set before setData runs, because toLocalDate needs it.
        formatter = DateTimeFormatter.getInstance(getContext());
        if (getArguments() != null && getArguments().containsKey(Extras.CLAIM_ID.name())) {
            claimID = getArguments().getLong(Extras.CLAIM_ID.name());
        }
        txtLrNo = view.findViewById(R.id.txtLrNo);
        txtLrDate = view.findViewById(R.id.txtLrDate);
        txtTransporterName = view.findViewById(R.id.txtTransporterName);
        txtNoOfCases = view.findViewById(R.id.txtNoOfCases);
        txtMaterialReceiptDate = view.findViewById(R.id.txtMaterialReceiptDate);
        setData();
    }

    /**
     * Shows the lorry receipt details the claim list saved for this claim.
     */
    private void setData() {
        String[] projection = {TblClaimMgmt.LR_NO, TblClaimMgmt.LR_DATE, TblClaimMgmt.TRANSPORTER_NAME,
                TblClaimMgmt.NO_OF_CASES, TblClaimMgmt.MATERIAL_RECEIPT_DATE};
        Cursor cursor = getContext().getContentResolver().query(TblClaimMgmt.BASE_CONTENT_URI, projection,
                "claimID = ? ", new String[]{Long.toString(claimID)}, null);
        if (cursor != null) {
            // With no matching row the views keep their layout text. Only the first row is read,
            // even if several match.
            if (cursor.moveToFirst()) {
                txtLrNo.setText(cursor.getString(cursor.getColumnIndex(TblClaimMgmt.LR_NO)));
                txtLrDate.setText(toLocalDate(cursor.getString(cursor.getColumnIndex(TblClaimMgmt.LR_DATE))));
                txtTransporterName.setText(cursor.getString(cursor.getColumnIndex(TblClaimMgmt.TRANSPORTER_NAME)));
                txtNoOfCases.setText(cursor.getString(cursor.getColumnIndex(TblClaimMgmt.NO_OF_CASES)));
                txtMaterialReceiptDate.setText(toLocalDate(cursor.getString(cursor.getColumnIndex(TblClaimMgmt.MATERIAL_RECEIPT_DATE))));
            }
            cursor.close();
        }
    }

    /**
     * Returns null, empty or the NA string unchanged. Otherwise it keeps only the date part: a
     * value in the form date, T, time, or date, space, time, has its T turned into a space and is
     * cut at the first space. That text is then reformatted from the server pattern to the local
     * pattern.
     */
    private String toLocalDate(String serverDate) {
        if (serverDate == null || serverDate.equalsIgnoreCase("") || serverDate.equalsIgnoreCase(getString(R.string.NA))) {
            return serverDate;
        }
        return formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, serverDate.replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT);
    }
}
