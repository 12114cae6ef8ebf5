/*
 * Looks up a tractor by chassis number, typed or read from a QR scan, and shows its vehicle
 * details, owner contact and service history. A lookup posts the chassis number as JSON; the reply
 * arrives in onServiceResponse, is parsed into the shared tractorScanModel and then drawn on the
 * detail card by setValues. The call row asks for the CALL_PHONE permission through
 * PermissionRequesterUtils before dialling the stored customer phone, and the service button opens
 * the parsed history in another fragment. Shortening the chassis text below its length at the last
 * lookup hides the card again.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.CustomEditText;
import com.beltatix.cdms.interfaces.DrawableClickListener;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.ServiceHistoryModel;
import com.beltatix.cdms.models.TractorScanModel;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TractorScanFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester, InterfaceAlertDismiss {

    /**
     * Inflated layout kept across calls to initUI, so the views and listeners from initViews are
     * set up only once per fragment instance.
     */
    private View view;
    private Utilities utils;
    private LinearLayout llCustomerInfo, llcall;
    private TractorScanModel tractorScanModel;
    /**
     * Reused for every lookup: parseResponse clears it and refills it before handing it to the
     * model.
     */
    private ArrayList<ServiceHistoryModel> listServiceHistory;
    private IntentIntegrator intentQRScan;
    private Button btnCall, btnService;
    /**
     * Service code passed to serviceCalls and matched in onServiceResponse to tell the lookup
     * reply apart.
     */
    private final int TRACTOR_SCAN_CALLBACK = 0;
    private CustomEditText edtChasisNumber;
    CardView cvTractorDetails;
    TextView txtTractorDetails;
    private TextView txtModel, txtName,txtBranch, txtChassisNo, txtVehiclePartNo, txtEngineNo,
            txtManufactureYear, txtNDP, txtTaxAmount;
    /**
     * Chassis text length recorded when the details were last shown; onTextChanged compares
     * against it to decide when the card is stale.
     */
    int chesyNumberlength=0;


    /**
     * Request id for the CALL_PHONE check; the grant callbacks do not read it and always dial.
     */
    final int PERMISSION_CALL_CALLBACK = 15;
    /**
     * Alert id checked in onButtonClick so that only the permission-blocked alert opens the
     * settings screen.
     */
    final int ALERT_PERMISSION_CALLBACK = 15;
    private PermissionRequesterUtils permissionUtil;

    /**
     * Inflates only when no view is cached, so returning from the back stack shows the same views
     * and their earlier contents.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_tractor_scan, null);
            utils = Utilities.getInstance(getActivity());
            initViews();
        }
        return view;
    }

    /**
     * Wires the views, hides the detail card, its title and the call row until a lookup succeeds,
     * and registers click, drawable and text listeners.
     */
    private void initViews() {
        tractorScanModel = new TractorScanModel();
        listServiceHistory = new ArrayList<>();
        permissionUtil = new PermissionRequesterUtils(getActivity(), this);

        edtChasisNumber = (CustomEditText) view.findViewById(R.id.edtChasisNumber);
        txtModel = (TextView) view.findViewById(R.id.txtModel);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtBranch= (TextView) view.findViewById(R.id.txtBranch);
        txtChassisNo = (TextView) view.findViewById(R.id.txtChassisNo);
        txtVehiclePartNo = (TextView) view.findViewById(R.id.txtVehiclePartNo);
        txtEngineNo = (TextView) view.findViewById(R.id.txtEngineNo);
        txtManufactureYear = (TextView) view.findViewById(R.id.txtManufactureYear);
        txtNDP = (TextView) view.findViewById(R.id.txtNDP);
        txtTaxAmount = (TextView) view.findViewById(R.id.txtTaxAmount);
        llCustomerInfo = (LinearLayout) view.findViewById(R.id.llCustomerInfo);
        llcall = (LinearLayout) view.findViewById(R.id.llcall);
        btnCall = (Button) view.findViewById(R.id.btnCall);
        txtTractorDetails=(TextView)view.findViewById(R.id.txtTractorDetails);
        btnService = (Button) view.findViewById(R.id.btnService);
        btnService.setOnClickListener(this);
        cvTractorDetails=(CardView)view.findViewById(R.id.llTractorDetails);
        cvTractorDetails.setVisibility(View.GONE);
        txtTractorDetails.setVisibility(View.GONE);
        llcall.setVisibility(View.GONE);
        btnCall.setOnClickListener(this);
        // Tapping the right-hand drawable of the chassis field starts a lookup with the current
        // text; taps on other drawables are ignored.
        edtChasisNumber.setDrawableClickListener(new DrawableClickListener() {
            @Override
            public void onEditTextDrawableClick(DrawablePosition target) {
                if (target == DrawablePosition.RIGHT) {
                    fetchTractorDetails();
                }
            }
        });


        edtChasisNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Hides the card only while it is visible and the text has become shorter than at the
            // last lookup. Example: details shown for a 10-character chassis set the mark to 10;
            // deleting one character (length 9) hides the card, while typing an 11th does not.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (cvTractorDetails.getVisibility()==View.VISIBLE && s.length() < chesyNumberlength) {
                    txtTractorDetails.setVisibility(View.GONE);
                    cvTractorDetails.setVisibility(View.GONE);
                    llcall.setVisibility(View.GONE);
                    btnService.setVisibility(View.GONE);

                }
            }
        });


        llcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callCustomer();
            }
        });


        LinearLayout llscanByQrCode=(LinearLayout) view.findViewById(R.id.llscanByQrCode);
        llscanByQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the zxing scanner; its result comes back through onActivityResult, which
                // fills the field and runs the lookup.
                intentQRScan.initiateScan();
            }
        });

        // Assigned after the click listener above is set, but before any click can occur, so
        // initiateScan never sees it unset.
        intentQRScan = new IntentIntegrator(getActivity());
    }

    /**
     * Dialling happens only after checkPermission reports a grant through one of the
     * onPermissionGranted overloads.
     */
    public void callCustomer() {
        permissionUtil.checkPermission(new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_CALLBACK);
    }

    /**
     * Uses ACTION_CALL, which places the call directly and therefore needs CALL_PHONE; the number
     * comes from the last parsed reply.
     */
    private void call() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + tractorScanModel.getCustomerPhone()));
        startActivity(callIntent);
    }

    @Override
    public void onPermissionGranted(int callBackId, String[] permissions, int[] grantResults) {
        call();
    }

    /**
     * When the permission is blocked, an alert offers to open the settings screen; its answer
     * arrives in onButtonClick with ALERT_PERMISSION_CALLBACK.
     */
    @Override
    public void onPermissionStatusBlocked(int callBackId, String[] permissions, int[] grantResults) {
        utils.showAlert(getContext(), this, getResources().getString(R.string.NO_PERMISSION_MSG), "", getResources().getString(R.string.OK), getResources().getString(R.string.CANCEL), ALERT_PERMISSION_CALLBACK);
    }

    @Override
    public void onPermissionGranted(int callBackId) {
        call();
    }

    /**
     * Forwards the system result to permissionUtil so it can raise the granted or blocked
     * callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on every return to the screen, so the title bar is restored after other fragments
     * change it.
     */
    @Override
    public void onResume() {
        super.onResume();
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.TRACTOR_SCAN), true, 0, false, 0, false, 0);
        }
        utils.recordScreenViews(getActivity(), getString(R.string.TRACTOR_SCAN), TractorScanFragment.class.getSimpleName());
    }

    /**
     * parseActivityResult yields null when the request is not the scanner's, and only then is the
     * result passed to super. A cancelled scan has null contents and changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                // The text is set before fetchTractorDetails, because the request body reads the
                // chassis number from this field.
                edtChasisNumber.setText(result.getContents());
                fetchTractorDetails();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnService:
                ServiceHistoryFragment serviceHistoryFragment = new ServiceHistoryFragment();
                Bundle bundle = new Bundle();
                // Passes whatever history the last parse stored; the button is only visible when
                // that list is non-empty.
                bundle.putSerializable(Extras.SELECTED_ITEM.name(), tractorScanModel.getArrServiceHistory());
                serviceHistoryFragment.setArguments(bundle);
                replaceFragment(R.id.mainContainer, serviceHistoryFragment, ServiceHistoryFragment.class.getSimpleName(), true);
                break;
            case R.id.btnCall:
                callCustomer();
                break;
        }
    }

    /**
     * Without a working connection only a snackbar is shown and no request is sent.
     */
    private void fetchTractorDetails() {
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.TRACTOR_SCAN_URL), 1, getJsonRequest(), true, TRACTOR_SCAN_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * The body holds a single ChasisNumber key with the trimmed field text. A JSONException is
     * only printed, which would leave an empty object "{}".
     */
    private String getJsonRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JsonTags.ChasisNumber.name(), edtChasisNumber.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Transport failures and a false Status both end in a snackbar, showing the raw response or
     * the server's Message. Any exception while reading the reply, such as a missing Status key or
     * a reply that is not JSON, also shows the raw response text.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int iServiceCode) {
        if (isSuccess) {
            try {
                // Replies for other service codes, and empty replies, are ignored without any
                // message.
                if (iServiceCode == TRACTOR_SCAN_CALLBACK && !TextUtils.isEmpty(response)) {
                    JSONObject mainObj = new JSONObject(response);
                    if (mainObj.getBoolean(JsonTags.Status.name())) {
                        parseResponse(mainObj);
                    } else {
                        utils.showSnackBar(getActivity(), mainObj.getString(JsonTags.Message.name()), true);
                    }
                }
            } catch (Exception e) {
                utils.showSnackBar(getActivity(), response, true);
                e.printStackTrace();
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Each top-level field is read with getString, so if any is missing a JSONException skips
     * setValues and the card is not refreshed. Setters already called before the throw keep the
     * new values.
     */
    private void parseResponse(JSONObject jsonObj) {
        listServiceHistory.clear();
        try {
            JSONObject jsonData = jsonObj.getJSONObject(JsonTags.Data.name());
            tractorScanModel.setChasisNo(jsonData.getString(JsonTags.Chasis_No.name()));
            tractorScanModel.setVehiclePartNo(jsonData.getString(JsonTags.Vehicle_PartNo.name()));
            tractorScanModel.setEngineNo(jsonData.getString(JsonTags.Engine_No.name()));
            tractorScanModel.setMfgYear(jsonData.getString(JsonTags.Mfg_year.name()));
            tractorScanModel.setColor(jsonData.getString(JsonTags.Color.name()));
            tractorScanModel.setNDP(jsonData.getString(JsonTags.NDP.name()));
            tractorScanModel.setTaxAmount(jsonData.getString(JsonTags.TaxAmount.name()));
            tractorScanModel.setCustomerName(jsonData.getString(JsonTags.CustomerName.name()));
            tractorScanModel.setCustomerPhone(jsonData.getString(JsonTags.CustomerPhone.name()));
            tractorScanModel.setCustomerLocation(jsonData.getString(JsonTags.CustomerLocation.name()));
            tractorScanModel.setTractorModel(jsonData.getString(JsonTags.ModelName.name()));
            // History is optional; when the key is absent the model's history is not replaced
            // here.
            if (jsonData.has(JsonTags.LstServiceHistory.name())) {
                JSONArray jsonArray = jsonData.getJSONArray(JsonTags.LstServiceHistory.name());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ServiceHistoryModel serviceHistoryModel = new ServiceHistoryModel();
                    // The history entries are read through utils.getStringFromJsonObject instead
                    // of getString, so how a missing key is handled depends on that helper.
                    serviceHistoryModel.setJobType(utils.getStringFromJsonObject(jsonObject, JsonTags.JobType.name()));
                    serviceHistoryModel.setServiceType(utils.getStringFromJsonObject(jsonObject, JsonTags.ServiceType.name()));
                    serviceHistoryModel.setServiceSubType(utils.getStringFromJsonObject(jsonObject, JsonTags.ServiceSubType.name()));
                    serviceHistoryModel.setJobcardNo(utils.getStringFromJsonObject(jsonObject, JsonTags.JobcardNo.name()));
                    serviceHistoryModel.setServiceDate(utils.getStringFromJsonObject(jsonObject, JsonTags.ServiceDate.name()));
                    serviceHistoryModel.setServiceHours(utils.getStringFromJsonObject(jsonObject, JsonTags.ServiceHours.name()));
                    serviceHistoryModel.setInvoiceNo(utils.getStringFromJsonObject(jsonObject, JsonTags.InvoiceNo.name()));
                    serviceHistoryModel.setInvoiceDate(utils.getStringFromJsonObject(jsonObject, JsonTags.InvoiceDate.name()));
                    serviceHistoryModel.setInvoiceAmount(utils.getStringFromJsonObject(jsonObject, JsonTags.InvoiceAmount.name()));
                    serviceHistoryModel.setJobcardId(utils.getStringFromJsonObject(jsonObject, JsonTags.JobcardId.name()));
                    listServiceHistory.add(serviceHistoryModel);
                }
                // The model is given the same list instance that this method clears at the start
                // of the next lookup.
                tractorScanModel.setArrServiceHistory(listServiceHistory);
            }
            setValues();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the card and call row, then records the current text length as the mark onTextChanged
     * uses to detect edits.
     */
    private void setValues() {
        cvTractorDetails.setVisibility(View.VISIBLE);
        txtTractorDetails.setVisibility(View.VISIBLE);
        llcall.setVisibility(View.VISIBLE);
        chesyNumberlength=edtChasisNumber.getText().length();
        txtModel.setText(tractorScanModel.getTractorModel());
        txtName.setText(tractorScanModel.getCustomerName());
        // Name and model are shown as received, while the other fields go through defaultNA.
        txtBranch.setText(utils.defaultNA(tractorScanModel.getCustomerLocation()));
        txtChassisNo.setText(utils.defaultNA(tractorScanModel.getChasisNo()));
        txtVehiclePartNo.setText(utils.defaultNA(tractorScanModel.getVehiclePartNo()));
        txtEngineNo.setText(utils.defaultNA(tractorScanModel.getEngineNo()));
        txtManufactureYear.setText(utils.defaultNA(tractorScanModel.getMfgYear()));
        txtNDP.setText(utils.defaultNA(tractorScanModel.getNDP()));
        txtTaxAmount.setText(utils.defaultNA(tractorScanModel.getTaxAmount()));
        // An empty customer name passes true, which hides the customer block and the call row just
        // made visible above.
        showCustomerInfo(utils.isEmptyString(tractorScanModel.getCustomerName()));
    }

    /**
     * A true argument hides the customer block and call row; the service button depends only on
     * whether the stored history has entries.
     */
    private void showCustomerInfo(boolean isShow) {
        llCustomerInfo.setVisibility(isShow ? View.GONE : View.VISIBLE);
        llcall.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (tractorScanModel.getArrServiceHistory() != null && tractorScanModel.getArrServiceHistory().size() > 0) {
            btnService.setVisibility(View.VISIBLE);
        } else {
            btnService.setVisibility(View.GONE);
        }
    }

    /**
     * Only the positive button of the permission alert acts; the third argument is not used.
     */
    @Override
    public void onButtonClick(boolean isNegative, int iAlertRequestCode, int i1) {
        if (!isNegative && iAlertRequestCode == ALERT_PERMISSION_CALLBACK) {
            permissionUtil.openPermissionScreen(getContext());
        }
    }

    @Override
    public void onButtonClick(boolean isNegative, int iAlertRequestCode) {
        onButtonClick(isNegative, iAlertRequestCode, 0);
    }
}
