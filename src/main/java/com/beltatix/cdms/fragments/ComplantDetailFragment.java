/*
 * Loads one claim's complaint details from the claim table's content provider and shows them in
 * five text views. initViews reads the claim id from the arguments, getData queries the row and
 * returns its fields in a fixed order, and the views are filled by position in that list.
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

import java.util.ArrayList;

public class ComplantDetailFragment extends BaseFragment {
    DateTimeFormatter formatter;
    /**
     * Stays 0 when the argument is absent, and the query then looks up claimID 0.
     */
    long claimID;
    TextView txtDateOfComplaint, txtDateOfRepairs, txtCustomerComlaint,
            txtDealerObservation, txtActionTakenSpecialComment;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.layout_complaint_detail_fragment, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        formatter = DateTimeFormatter.getInstance(getContext());
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.CLAIM_ID.name())) {
                claimID = getArguments().getLong(Extras.CLAIM_ID.name());
            }
        }
        ArrayList<String> ComplaintParameters = getData();
        txtDateOfComplaint = view.findViewById(R.id.txtDateOfComplaint);
        txtDateOfRepairs = view.findViewById(R.id.txtDateOfRepairs);
        txtCustomerComlaint = view.findViewById(R.id.txtCustomerComlaint);
        txtDealerObservation = view.findViewById(R.id.txtDealerObservation);
        txtActionTakenSpecialComment = view.findViewById(R.id.txtActionTakenSpecialComment);
        // An empty list means no matching row, so the views keep their layout text. Indexes 0 to 4
        // follow the order in which getData adds fields.
        if (ComplaintParameters.isEmpty()) return;
        txtDateOfComplaint.setText(ComplaintParameters.get(0));
        txtDateOfRepairs.setText(ComplaintParameters.get(1));
        txtCustomerComlaint.setText(ComplaintParameters.get(2));
        txtDealerObservation.setText(ComplaintParameters.get(3));
        txtActionTakenSpecialComment.setText(ComplaintParameters.get(4));
    }

    /**
     * Returns an empty list when the cursor is null or has no row. Otherwise it returns exactly
     * five strings: complaint date, repair date, customer complaint, dealer observation and
     * special comments. Only the first matching row is read.
     */
    public ArrayList<String> getData() {
        Cursor dataCursor = null;
        String dateOfComplaint = "", dateOfRepairs = "", customerComlaint = "", dealerObservation = "", actionTakenSpecialComment = "";
        ArrayList<String> arrayList = new ArrayList<>();
        String PROJECTION[] = {"complaitDate",
                "repairDate",
                "customerComplaint",
                "dealerObservation",
                "specialComments"};
        dataCursor = getContext().getContentResolver().query(TblClaimMgmt.BASE_CONTENT_URI, PROJECTION,
                "claimID = ? ", new String[]{Long.toString(claimID)}, null);
        if (dataCursor != null && dataCursor.moveToFirst()) {
            dateOfComplaint = dataCursor.getString(dataCursor.getColumnIndex("complaitDate"));
            if (dateOfComplaint != null && !dateOfComplaint.equalsIgnoreCase("")) {
                // Keeps only the date part of the server value. A 'T' between date and time
                // becomes a space, and the text before the first space is converted from the
                // server date format to the local one. Null or empty dates become "".
                dateOfComplaint = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, dateOfComplaint.replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT);
                arrayList.add(dateOfComplaint);
            } else {
                arrayList.add("");
            }
            dateOfRepairs = dataCursor.getString(dataCursor.getColumnIndex("repairDate"));
            if (dateOfRepairs != null && !dateOfRepairs.equalsIgnoreCase("")) {
                dateOfRepairs = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, dateOfRepairs.replace("T", " ").split(" ")[0], formatter.LOCAL_DOB_DATE_FORMAT);
                arrayList.add(dateOfRepairs);
            } else {
                arrayList.add("");
            }
            customerComlaint = dataCursor.getString(dataCursor.getColumnIndex("customerComplaint"));
            // The three text columns are added unchanged, so a null column gives a null entry.
            arrayList.add(customerComlaint);
            dealerObservation = dataCursor.getString(dataCursor.getColumnIndex("dealerObservation"));
            arrayList.add(dealerObservation);
            actionTakenSpecialComment = dataCursor.getString(dataCursor.getColumnIndex("specialComments"));
            arrayList.add(actionTakenSpecialComment);
            dataCursor.close();
        }
        return arrayList;
    }
}
