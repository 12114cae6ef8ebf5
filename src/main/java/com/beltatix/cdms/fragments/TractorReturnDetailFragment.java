/*
 * Shows the details of one returned tractor, handed in through the fragment arguments, and lets
 * the user approve, reject or resubmit it with a remark. The flow runs from initUI through
 * initViews to setData, which uses the status code to pick the status colour and label and to
 * decide whether the remarks input and buttons appear. A button press checks the remark and opens
 * a confirmation alert, whose positive answer sets submissionType and posts the JSON request; a
 * successful response pops back to the list. The call button goes through a CALL_PHONE permission
 * check before dialing the customer.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.TractorReturnRemarksAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.ReturnedTractorModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import org.json.JSONException;
import org.json.JSONObject;

public class TractorReturnDetailFragment extends BaseFragment implements WebServiceCallback, InterfaceAlertDismiss, InterfacePermissionRequester
{
    private View view;
    private RecyclerView rvRemarks;
    Utilities utils;
    DateTimeFormatter formatter;

    /**
     * Compared with getStatusCode() in setData; any code other than 2, 3 or 4 falls into the final
     * else branch, which treats the return as pending.
     */
    int CONST_STATUS_TYPE_PENDING = 1;
    int CONST_STATUS_TYPE_APPROVED = 2;
    int CONST_STATUS_TYPE_REJECTED = 3;
    int CONST_STATUS_TYPE_RESUBMITTED = 4;

    //Texts
    TextView txtCustName, txtCustLocation, txtStatus, txtModel, txtChassisNo, txtDealer, txtDealerLocation, txtDealerCode,
            txtReturnDate, txtReturnType, txtSrVMgrHeader, txtSrVMgrValue, txtRemark1Header, txtRemark1Value,
            txtRemark2Header, txtRemark2Value, txtRemark3Header, txtRemark3Value, txtRemark4Header, txtRemark4Value;

    EditText edtRemarksText;

    LinearLayout llAddRemarks, llRemarks;

    //Buttons
    Button btnCall, btnReject, btnAccept;

    /**
     * Passed to serviceCalls as the service code and matched again in onServiceResponse; it shares
     * the value 0 with the alert code below, but the two are checked in different callbacks.
     */
    final int TRACTOR_RETURNS_ACTION_CALLBACK = 0;
    /**
     * Alert callback code for the approve, reject and resubmit confirmations, told apart from
     * ALERT_PERMISSION_CALLBACK (1) in onButtonClick.
     */
    final int ALERT_CONFIRMATION_CALLBACK = 0;

    //Objects
    ReturnedTractorModel selectedTractor;
    PermissionRequesterUtils permissionUtil;
    /**
     * Set true only when the tractor is rejected and not yet resubmitted; it picks the resubmit
     * alert text and submission type and is sent as is_Resubmitted.
     */
    boolean isReSubmission = false;

    final int SUBMISSION_TYPE_APPROVE = 1;
    final int SUBMISSION_TYPE_REJECT = 2;
    final int SUBMISSION_TYPE_RESUBMIT = 3;
    /**
     * Overwritten with the type carried back by the confirmation alert before each request, so
     * this default matters only if a request were built without a confirmation.
     */
    int submissionType = SUBMISSION_TYPE_REJECT;

    final int PERMISSION_CALL_CALLBACK = 0, ALERT_PERMISSION_CALLBACK = 1;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container)
    {
        // The inflated view is cached across calls, while initViews still runs every time, so
        // views are re-found and data re-bound on the same layout.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_tractor_return_detail, null);

            if (utils == null)
                utils = Utilities.getInstance(getActivity());

            formatter = DateTimeFormatter.getInstance(getContext());
            permissionUtil = new PermissionRequesterUtils(getActivity(), this);
        }

        initViews();
        return view;
    }

    private void initViews()
    {
        // The tractor arrives serialized under the SELECTED_ITEM name; setData reads
        // selectedTractor directly afterwards.
        if (getArguments() != null)
        {
            selectedTractor = (ReturnedTractorModel) getArguments().getSerializable(Extras.SELECTED_ITEM.name());
        }
        txtCustName = view.findViewById(R.id.txtCustName);
        txtCustLocation = view.findViewById(R.id.txtCustLocation);
        txtStatus = view.findViewById(R.id.txtStatus);
        txtModel = view.findViewById(R.id.txtModel);
        txtChassisNo = view.findViewById(R.id.txtChassisNo);
        txtDealer = view.findViewById(R.id.txtDealer);
        txtDealerLocation = view.findViewById(R.id.txtDealerLocation);
        txtDealerCode = view.findViewById(R.id.txtDealerCode);
        edtRemarksText =  view.findViewById(R.id.edtRemarksText);
        llAddRemarks = view.findViewById(R.id.llAddRemarks);
        llRemarks = view.findViewById(R.id.llRemarks);
        txtReturnDate = view.findViewById(R.id.txtReturnDate);
        txtReturnType = view.findViewById(R.id.txtReturnType);
        txtSrVMgrHeader = view.findViewById(R.id.txtSrVMgrHeader);
        txtSrVMgrValue = view.findViewById(R.id.txtSrVMgrValue);

        btnCall = view.findViewById(R.id.btnCall);
        btnReject = view.findViewById(R.id.btnReject);
        btnAccept = view.findViewById(R.id.btnAccept);

        rvRemarks = view.findViewById(R.id.rvRemarks);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvRemarks.setLayoutManager(layoutManager);
        rvRemarks.setItemAnimator(new DefaultItemAnimator());
        rvRemarks.setNestedScrollingEnabled(false);
        // initViews can run again on the cached view, and this guard keeps the 20-unit spacing
        // from being added a second time.
        if (rvRemarks.getItemDecorationCount() == 0)
            rvRemarks.addItemDecoration(new VerticalSpaceItemDecoration(20));

        btnCall.setOnClickListener(this);
        btnReject.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        setData();
    }

    private void setData()
    {
        //# Set Data into text fields
        txtCustName.setText(selectedTractor.getCustomerName());
        txtCustLocation.setText(selectedTractor.getVillage());
        txtModel.setText(selectedTractor.getModelName());
        txtChassisNo.setText(selectedTractor.getChassis_no());
        txtDealer.setText(selectedTractor.getDealerName());
        txtDealerLocation.setText(selectedTractor.getDealerLocation());
        txtDealerCode.setText(" - " + selectedTractor.getDealerCode());
        // Converts the raw return date string from one formatter pattern to the other for display.
        txtReturnDate.setText(formatter.formatDate(formatter.RETURN_DATE_FORMAT, selectedTractor.getSalesReturnDate(), formatter.LOCAL_DOB_DATE_FORMAT));
        txtReturnType.setText(selectedTractor.isSaleReturn() ? getResources().getString(R.string.RETURN_TYPE_SALE) : getResources().getString(R.string.RETURN_TYPE_ADVANCE));

        // Each branch replaces the model's status text with a localized label, and that label is
        // what gets capitalized and shown below.
        if (selectedTractor.getStatusCode() == CONST_STATUS_TYPE_APPROVED)
        {
            txtStatus.setTextColor(getResources().getColor(R.color.THEME_GREEN));
            selectedTractor.setStatus(getResources().getString(R.string.APPROVED));
            llAddRemarks.setVisibility(View.GONE);
        }
        else if (selectedTractor.getStatusCode() == CONST_STATUS_TYPE_REJECTED)
        {
            txtStatus.setTextColor(getResources().getColor(R.color.THEME_RED));
            selectedTractor.setStatus(getResources().getString(R.string.REJECTED));

            // Only a rejection that has not been resubmitted stays editable: Reject is hidden,
            // Accept becomes Resubmit and isReSubmission turns on, so the accept path sends type
            // 3.
            if(!selectedTractor.isReSubmitted())
            {
                llAddRemarks.setVisibility(View.VISIBLE);

                //# Update button text for re submission.
                btnReject.setVisibility(View.GONE);
                btnAccept.setText(getResources().getString(R.string.RESUBMIT));
                isReSubmission = true;
            }
            else
            {
                llAddRemarks.setVisibility(View.GONE);
            }
        }
        else if (selectedTractor.getStatusCode() == CONST_STATUS_TYPE_RESUBMITTED)
        {
            txtStatus.setTextColor(getResources().getColor(R.color.THEME_LIGHT_GRAY));
            selectedTractor.setStatus(getResources().getString(R.string.RESUBMITTED));
            llAddRemarks.setVisibility(View.GONE);
        }
        else //# Pending status
        {
            selectedTractor.setStatus(getResources().getString(R.string.PENDING));
            txtStatus.setTextColor(getResources().getColor(R.color.THEME_ORANGE));
            llAddRemarks.setVisibility(View.VISIBLE);
        }

        //# Manage Remark change
        txtSrVMgrValue.setText(getSpannableStringForRemarks(TextUtils.isEmpty(selectedTractor.getSrvMgrRemarks()) ? getResources().getString(R.string.NA) : selectedTractor.getSrvMgrRemarks()));

        //# Show as First character caps
        String strFirstChar = String.valueOf(selectedTractor.getStatus().toLowerCase().charAt(0)).toUpperCase();
        // The status is lowercased and String.replace uppercases every occurrence of its first
        // letter, so "pending" becomes "Pending"; a letter that recurs later in the word is
        // uppercased there too.
        txtStatus.setText(selectedTractor.getStatus().toLowerCase().replace(String.valueOf(selectedTractor.getStatus().toLowerCase().charAt(0)), strFirstChar));

        //# Set Remarks items and show/Hide accordingly
        if(selectedTractor.getListRemarks().size() > 0)
        {
            TractorReturnRemarksAdapter adapter = new TractorReturnRemarksAdapter(selectedTractor.getListRemarks());
            rvRemarks.setAdapter(adapter);
            rvRemarks.setVisibility(View.VISIBLE);
        }
        else
        {
            rvRemarks.setVisibility(View.GONE);
        }

    }

    /**
     * Get the spannable string of the remarks label, a space and the remark, with the label colored.
     */
    SpannableString getSpannableStringForRemarks(String strRemark)
    {
        // Builds the label, a space and the remark; with an 8-character label the colour span
        // covers indices 0 to 8 and leaves the space and the remark uncoloured.
        String strSpannable = getResources().getString(R.string.REMARKS_WITH_COLON) + " " + strRemark;

        SpannableString ss1 = new SpannableString(strSpannable);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the label from picking up
        // the colour.
        ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.THEME_CHARCOAL)), 0, getString(R.string.REMARKS_WITH_COLON).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss1;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The header lives in a separate container and may be absent, so it is null-checked before
        // its title and back icon are set.
        TitleBarFragment titleFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleFragment != null) {
            titleFragment.setTitleBarVisibility(true);
            titleFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.TITLE_TRACTOR_RETURN_DETAIL), true, R.drawable.ic_back, false, 0, false, 0);
        }
        // Logs a screen view on every resume, not just on first creation.
        utils.recordScreenViews(getActivity(), getString(R.string.TITLE_TRACTOR_RETURN_DETAIL), TractorReturnDetailFragment.class.getSimpleName());
    }

    /**
     * Removes this fragment from the main container, returning to the previous screen.
     */
    public void onBackPressed()
    {
        popFragment(R.id.mainContainer);
    }

    /**
     * To call the Webservice
     */
    private void handleData()
    {
        // Without a working connection, no request is sent and only a snackbar appears; the
        // confirmation the user gave is not kept.
        if (utils.isInternetWorking(getContext()))
        {
            // The reply comes back through onServiceResponse with TRACTOR_RETURNS_ACTION_CALLBACK
            // as its service code.
            utils.serviceCalls(getContext(), getResources().getString(R.string.UPDATE_TRACTOR_RETURNS), 1, getJsonRequest(), true, TRACTOR_RETURNS_ACTION_CALLBACK, this, "");
        }
        else
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
    }

    /**
     * Reads submissionType and isReSubmission at call time, so both must be set before handleData
     * runs; the remark is trimmed as it was when validated.
     */
    private String getJsonRequest()
    {
        JSONObject requestObj = new JSONObject();
        try
        {
            requestObj.put(JsonTags.vehicle_Id.name(), selectedTractor.getVehID());
            requestObj.put(JsonTags.type.name(), submissionType);
            requestObj.put(JsonTags.remarks.name(), edtRemarksText.getText().toString().trim());
            requestObj.put(JsonTags.is_Resubmitted.name(), isReSubmission);
        }
        catch (JSONException e)
        {
            // A JSONException is only printed, so the request can go out with the fields that were
            // added before the failure.
            e.printStackTrace();
        }
        return requestObj.toString();
    }

    @Override
    public void onServiceResponse(boolean isSuccess, String responseObj, int serviceCode)
    {
        if (isSuccess)
        {
            try
            {
                if (serviceCode == TRACTOR_RETURNS_ACTION_CALLBACK)
                {
                    // A successful call with an empty body does nothing, leaving the user on this
                    // screen.
                    if (!TextUtils.isEmpty(responseObj))
                    {
                        JSONObject json = new JSONObject(responseObj);
                        if (json.getBoolean(JsonTags.Status.name()))
                        {
                            // The result is discarded, but getJSONObject throws when Data is
                            // missing or not an object; that lands in the catch, which shows the
                            // raw response and does not pop back.
                            json.getJSONObject(JsonTags.Data.name());
                            //# Pop back to the List page.
                            popFragment(R.id.mainContainer);
                        }
                        else
                        {
                            utils.showSnackBar(getActivity(), json.getString(JsonTags.Message.name()), true);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any parse or key error in the response ends here, showing the raw response text
                // in the snackbar.
                utils.showSnackBar(getActivity(), responseObj, true);
                e.printStackTrace();
            }

        } else
        {
            // On a failed call, responseObj is shown as the message.
            utils.showSnackBar(getActivity(), responseObj, true);
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);

        switch (view.getId())
        {
            case R.id.btnCall:

                // A granted permission leads to onPermissionGranted and call(); a blocked one
                // leads to the settings alert.
                permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);

                break;

            case R.id.btnAccept:

                // The keyboard is hidden before validation so the snackbar or alert is not
                // covered.
                utils.showHideKeyboard(getActivity(), false);

                // The remark counts as empty after trimming, so "   " is rejected; the last alert
                // argument carries the submission type back as docsType.
                if(!TextUtils.isEmpty(edtRemarksText.getText().toString().trim()))
                {
                    utils.showAlert(getContext(), this, isReSubmission ? getResources().getString(R.string.ALERT_CONFIRMATION_RESUBMISSION): getResources().getString(R.string.ALERT_CONFIRMATION_APPROVAL), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), ALERT_CONFIRMATION_CALLBACK, isReSubmission ? SUBMISSION_TYPE_RESUBMIT : SUBMISSION_TYPE_APPROVE);
                }
                else
                {
                    utils.showSnackBar(getActivity(), getResources().getString(R.string.EMPTY_REMARKS_MSG), true);
                }

                break;

            case R.id.btnReject:

                utils.showHideKeyboard(getActivity(), false);

                // Rejecting needs a non-empty trimmed remark too, and passes
                // SUBMISSION_TYPE_REJECT (2) as the type to send.
                if(!TextUtils.isEmpty(edtRemarksText.getText().toString().trim()))
                {
                    utils.showAlert(getContext(), this, getResources().getString(R.string.ALERT_CONFIRMATION_REJECTION), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), ALERT_CONFIRMATION_CALLBACK, SUBMISSION_TYPE_REJECT);
                }
                else
                {
                    utils.showSnackBar(getActivity(), getResources().getString(R.string.EMPTY_REMARKS_MSG), true);
                }

                break;
        }
    }

    //# Perform Call action
    private void call()
    {
        // ACTION_CALL dials at once rather than opening the dialer, which is why it needs the
        // CALL_PHONE permission checked in onClick.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + selectedTractor.getCustomerPhone()));
        startActivity(callIntent);
    }

    /**
     * Both grant overloads lead to the same call, whatever request code or results they carry.
     */
    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults)
    {
        call();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults)
    {
        // A positive answer on this alert returns ALERT_PERMISSION_CALLBACK, which both
        // onButtonClick overloads handle by opening the permission settings.
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {
        call();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the system result to permissionUtil, which was built with this fragment as its
        // listener.
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onButtonClick(boolean isNegative, int callBackCode)
    {
        // The two-argument callback acts only on the permission alert's positive button; any other
        // code is ignored here.
        if(!isNegative && callBackCode == ALERT_PERMISSION_CALLBACK)
        {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onButtonClick(boolean isNegative, int callBackCode, int docsType)
    {
        // A negative answer sends nothing; on confirmation, submissionType is set before
        // handleData because getJsonRequest reads it.
        if(!isNegative)
        {
            switch (callBackCode)
            {
                case ALERT_CONFIRMATION_CALLBACK:

                    this.submissionType = docsType;
                    handleData();
                    break;

                case ALERT_PERMISSION_CALLBACK:
                    permissionUtil.openPermissionScreen(getContext());
                    break;
            }
        }
    }
}
