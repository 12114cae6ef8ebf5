/*
 * Shows warranty claims from the local claim table that fall in one status group (pending,
 * submitted, approved or rejected), narrowed by optional date range, claim-number range, failure
 * types and the dashboard's filtered employee. initViews reads the filters from the fragment
 * arguments and preferences, then setSection calls getDataForList. getDataForList builds a
 * parameterised WHERE clause, queries TblClaimMgmt, keeps rows whose status maps to the requested
 * group, updates the count and empty views and hands the list to a new adapter. refresh re-reads
 * or keeps the filter fields and rebuilds the list; search and updateCount work on the adapter and
 * views made there. onRowClick opens the claim detail screen for the tapped row.
 */
package com.beltatix.cdms.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.ClaimPendingApprovedRejectAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.database.TblClaimMgmt;
import com.beltatix.cdms.models.EmployeeModel;
import com.beltatix.cdms.models.PendingApprovedRejectionModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

public class ClaimPendingApproveRejectFragment extends BaseFragment {
    RecyclerView rvClaim;
    TextView txtEmpty;
    TextView txtCount;
    List<PendingApprovedRejectionModel> list;
    ClaimPendingApprovedRejectAdapter adapter;
    /**
     * Gap passed to the VerticalSpaceItemDecoration that initViews adds between rows.
     */
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * Compared without regard to case against the letter derived from each row's status in
     * getDataForList, which can also yield "S" for submitted claims; if no argument supplies it,
     * it stays null and no row matches.
     */
    String isPendingApprovalRejection; //A - Approval   ,P -Pending ,  R - Rejection
    Utilities utils;
    DateTimeFormatter formatter;
    /**
     * An empty string in any of these filter fields means no filter. getDataForList writes default
     * dates back into fromDate and toDate, so those defaults stay for later calls until
     * refresh(true) reloads them.
     */
    String fromDate = "";
    String toDate = "";
    String fromClaim = "";
    String toClaim = "";
    String claimType = "";

    /**
     * Chooses between the sales and service preference keys, both for the filtered employee and
     * for the dates loaded by refresh.
     */
    boolean isSalesSelected = true;
    /**
     * Not used for the query; passed unchanged to the detail fragment in onRowClick.
     */
    String isApprovalOrNot = "";

    @Override
    protected View initUI(final LayoutInflater inflater, final ViewGroup container) {
        // The layout must contain txtEmpty, rvGeneric and txtCount, because initViews looks them
        // up and getDataForList writes to them.
        View view = inflater.inflate(R.layout.frag_tractor_detail, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View v) {
        utils = Utilities.getInstance(getActivity());
        utils.recordScreenViews(getActivity(), getString(R.string.CLAIM_MANAGEMENT), ClaimPendingApproveRejectFragment.class.getSimpleName());
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        formatter = DateTimeFormatter.getInstance(getContext());
        // Each key is read only when present, so a missing key keeps the field's default.
        if (this.getArguments() != null) {
            if (getArguments().containsKey(Extras.IS_PENDING_APPROVED_REJECTED.name()))
                isPendingApprovalRejection = getArguments().getString(Extras.IS_PENDING_APPROVED_REJECTED.name());
            if (getArguments().containsKey(Extras.FROM_DATE.name()))
                fromDate = getArguments().getString(Extras.FROM_DATE.name());
            if (getArguments().containsKey(Extras.TO_DATE.name()))
                toDate = getArguments().getString(Extras.TO_DATE.name());
            if (getArguments().containsKey(Extras.FROM_CLAIM.name()))
                fromClaim = getArguments().getString(Extras.FROM_CLAIM.name());
            if (getArguments().containsKey(Extras.TO_CLAIM.name()))
                toClaim = getArguments().getString(Extras.TO_CLAIM.name());
            if (getArguments().containsKey(Extras.CLAIM_TYPE.name()))
                claimType = getArguments().getString(Extras.CLAIM_TYPE.name());
            if (getArguments().containsKey(Extras.SHOW_APPROVAL_OR_NOT.name()))
                isApprovalOrNot = getArguments().getString(Extras.SHOW_APPROVAL_OR_NOT.name());
        }
        txtEmpty = (TextView) v.findViewById(R.id.txtEmpty);
        rvClaim = (RecyclerView) v.findViewById(R.id.rvGeneric);
        txtCount = (TextView) v.findViewById(R.id.txtCount);
        rvClaim.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvClaim.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        // Must run last, after the views and the layout manager are set, because getDataForList
        // updates txtCount, txtEmpty and rvClaim directly.
        setSection();
    }

    void setSection() {
        // getDataForList needs the context, strings and resources, which are only there while the
        // fragment is attached, so the list is not rebuilt when it is detached.
        if (isAdded()) {
            list = getDataForList(isPendingApprovalRejection);
            adapter = new ClaimPendingApprovedRejectAdapter(getActivity(), list, isPendingApprovalRejection);
            rvClaim.setAdapter(adapter);
        }
    }


    /**
     * Appends each active filter as its own clause, joined with " AND " through isAppendedAnd.
     * Placeholder values go into selectionArgs in the same order as their "?" marks. Status is not
     * part of the query; it is filtered row by row after the query. The count and empty views are
     * updated as a side effect.
     */
    List<PendingApprovedRejectionModel> getDataForList(String Type) {
        if (utils == null) {
            utils = Utilities.getInstance(getActivity());
        }
        StringBuffer sbWhereCondition = new StringBuffer();
        ArrayList<String> selectionArgs = new ArrayList<>();
        boolean isAppendedAnd = false;
        // If only one date bound is set, the other is filled in. The start becomes the epoch date,
        // and the end becomes today in yyyy-MM-dd. BETWEEN compares the stored claimDate text and
        // includes both ends.
        if ((fromDate != null && !fromDate.equalsIgnoreCase("")) || (toDate != null && !toDate.equalsIgnoreCase(""))) {
            isAppendedAnd = true;
            String endDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (fromDate.equalsIgnoreCase("")) {
                fromDate = "1970-01-01";
            }
            if (toDate.equalsIgnoreCase("")) {
                toDate = endDate;
            }
            sbWhereCondition.append("(claimDate BETWEEN ? AND ?)");
            selectionArgs.add(fromDate);
            selectionArgs.add(toDate);
        }
        // If both claim numbers are set, the result is a closed range. If only one is set, the
        // result is a single >= or <= comparison.
        if ((fromClaim != null && !fromClaim.equalsIgnoreCase("")) || (toClaim != null && !toClaim.equalsIgnoreCase(""))) {
            if (isAppendedAnd) {
                sbWhereCondition.append(" AND ");
            }
            isAppendedAnd = true;
            if (!fromClaim.equalsIgnoreCase("") && !toClaim.equalsIgnoreCase("")) {
                sbWhereCondition.append("claimNo >= ?  AND claimNo <= ? ");
                selectionArgs.add(fromClaim);
                selectionArgs.add(toClaim);
            } else {
                if (!fromClaim.equalsIgnoreCase("")) {
                    sbWhereCondition.append("claimNo >= ? ");
                    selectionArgs.add(fromClaim);
                }
                if (!toClaim.equalsIgnoreCase("")) {
                    sbWhereCondition.append("claimNo <= ? ");
                    selectionArgs.add(toClaim);

                }
            }
        }
        if (claimType != null && !claimType.equalsIgnoreCase("")) {
            if (isAppendedAnd) {
                sbWhereCondition.append(" AND ");
            }
            isAppendedAnd = true;
            // Each comma-separated failure type gets one placeholder. For example, "X,Y" builds
            // "?, ?, ", and cutting the last two characters leaves "typeOffailure IN  (?, ?)" with
            // args X and Y.
            StringTokenizer st = new StringTokenizer(claimType, ",");
            StringBuffer sbStringToken = new StringBuffer();
            while (st.hasMoreTokens()) {
                sbStringToken.append("?, ");
                selectionArgs.add(st.nextToken());
            }
            sbWhereCondition.append("typeOffailure IN  (" + sbStringToken.substring(0, sbStringToken.toString().length() - 2) + ")");
        }
        EmployeeModel employeeModel;
        if (isSalesSelected)
            employeeModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.DASHBOARD_FILTERED_EMPLOYEE.name(), null);
        else
            employeeModel = (EmployeeModel) utils.getPreferenceObject(getContext(), Preferences.SERVICE_DASHBOARD_FILTERED_EMPLOYEE.name(), null);

        // Limits rows to the dashboard's selected employee. The WHERE text comes from
        // getProjectionRole for the role, and the number of empID values added must equal the
        // placeholders in that text: two for the ZH and RH roles, one for any other role.
        if (employeeModel != null) {
            String empID = Long.toString(employeeModel.getEMPLOYEE_ID());
            String role = employeeModel.getROLE();
            String roleWiseProjection = utils.getProjectionRole(getActivity(), role);
            if (isAppendedAnd) {
                sbWhereCondition.append(" AND ");
            }
            sbWhereCondition.append(roleWiseProjection);
            if (role.equalsIgnoreCase(getString(R.string.KEY_ROLE_ZH)) || role.equalsIgnoreCase(getString(R.string.KEY_ROLE_RH))) {
                selectionArgs.add(empID);
                selectionArgs.add(empID);
            } else {
                selectionArgs.add(empID);
            }
        }

        String[] selectionArgu = new String[selectionArgs.size()];
        selectionArgu = selectionArgs.toArray(selectionArgu);

        // With no clauses, null is passed for both the selection and its args, so every row comes
        // back. The null projection returns all columns, and the null sort order leaves the order
        // to the provider.
        Cursor cursor = getContext().getContentResolver().query(TblClaimMgmt.BASE_CONTENT_URI, null, ((sbWhereCondition.toString().length() != 0) ? sbWhereCondition.toString() : null), (sbWhereCondition.toString().length() != 0) ? selectionArgu : null, null);


        String type;
        List<PendingApprovedRejectionModel> updatedList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Maps claimStatus to a group letter, ignoring case. Pending gives P and submitted
                // gives S. Approved, submitted to SAP, credited, rejected in SAP and partially
                // rejected in SAP all give A. Rejected gives R. Any other status gives "".
                String status = cursor.getString(cursor.getColumnIndex("claimStatus"));
                type = "";
                if (status.equalsIgnoreCase(getString(R.string.PENDING_))) {
                    type = "P";
                }
                if (status.equalsIgnoreCase(getString(R.string.SUBMITTED))) {
                    type = "S";
                }
                if (status.equalsIgnoreCase(getString(R.string.APPROVED_CAMEL_CASE)) || status.equalsIgnoreCase(getString(R.string.SUBMITTED_TO_SAP_CAMEL_CASE))
                        || status.equalsIgnoreCase(getString(R.string.CREDITED_CAMEL_CASE)) || status.equalsIgnoreCase(getString(R.string.REJECTED_IN_SAP_CAMEL_CASE))
                        || status.equalsIgnoreCase(getString(R.string.PARTIALLY_REJECTED_IN_SAP_CAMEL_CASE))) {
                    type = "A";
                }
                if (status.equalsIgnoreCase(getString(R.string.REJECTED_CAMEL_CASE))) {
                    type = "R";
                }
                // Example: with Type "A", a row whose status is Credited maps to "A" and is kept,
                // while a Pending row maps to "P" and is skipped.
                if (type.equalsIgnoreCase(Type)) {
                    PendingApprovedRejectionModel pndRejctApprovalModel = new PendingApprovedRejectionModel();
                    pndRejctApprovalModel.setClaimId(cursor.getLong(cursor.getColumnIndex("claimID")));
                    String date = cursor.getString(cursor.getColumnIndex("claimDate"));
                    if (date != null && !date.equalsIgnoreCase("")) {
                        // Stored dates may separate the time with "T" or a space. Both become a
                        // space, and the part before it is reformatted from the server format to
                        // the local format.
                        date = date.replace("T", " ").split(" ")[0];
                        date = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, date, formatter.LOCAL_DOB_DATE_FORMAT);
                        pndRejctApprovalModel.setClaimDate(date);
                    }
                    pndRejctApprovalModel.setClaimNo(cursor.getString(cursor.getColumnIndex("claimNo")));
                    pndRejctApprovalModel.setFailureHours(cursor.getString(cursor.getColumnIndex("hours")));
                    // "NA" is treated like a missing value, so the HO approved date is left unset
                    // on the model.
                    date = cursor.getString(cursor.getColumnIndex("hoaprovedDate"));
                    if (date != null && !date.equalsIgnoreCase("") && !date.equalsIgnoreCase("NA")) {
                        date = date.replace("T", " ").split(" ")[0];
                        date = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, date, formatter.LOCAL_DOB_DATE_FORMAT);
                        pndRejctApprovalModel.setHOApprovedDate(date);
                    }
                    pndRejctApprovalModel.setDealerCode(cursor.getString(cursor.getColumnIndex("dealerCode")));
                    pndRejctApprovalModel.setTypeOffailure(cursor.getString(cursor.getColumnIndex("typeOffailure")));
                    pndRejctApprovalModel.setTractorSno(cursor.getString(cursor.getColumnIndex("tractorSno")));
                    pndRejctApprovalModel.setLocation(cursor.getString(cursor.getColumnIndex("dealerLocation")));
                    pndRejctApprovalModel.setModelNo(cursor.getString(cursor.getColumnIndex("model")));
                    pndRejctApprovalModel.setClaimStatus(cursor.getString(cursor.getColumnIndex("claimStatus")));
                    pndRejctApprovalModel.setAmount(cursor.getDouble(cursor.getColumnIndex("Amount")));
                    pndRejctApprovalModel.setSignedInvoiceUrl(cursor.getString(cursor.getColumnIndex("SignedTaxInvoicePdfUrl")));
                    pndRejctApprovalModel.setSignedPartialUrl(cursor.getString(cursor.getColumnIndex("signedPartiallyRejectedPdfUrl")));
                    pndRejctApprovalModel.setSignedRejectedUrl(cursor.getString(cursor.getColumnIndex("signedRejectedPdfUrl")));
                    updatedList.add(pndRejctApprovalModel);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // The count shown is the number of rows kept after the status filter, not the number of
        // rows the query returned.
        txtCount.setText(getResources().getString(R.string.RECORDS, updatedList.size()));
        if (updatedList.size() == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            rvClaim.setVisibility(View.GONE);
        } else {
            rvClaim.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }

        return updatedList;
    }

    /**
     * Does nothing until setSection has created the adapter; the text goes to the adapter's own
     * filter.
     */
    public void search(CharSequence text) {
        if (adapter != null) {
            adapter.getFilter().filter(text.toString());
        }
    }

    /**
     * Repeats the count and visibility rules at the end of getDataForList, for a count that comes
     * from somewhere other than a fresh query.
     */
    public void updateCount(int count) {
        txtCount.setText(getResources().getString(R.string.RECORDS, count));
        if (count == 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            rvClaim.setVisibility(View.GONE);
        } else {
            rvClaim.setVisibility(View.VISIBLE);
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * With reload true, the dates come from the sales or service preferences and the claim-number
     * and type filters are cleared; empty preference dates remove the date clause. With reload
     * false, the query runs again with the current fields, including dates defaulted by an earlier
     * query.
     */
    public void refresh(boolean reload) {
        if (reload) {
            if (isSalesSelected) {
                fromDate = utils.getPreference(getContext(), Preferences.START_DATE.name(), "");
                toDate = utils.getPreference(getContext(), Preferences.END_DATE.name(), "");
            } else {
                fromDate = utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), "");
                toDate = utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), "");
            }
            fromClaim = "";
            toClaim = "";
            claimType = "";
        }
        setSection();
    }

    /**
     * Packs the tapped claim's id, date, failure type, number, amount and the isApprovalOrNot flag
     * into the arguments. It then replaces mainContainer with WarrentyClaimDetailFragment.
     */
    public void onRowClick(List<?> list, int position) {
        PendingApprovedRejectionModel obj = null;
        if (list.get(position) instanceof PendingApprovedRejectionModel) {
            obj = (PendingApprovedRejectionModel) list.get(position);
        }
        Bundle bundle = new Bundle();
        bundle.putLong(Extras.CLAIM_ID.name(), obj.getClaimId());
        bundle.putString(Extras.CLAIM_DATE.name(), obj.getClaimDate());
        bundle.putString(Extras.CLAIM_TYPE.name(), obj.getTypeOffailure());
        bundle.putString(Extras.CLAIM_NUM.name(), obj.getClaimNo());
        bundle.putString(Extras.SHOW_APPROVAL_OR_NOT.name(), isApprovalOrNot);
        bundle.putDouble(Extras.AMOUNT.name(), obj.getAmount());
        WarrentyClaimDetailFragment fragment = new WarrentyClaimDetailFragment();
        fragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, fragment, WarrentyClaimDetailFragment.class.getSimpleName(), true);
    }
}
