/*
 * Shows one depot claim, loaded from local tables by the claim id passed in the arguments, and
 * lets the user approve or reject a pending claim with remarks. initViews fills the overall status
 * and up to three approval stages; a button click checks the remarks and shows a confirm dialog;
 * onButtonClick then calls handleData, which posts a JSON request whose reply arrives in
 * onServiceResponse. statusAppReject is written by onClick and read by getJsonRequest, while
 * claimInfoAndData is loaded in initViews and later supplies the PDF address. The PDF icon goes
 * through a storage permission check before the download starts.
 */
package com.beltatix.cdms.fragments;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.database.TblDepotClaimApprovalDetail;
import com.beltatix.cdms.database.TblDepotClaimInfo;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.depotClaimDetailResponsePojo.ClaimInfoAndData;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DepotApprovalDetailsFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss, InterfacePermissionRequester {
    View view;
    Utilities utils;
    TextView txtDate, txtClaimStatus;
    LinearLayout llDate,llPdf;
    Button btnAccept, btnReject;
    /**
     * APPROVED and PENDING are always compared ignoring case. statusAppReject holds "approved" or
     * "rejected" from the last button pressed and is sent as the request status.
     */
    String APPROVED = "approved", PENDING = "pending", statusAppReject = "", isApprovalOrNot = "";
    ImageView imgPDF;
    EditText edtApproveRejectText;
    LinearLayout mLlHo, mLlLogistics, mLlCcm, mLlRemarks, mLlDetail;
    TextView mTvHoNameTitle, mTvHoName, mTvHoApprovalDate, mTvHoStatus, mTvHoRemarks,
            mTvLogisticsNameTitle, mTvLogisticsName, mTvLogisticsApprovalDate, mTvLogisticsStatus, mTvLogisticsRemarks,
            mTvCcmNameTitle, mTvCcmName, mTvCcmApprovalDate, mTvCcmStatus, mTvCcmRemarks;

    /**
     * Stays 0 when the arguments carry no CLAIM_ID, and is then used as is for both table lookups
     * and the request.
     */
    long claimID;
    /**
     * Filled from the approval detail table in initViews; getPdfUrl reads it later, so it stays
     * null if that lookup fails or returns nothing.
     */
    private ClaimInfoAndData claimInfoAndData;
    PermissionRequesterUtils requesterUtils;
    /**
     * Request code for the web service call; onServiceResponse matches replies against it.
     */
    final int CLAIM_ACCEPT_REJECT_CALLBACK = 1;
    /**
     * Request code for the confirm dialog, kept apart from the service code so that onButtonClick
     * reacts only to that dialog.
     */
    private static final int ACCEPT_REJECT_CLAIM_CALLBACK = 101;

    DateTimeFormatter formatter;

    public DepotApprovalDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {

        // The inflated view is cached, so inflation and initViews run once per fragment instance;
        // later calls return the same view with its state kept.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_depot_approval_details, container, false);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    private void initViews() {
        try {


            requesterUtils = new PermissionRequesterUtils(getActivity(), this);

            // Both arguments are optional; a missing SHOW_APPROVAL_OR_NOT leaves isApprovalOrNot
            // as "".
            if (getArguments() != null) {
                if (getArguments().containsKey(Extras.CLAIM_ID.name()))
                    claimID = getArguments().getLong(Extras.CLAIM_ID.name());
                if (getArguments().containsKey(Extras.SHOW_APPROVAL_OR_NOT.name()))
                    isApprovalOrNot = getArguments().getString(Extras.SHOW_APPROVAL_OR_NOT.name());
            }

            txtClaimStatus = (TextView) view.findViewById(R.id.tv_overall_status);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            llDate = (LinearLayout) view.findViewById(R.id.llDate);
            llPdf = (LinearLayout) view.findViewById(R.id.ll_pdf);
            imgPDF = (ImageView) view.findViewById(R.id.imgPDF);
            mLlRemarks = (LinearLayout) view.findViewById(R.id.llRemarks);
            edtApproveRejectText = (EditText) view.findViewById(R.id.edtApproveRejectText);

            // The overall status comes from the claim info table, while the per-stage approval
            // rows come from a separate table further down.
            ClaimInfoAndData claimDetail = new TblDepotClaimInfo().getClaimDetailFromTable(getActivity(), claimID);


            // Starts as "" so that a missing claim falls into the non-pending layout below, since
            // "" never equals "pending".
            String claimStatus = "";
            if (claimDetail != null) {
                claimStatus = claimDetail.getClaimStatus();
                txtClaimStatus.setText(claimStatus != null ? claimStatus : "");
            }

            edtApproveRejectText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Leading spaces are not allowed in the remarks
                    if (charSequence != null && i2 > 0) {
                        if (charSequence.charAt(0) == ' ')
                            edtApproveRejectText.getText().clear();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            mLlHo = (LinearLayout) view.findViewById(R.id.ll_ho);
            mLlLogistics = (LinearLayout) view.findViewById(R.id.ll_logistics);
            mLlCcm = (LinearLayout) view.findViewById(R.id.ll_ccm);
            mLlRemarks = (LinearLayout) view.findViewById(R.id.llRemarks);
            mLlDetail = (LinearLayout) view.findViewById(R.id.ll_detail);

            mTvHoNameTitle = (TextView) view.findViewById(R.id.tv_ho_name_title);
            mTvHoName = (TextView) view.findViewById(R.id.tv_ho_name);
            mTvHoApprovalDate = (TextView) view.findViewById(R.id.tv_ho_approval_date);
            mTvHoStatus = (TextView) view.findViewById(R.id.tv_ho_status);
            mTvHoRemarks = (TextView) view.findViewById(R.id.tv_ho_remarks);

            mTvLogisticsNameTitle = (TextView) view.findViewById(R.id.tv_logistics_name_title);
            mTvLogisticsName = (TextView) view.findViewById(R.id.tv_logistics_name);
            mTvLogisticsApprovalDate = (TextView) view.findViewById(R.id.tv_logistics_approval_date);
            mTvLogisticsStatus = (TextView) view.findViewById(R.id.tv_logistics_status);
            mTvLogisticsRemarks = (TextView) view.findViewById(R.id.tv_logistics_remarks);

            mTvCcmNameTitle = (TextView) view.findViewById(R.id.tv_ccm_name_title);
            mTvCcmName = (TextView) view.findViewById(R.id.tv_ccm_name);
            mTvCcmApprovalDate = (TextView) view.findViewById(R.id.tv_ccm_approval_date);
            mTvCcmStatus = (TextView) view.findViewById(R.id.tv_ccm_status);
            mTvCcmRemarks = (TextView) view.findViewById(R.id.tv_ccm_remarks);


            btnAccept = (Button) view.findViewById(R.id.btnAccept);
            btnReject = (Button) view.findViewById(R.id.btnReject);

            imgPDF.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnReject.setOnClickListener(this);

            // A pending claim shows the remarks box and today's date so the user can act on it.
            // Any other status, for example "Approved", hides those and shows the stage history
            // instead.
            if (PENDING.equalsIgnoreCase(claimStatus)) {
                mLlDetail.setVisibility(View.GONE);
                mLlRemarks.setVisibility(View.VISIBLE);
                llDate.setVisibility(View.VISIBLE);
            } else {
                mLlDetail.setVisibility(View.VISIBLE);
                mLlRemarks.setVisibility(View.GONE);
                llDate.setVisibility(View.GONE);
            }

            // The stages below call trim and equals on each status without a null check. An
            // exception at any step falls to the catch at the end, which skips all later steps,
            // including setting the date text.
            claimInfoAndData = new TblDepotClaimApprovalDetail().getApprovalDetailDataFromTable(getActivity(), claimID);
            if (claimInfoAndData != null) {

                // A stage whose status, after trimming, equals Constants.NA is hidden entirely.
                // Otherwise the title shows the rejection label for any status other than approved
                // or pending. For example, "Rejected" gives HO_REJECTION_NAME, while "APPROVED" or
                // "Pending" give HO_APPROVERS_NAME.
                if (claimInfoAndData.getHoApprovalDetails().getHoStatus().trim().equals(com.beltatix.cdms.constants.Constants.NA)) {
                    mLlHo.setVisibility(View.GONE);
                } else {
                    mLlHo.setVisibility(View.VISIBLE);
                    mTvHoNameTitle.setText(!claimInfoAndData.getHoApprovalDetails().getHoStatus().equalsIgnoreCase(APPROVED) && !claimInfoAndData.getHoApprovalDetails().getHoStatus().equalsIgnoreCase(PENDING) ? getResources().getString(R.string.HO_REJECTION_NAME) : getResources().getString(R.string.HO_APPROVERS_NAME));
                    mTvHoName.setText(claimInfoAndData.getHoApprovalDetails().getHoName());
                    mTvHoApprovalDate.setText(claimInfoAndData.getHoApprovalDetails().getHoApprovalDate());
                    mTvHoStatus.setText(claimInfoAndData.getHoApprovalDetails().getHoStatus());
                    mTvHoRemarks.setText(claimInfoAndData.getHoApprovalDetails().getHoRemarks());
                }

                // Same rule as the HO stage, applied to the logistics status and labels.
                if (claimInfoAndData.getLogisticsApprovalDetails().getLogisticsStatus().trim().equals(com.beltatix.cdms.constants.Constants.NA)) {
                    mLlLogistics.setVisibility(View.GONE);
                } else {
                    mLlLogistics.setVisibility(View.VISIBLE);
                    mTvLogisticsNameTitle.setText(!claimInfoAndData.getLogisticsApprovalDetails().getLogisticsStatus().equalsIgnoreCase(APPROVED) && !claimInfoAndData.getLogisticsApprovalDetails().getLogisticsStatus().equalsIgnoreCase(PENDING) ? getResources().getString(R.string.LOGISTICS_REJECTION_NAME) : getResources().getString(R.string.LOGISTICS_APPROVERS_NAME));
                    mTvLogisticsName.setText(claimInfoAndData.getLogisticsApprovalDetails().getLogisticsName());
                    mTvLogisticsApprovalDate.setText(claimInfoAndData.getLogisticsApprovalDetails().getLogisticsApprovalDate());
                    mTvLogisticsStatus.setText(claimInfoAndData.getLogisticsApprovalDetails().getLogisticsStatus());
                    mTvLogisticsRemarks.setText(claimInfoAndData.getLogisticsApprovalDetails().getLogisticsRemarks());
                }

                // Same rule again, for the CCM status and labels.
                if (claimInfoAndData.getCcmApprovalDetails().getCcmStatus().trim().equals(com.beltatix.cdms.constants.Constants.NA)) {
                    mLlCcm.setVisibility(View.GONE);
                } else {
                    mLlCcm.setVisibility(View.VISIBLE);
                    mTvCcmNameTitle.setText(!claimInfoAndData.getCcmApprovalDetails().getCcmStatus().equalsIgnoreCase(APPROVED) && !claimInfoAndData.getCcmApprovalDetails().getCcmStatus().equalsIgnoreCase(PENDING) ? getResources().getString(R.string.CCM_REJECTION_NAME) : getResources().getString(R.string.CCM_APPROVERS_NAME));
                    mTvCcmName.setText(claimInfoAndData.getCcmApprovalDetails().getCcmName());
                    mTvCcmApprovalDate.setText(claimInfoAndData.getCcmApprovalDetails().getCcmApprovalDate());
                    mTvCcmStatus.setText(claimInfoAndData.getCcmApprovalDetails().getCcmStatus());
                    mTvCcmRemarks.setText(claimInfoAndData.getCcmApprovalDetails().getCcmRemarks());
                }
            }


            // Shows today's date in LOCAL_DOB_DATE_FORMAT. The request instead uses
            // LOCAL_DATE_FORMAT, so the shown and sent dates can differ in format.
            SimpleDateFormat dateFormat = new SimpleDateFormat(new DateTimeFormatter().LOCAL_DOB_DATE_FORMAT);
            String date = dateFormat.format(new Date());
            txtDate.setText(date);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAccept: {
                // The status is recorded before the remarks are checked, so an empty attempt still
                // changes statusAppReject until the next press.
                statusAppReject = "approved";
                // Only an exactly empty field is refused. A leading space can't stay because the
                // watcher clears it, so non-empty text starts with a non-space character.
                if (edtApproveRejectText.getText().toString().equalsIgnoreCase("")) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_DESCRIPTION), true);
                } else {
                    // Nothing is sent here. The request goes out only when the dialog reports a
                    // positive click with ACCEPT_REJECT_CLAIM_CALLBACK.
                    utils.showAlert(getContext(), this, getResources().getString(R.string.msg_accept_claim), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), ACCEPT_REJECT_CLAIM_CALLBACK);
                }
                break;
            }
            case R.id.btnReject: {
                statusAppReject = "rejected";
                if (edtApproveRejectText.getText().toString().equalsIgnoreCase("")) {
                    utils.showSnackBar(getActivity(), getString(R.string.ENTER_DESCRIPTION), true);
                } else {
                    utils.showAlert(getContext(), this, getResources().getString(R.string.msg_reject_claim), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), ACCEPT_REJECT_CLAIM_CALLBACK);
                }
                break;
            }
            case R.id.imgPDF:
                downloadPDFFile();
                break;
        }
    }

    /**
     * Builds the body from current state. For example, claimID 42 after pressing Accept gives
     * claim_id "42" as a string, status "approved", the current date and the remarks text. A
     * JSONException only prints a trace and returns whatever was put before it.
     */
    String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.claim_id.name(), Long.toString(claimID));

            jsonObject.put(JsonTags.status.name(), statusAppReject);
            jsonObject.put(JsonTags.approval_date.name(), new SimpleDateFormat(new DateTimeFormatter().LOCAL_DATE_FORMAT).format(new Date()));
            jsonObject.put(JsonTags.remarks.name(), edtApproveRejectText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //Server web service response
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int reqCode) {
        try {
            switch (reqCode) {
                case CLAIM_ACCEPT_REJECT_CALLBACK:
                    // Failed or empty replies do nothing. getBoolean throws when the Status key is
                    // missing or not boolean, and that exception is caught below, so the user sees
                    // no message.
                    if (isSuccess && !TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getBoolean(JsonTags.Status.name())) {
                            utils.showSnackBar(getActivity(), jsonObject.optString(JsonTags.Message.name()), false);
                            // On success the fragment is removed from mainContainer, returning to
                            // the previous screen after showing the server's Message text.
                            popFragment(R.id.mainContainer);
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.SOME_PROBLEM), true);
                        }
                    }
                    break;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //web service calling
    private void handleData() {

        // Passes CLAIM_ACCEPT_REJECT_CALLBACK both as the request code and again later in the
        // argument list, and passes this as the callback that receives the reply in
        // onServiceResponse.
        utils.serviceCalls(getContext(), getResources().getString(R.string.DEPOT_CLAIMS_BASE_URL), getResources().getString(R.string.DEPOT_ACCEPT_REJECT_CLAIM_URL), CLAIM_ACCEPT_REJECT_CALLBACK, getJsonRequest(), true, CLAIM_ACCEPT_REJECT_CALLBACK, this, "");
    }

    @Override
    public void onButtonClick(boolean isNegative, int reqCode) {
        // Negative clicks are ignored, so choosing NO leaves the fragment unchanged and the
        // remarks intact.
        if (!isNegative) {
            switch (reqCode) {
                case ACCEPT_REJECT_CLAIM_CALLBACK:
                    handleData();
                    break;

            }
        }
    }

    public void downloadPDFFile() {
        // Uses request code 1. Once permission is granted, either onPermissionGranted overload
        // starts the download; if permission is blocked, an alert offers the settings screen
        // instead.
        requesterUtils.checkPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);

    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        downloadAndSavePDFFile();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isNegative, int reqCode) {
                // The listener checks only the request code, not isNegative, so any button
                // reported with code 1 opens the app's permission screen.
                if (reqCode == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }

            @Override
            public void onButtonClick(boolean isNegative, int reqCode, int selectedOption) {

            }
        }, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "", getActivity().getResources().getString(R.string.OK), getActivity().getResources().getString(R.string.CANCEL), 1);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        downloadAndSavePDFFile();
    }

    public void downloadAndSavePDFFile() {

        // The URL may be "" when no approval detail or PDF path was loaded, and it is passed on
        // unchanged.
        utils.downloadInForegroundService(getActivity(), getPdfUrl(), Extras.PDF.name(), Extras.DEPOT_CLAIMS.name());
    }

    private String getPdfUrl() {
        // Returns "" rather than null, both when the detail row is absent and when it has no PDF
        // path.
        return claimInfoAndData == null || claimInfoAndData.getPdiPdf() == null ? "" : claimInfoAndData.getPdiPdf();
    }

    /**
     * The three-argument dialog callback is not used here; this fragment's dialogs are handled by
     * the two-argument form.
     */
    @Override
    public void onButtonClick(boolean isNegative, int reqCode, int selectedOption) {

    }
}
