/*
 * Shows the stored details of one depot claim in read-only text views. initUI inflates the layout
 * and calls initViews, which reads the claim ID and type from the fragment arguments, binds the
 * views, and then calls setDataInViews. setDataInViews loads the claim from TblDepotClaimInfo by
 * that ID and copies its fields into the views, rewriting timestamp-style dates into the local
 * date format.
 */
package com.beltatix.cdms.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.database.TblDepotClaimInfo;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.ClaimInfoAndData;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

public class DepotClaimInfoFragment extends BaseFragment {
    TextView txtClaimAmount, txtTypeOfFailure,txtClaimStatus,txtTractorNo, txtEngineNo, txtModel, txtDepotCode, txtLocation, txtPdiDate,txtRepairDate;
    LinearLayout llawddDate;
    Utilities utilities;
    DateTimeFormatter formatter;

    ClaimInfoAndData claimInfoAndData;
    long claimID;
    String claimType="";

    /**
     * Returns the inflated view after initViews has bound it and filled it with data. The view is
     * not attached to container, because attachFlag is false.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_depot_claim_info, container, false);
        initViews(view);
        return view;
    }

    /**
     * The claim ID must be read from the arguments before setDataInViews runs, because the table
     * lookup uses it.
     */
    private void initViews(View view) {
        utilities = Utilities.getInstance(getActivity());
        formatter = DateTimeFormatter.getInstance(getContext());

        // If there are no arguments, or a key is missing, claimID stays 0 and claimType stays
        // empty, and the lookup runs with ID 0.
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.CLAIM_ID.name()))
                claimID = getArguments().getLong(Extras.CLAIM_ID.name());

            if (getArguments().containsKey(Extras.CLAIM_TYPE.name()))
                claimType = getArguments().getString(Extras.CLAIM_TYPE.name());
        }

        txtClaimAmount = (TextView) view.findViewById(R.id.txtClaimAmount);
        txtTypeOfFailure = (TextView) view.findViewById(R.id.txtTypeOfFailure);
        txtClaimStatus=(TextView)view.findViewById(R.id.txtClaimStatus);
        txtTractorNo = (TextView) view.findViewById(R.id.txtTractorSrNo);
        txtEngineNo = (TextView) view.findViewById(R.id.txtEngineSrNo);
        txtModel = (TextView) view.findViewById(R.id.txtModel);
        txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        txtDepotCode = (TextView) view.findViewById(R.id.txtDepotCode);
        txtPdiDate = (TextView) view.findViewById(R.id.txtPdiDate);
        txtRepairDate = (TextView) view.findViewById(R.id.txtRepairDate);
        llawddDate = (LinearLayout) view.findViewById(R.id.llawddDate);

        // This runs last, after every findViewById, so none of the TextView fields are null when
        // data is written.
        setDataInViews();

    }

    private void setDataInViews() {
        claimInfoAndData = new TblDepotClaimInfo().getClaimDetailFromTable(getActivity(), claimID);
        // When no row is found, every view keeps the text from its layout.
        if (claimInfoAndData != null) {
            txtTypeOfFailure.setText(claimInfoAndData.getClaimType());
            txtClaimStatus.setText(claimInfoAndData.getClaimStatus());
            txtTractorNo.setText(claimInfoAndData.getChassisNumber());
            txtEngineNo.setText(claimInfoAndData.getEngineNumber());
            txtModel.setText(claimInfoAndData.getModelNumber());
            txtDepotCode.setText(claimInfoAndData.getDepotCode());
            txtLocation.setText(claimInfoAndData.getDepotLocation());

            // A null date, or one equal to the NA string (any letter case), leaves the PDI view as
            // it is. Only values containing "T" are reformatted; any other value is shown
            // unchanged.
            if (claimInfoAndData.getPdiDate() != null && !claimInfoAndData.getPdiDate().equalsIgnoreCase(getString(R.string.NA))) {
                if (claimInfoAndData.getPdiDate().contains("T")) {
                    // In a value such as "<date>T<time>", the T becomes a space and splitting on
                    // spaces keeps only the date part. That part is then converted from the server
                    // date format to the local one.
                    String strCreatedOn = claimInfoAndData.getPdiDate().replace("T", " ").split(" ")[0];
                    strCreatedOn = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT,strCreatedOn,formatter.LOCAL_DOB_DATE_FORMAT);
                    txtPdiDate.setText(strCreatedOn);
                } else {
                    txtPdiDate.setText(claimInfoAndData.getPdiDate());
                }
            }
            // The repaired date follows the same rules as the PDI date: skip null or NA, reformat
            // values containing "T", and show anything else as is.
            if (claimInfoAndData.getRepairedDate() != null && !claimInfoAndData.getRepairedDate().equalsIgnoreCase(getString(R.string.NA))) {
                if (claimInfoAndData.getRepairedDate().contains("T")) {
                    String strCreatedOn = claimInfoAndData.getRepairedDate().replace("T", " ").split(" ")[0];
                    strCreatedOn = formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT,strCreatedOn,formatter.LOCAL_DOB_DATE_FORMAT);
                    txtRepairDate.setText(strCreatedOn);
                } else {
                    txtRepairDate.setText(claimInfoAndData.getRepairedDate());
                }
            }
        }
    }
}
