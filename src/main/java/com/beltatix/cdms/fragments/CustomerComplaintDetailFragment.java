/*
 * Shows one customer complaint passed in as a parcelable argument, lets the user record a
 * response, a resolution, remarks, a complaint type, response and resolution times and an optional
 * photo, then posts everything as a multipart request. The complaint status picks the mode: "Open"
 * runs a live elapsed-time counter, "Work In Progress" preloads earlier answers, and "Closed"
 * makes every field read-only. Complaint-type masters are fetched from the server, saved to a
 * local table on a background task, and then read back to fill the spinner. When offline or on a
 * server failure, the spinner is filled from the local table instead. The photo path goes through
 * a permission check, a camera or gallery pick, a UCrop crop into a cache temp file, and a
 * preview. That temp file is sent on submit and deleted when the screen is left.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.beltatix.cdms.R;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.database.TblCustomerComplaintsMasters;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.ComplaintDetailMasters;
import com.beltatix.cdms.models.complaintsSection.CustComplaintItem;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click handler for its own views, as the receiver of web-service results and
 * permission results, and as an alert-dismiss listener whose two alert callbacks are left empty.
 */
public class CustomerComplaintDetailFragment extends BaseFragment implements WebServiceCallback, InterfacePermissionRequester, InterfaceAlertDismiss {

    /**
     * Cached root view, so the layout is inflated and the data loaded only once per fragment
     * instance, even when the view is requested again after returning from the back stack.
     */
    private View mainView;
    private AlertDialog dialog = null;
    private TextView tvDealerCity, tvComplaintUniqueNo, tvVillageName, tvCdmsRemarks, tvComplaintDateTime;
    private TextView tvCustomerName, tvTractorModel, tvCustomerComplaint, tvPhoneNumber, tvSupervisorRemarks;
    private EditText etResponse, etComplaintResolution, etCcmTmRemarks;
    private TextView tvMandatoryResponse, tvMandatoryResolution, tvMandatoryResponseTime, tvMandatoryResolutionTime;
    private TextView btnSubmit;
    private ImageView ivAddImage, ivCustomerSatisfaction;
    private LinearLayout llSupervisorRemarks, llComplaintType;
    private TextView tvResponseDateTime, tvResolutionDateTime;
    private AppCompatSpinner spComplaintType;
    private Chronometer chronometer;

    /**
     * Complaint being edited, read from the "pojo" argument in initUI. Most view setup, validation
     * and the request body read from it, and clearing the photo writes its image name to null.
     */
    private CustComplaintItem complaintDetailObject;
    /**
     * File that is attached to the upload. showImage sets it to the cropped result and
     * showFileLengthInLogs also reassigns it. It is set to null when the user clears the photo,
     * and deleted in onBackPressed.
     */
    private File file;
    /**
     * filePath holds the camera temp file as a "file:" URI string built in getImageFile. The
     * camera result is parsed from it, and the pre-19 branches read it as a plain path.
     */
    private String filePath, imageUrl;

    private PermissionRequesterUtils requesterUtils;
    Utilities utils;

    /**
     * The camera and gallery codes are matched in onActivityResult against the intents started
     * from the photo-source dialog.
     */
    private final int REQUEST_CODE_CAMERA = 1001;
    private final int REQUEST_CODE_GALLERY = 1002;
    private final int REQUEST_CROP_IMAGE_CODE = 1003;

    //Date Time Related
    private Calendar complaintDateCal;
    /**
     * Starts as now and is replaced by the stored response time when there is one. The date and
     * time pickers edit it in place, so each new picker opens on the last value picked.
     */
    private Calendar responseDateTimeCal;
    private Calendar resolutionDateTimeCal;
    /**
     * Snapshot taken after the date step so that selectResponseTime can reseed the calendar from
     * it before showing the time picker.
     */
    private Date responseDate;
    private Date targetDate;
    private Date resolutionDate;
    /**
     * Earliest date the pickers allow, computed in setDateTimeDetails from the complaint age.
     */
    private Calendar restrictMinimumCal;

    /**
     * Request tags passed to serviceCalls and switched on in onServiceResponse to tell the masters
     * fetch apart from the save.
     */
    final int CUSTOMER_COMPLAINTS_MASTERS_CALLBACK = 0;
    final int SAVE_CUSTOMER_COMPLAINTS_CALLBACK = 1;

    /**
     * Backs the placeholder adapter set in initViews. setupMastersSpinner later swaps in an
     * adapter over typeNamesList.
     */
    private ArrayList<String> arrSearchList;
    /**
     * Parallel lists filled in master order, so the spinner position of a name is also the index
     * of its id. selectedId tracks the id at the selected position and is sent as the complaint
     * type.
     */
    private ArrayList<String> typeNamesList = new ArrayList<>();
    private ArrayList<String> typeIdsList = new ArrayList<>();
    private ArrayList<ComplaintDetailMasters> complaintMastersList;
    private String selectedId = "";

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        // The formatter and complaintDetailObject must be set before initViews, because
        // setDateTimeDetails inside it reads both. setDataInViews runs before getMasters, so the
        // status-driven view states are in place before the spinner is filled.
        if (mainView == null) {
            mainView = inflater.inflate(R.layout.activity_customer_complaint_detail, container, false);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getActivity());
            complaintDetailObject = getArguments().getParcelable("pojo");
            initViews(mainView);
            setDataInViews();
            getMasters();
        }
        return mainView;
    }


    /**
     * Initialize view object
     *
     * @param v : View Object
     */
    DateTimeFormatter formatter;

    /**
     * Binds all views, routes the submit, add-image and both date fields to this fragment's
     * onClick, installs an empty spinner adapter, and seeds the date calendars. The permission
     * helper is created here because the add-image tap depends on it.
     */
    public void initViews(View v) {
        requesterUtils = new PermissionRequesterUtils(getActivity(), this);
        tvDealerCity = (TextView) v.findViewById(R.id.tvDealerCity);
        tvComplaintUniqueNo = (TextView) v.findViewById(R.id.tvComplaintUniqueNo);
        tvVillageName = (TextView) v.findViewById(R.id.tvVillageName);
        tvCdmsRemarks = (TextView) v.findViewById(R.id.tvCdmsRemarks);
        tvComplaintDateTime = (TextView) v.findViewById(R.id.tvComplaintDateTime);

        tvCustomerName = (TextView) v.findViewById(R.id.tvCustomerName);
        tvTractorModel = (TextView) v.findViewById(R.id.tvTractorModel);
        tvCustomerComplaint = (TextView) v.findViewById(R.id.tvCustomerComplaint);
        tvPhoneNumber = (TextView) v.findViewById(R.id.tvPhoneNumber);

        etResponse = (EditText) v.findViewById(R.id.etResponse);
        tvMandatoryResponse = (TextView) v.findViewById(R.id.tvMandatoryResponse);

        spComplaintType = (AppCompatSpinner) v.findViewById(R.id.spComplaintType);
        etComplaintResolution = (EditText) v.findViewById(R.id.etComplaintResolution);
        tvMandatoryResolution = (TextView) v.findViewById(R.id.tvMandatoryResolution);

        llSupervisorRemarks = (LinearLayout) v.findViewById(R.id.llSupervisorRemarks);
        llComplaintType = (LinearLayout) v.findViewById(R.id.llComplaintType);
        tvSupervisorRemarks = (TextView) v.findViewById(R.id.tvSupervisorRemarks);
        etCcmTmRemarks = (EditText) v.findViewById(R.id.etCcmTmRemarks);

        tvResponseDateTime = (TextView) v.findViewById(R.id.tvResponseDateTime);
        tvResolutionDateTime = (TextView) v.findViewById(R.id.tvResolutionDateTime);
        tvMandatoryResolutionTime = (TextView) v.findViewById(R.id.tvMandatoryResolutionTime);
        tvMandatoryResponseTime = (TextView) v.findViewById(R.id.tvMandatoryResponseTime);

        btnSubmit = (TextView) v.findViewById(R.id.btnSubmit);
        ivAddImage = (ImageView) v.findViewById(R.id.ivAddImage);
        ivCustomerSatisfaction = (ImageView) v.findViewById(R.id.ivCustomerSatisfaction);
        btnSubmit.setOnClickListener(this);
        ivAddImage.setOnClickListener(this);

        chronometer = (Chronometer) v.findViewById(R.id.chronometer);



        spComplaintType = (AppCompatSpinner) v.findViewById(R.id.spComplaintType);
        arrSearchList = new ArrayList<>();
        SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), R.id.txtItem, arrSearchList);
        spComplaintType.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Must run after the date TextViews are bound, since it writes stored times into them.
        setDateTimeDetails();
        tvResponseDateTime.setOnClickListener(this);
        tvResolutionDateTime.setOnClickListener(this);
    }

    /**
     * Builds the four calendars. Stored response and resolution times are parsed with the local
     * date-time format and shown in the display format. The complaint date is parsed with the
     * display format, because that is the form the complaint object carries it in.
     */
    private void setDateTimeDetails() {
        complaintDateCal = Calendar.getInstance();
        restrictMinimumCal = Calendar.getInstance();
        responseDateTimeCal = Calendar.getInstance();
        resolutionDateTimeCal = Calendar.getInstance();

        if (!utils.isEmptyString(complaintDetailObject.getResponseDateTime())) {
            responseDateTimeCal.setTime(formatter.returnDate(complaintDetailObject.getResponseDateTime(), formatter.LOCAL_DATE_TIME_FORMAT));
            tvResponseDateTime.setText(formatter.formatDate(formatter.LOCAL_DATE_TIME_FORMAT, complaintDetailObject.getResponseDateTime(), formatter.REFRESH_LOCAL_FORMAT));
        }
        if (!utils.isEmptyString(complaintDetailObject.getResolutionDateTime())) {
            resolutionDateTimeCal.setTime(formatter.returnDate(complaintDetailObject.getResolutionDateTime(), formatter.LOCAL_DATE_TIME_FORMAT));
            tvResolutionDateTime.setText(formatter.formatDate(formatter.LOCAL_DATE_TIME_FORMAT, complaintDetailObject.getResolutionDateTime(), formatter.REFRESH_LOCAL_FORMAT));
        }

        complaintDateCal.setTime(formatter.returnDate(complaintDetailObject.getComplaintDate(), formatter.REFRESH_LOCAL_FORMAT));
        // Hours from the complaint time to now, as computed by the formatter.
        long diffHours = formatter.getHoursDifference(complaintDateCal.getTimeInMillis(), Calendar.getInstance().getTimeInMillis());
        // A complaint at most 72 hours old lets the pickers go back to the complaint date. For an
        // older one the floor is now minus three days. For example, a complaint from 10 days ago
        // gives a minimum of three days before today, not the complaint day.
        if (diffHours <= 72) {
            restrictMinimumCal.setTime(complaintDateCal.getTime());
        } else {
            restrictMinimumCal.add(Calendar.DATE, -3);
        }
    }

    /**
     * Sets data in views
     */
    private void setDataInViews() {
        // Users with the TM role see the sales-manager remarks label, and every other role sees
        // the service-manager label. The comparison ignores case and falls back to an empty role.
        if (utils.getPreference(requireActivity(), Preferences.USER_ROLE.name(), "").equalsIgnoreCase(getResources().getString(R.string.KEY_ROLE_TM))) {
            tvCdmsRemarks.setText(getResources().getString(R.string.sales_manager_remarks));
        } else {
            tvCdmsRemarks.setText(getResources().getString(R.string.service_manager_remarks));
        }

        tvDealerCity.setText(complaintDetailObject.getDealerCity());
        tvComplaintUniqueNo.setText(complaintDetailObject.getComplaintNo());
        tvVillageName.setText(complaintDetailObject.getVillage());
        tvComplaintDateTime.setText(complaintDetailObject.getComplaintDate());
        tvCustomerName.setText(complaintDetailObject.getCustomerName());
        tvTractorModel.setText(complaintDetailObject.getTractorModel());
        tvCustomerComplaint.setText(complaintDetailObject.getComplaint());
        tvPhoneNumber.setText(complaintDetailObject.getMobile());
        tvSupervisorRemarks.setText(utils.defaultNA(complaintDetailObject.getRemarks()));
        // Hides the supervisor remarks row when the raw remarks equal Constants.NA. The "Open"
        // case below hides it regardless.
        llSupervisorRemarks.setVisibility(complaintDetailObject.getRemarks().equals(Constants.NA) ? View.GONE : View.VISIBLE);


        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed time is split into whole hours, then minutes from the remainder, then
                // seconds. For example, 3,725,000 ms gives h = 1, m = 125,000 / 60,000 = 2 and s =
                // 5,000 / 1,000 = 5, shown as 01:02:05.
                long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";
                chronometer.setText(String.format("%02d:%02d:%02d", h, m, s));
            }
        });

        // Backdates the chronometer base by the complaint's stored count multiplied by 1000, so
        // the count is read as seconds. A value of "3725" makes the counter start at 01:02:05. A
        // non-numeric value makes Long.parseLong throw here.
        chronometer.setBase(SystemClock.elapsedRealtime() - (Long.parseLong(complaintDetailObject.getComplainthours()) * 1000));



        //Handling views according to complaint status
        switch (complaintDetailObject.getComplaintStatus()) {
            // An open complaint keeps the clock running live, and the resolution fields are not
            // marked mandatory.
            case "Open":
                llSupervisorRemarks.setVisibility(View.GONE);
                tvMandatoryResolution.setVisibility(View.GONE);
                tvMandatoryResolutionTime.setVisibility(View.GONE);
                chronometer.start();
                break;
            // Work in progress freezes the clock and marks the resolution time as required. The
            // earlier response and remarks are refilled for further editing.
            case "Work In Progress":
                chronometer.stop();
                tvMandatoryResolutionTime.setVisibility(View.VISIBLE);
                etResponse.setText(complaintDetailObject.getResponse());
                etCcmTmRemarks.setText(complaintDetailObject.getTmCCMRemarks());
                // An image name that is neither empty nor "NA" is loaded from the network. The add
                // button then switches to the close icon and its clear-state tag, so the next tap
                // removes the photo instead of picking one.
                if (!TextUtils.isEmpty(complaintDetailObject.getImageName()) && !complaintDetailObject.getImageName().equals("NA")) {
                    Picasso.get().load(complaintDetailObject.getImageName())
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .into(ivCustomerSatisfaction);
                    ivAddImage.setImageResource(R.drawable.ic_close);
                    ivAddImage.setTag("2131230923");
                    addOnClickListenerOnImageView(complaintDetailObject.getImageName(), false);
                } else {
                    ivCustomerSatisfaction.setOnClickListener(null);
                    ivAddImage.setImageResource(R.drawable.ic_camera);
                    ivCustomerSatisfaction.setImageResource(R.drawable.ic_placeholder);
                    ivAddImage.setTag("2131230920");
                }
                break;
            // A closed complaint is read-only. The text fields lose focusability, the spinner is
            // disabled with its arrow background removed, the add, submit and mandatory markers
            // are hidden, and disabled backgrounds are applied.
            case "Closed":
                chronometer.stop();
                etResponse.setText(complaintDetailObject.getResponse());
                etComplaintResolution.setText(complaintDetailObject.getResolution());
                etCcmTmRemarks.setText(TextUtils.isEmpty(complaintDetailObject.getTmCCMRemarks()) ? Constants.NA : complaintDetailObject.getTmCCMRemarks());

                etResponse.setFocusable(false);
                etResponse.setFocusableInTouchMode(false);
                etComplaintResolution.setFocusable(false);
                etComplaintResolution.setFocusableInTouchMode(false);
                etCcmTmRemarks.setFocusable(false);
                etCcmTmRemarks.setFocusableInTouchMode(false);
                spComplaintType.setClickable(false);
                spComplaintType.setEnabled(false);
                // setting down arrow background to null
                if (Build.VERSION.SDK_INT >= 16) {
                    spComplaintType.setBackground(null);
                }

                ivAddImage.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.GONE);
                tvMandatoryResponse.setVisibility(View.GONE);
                tvMandatoryResolution.setVisibility(View.GONE);
                tvMandatoryResolutionTime.setVisibility(View.GONE);
                tvMandatoryResponseTime.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= 16) {
                    etResponse.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
                    etComplaintResolution.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
                    etCcmTmRemarks.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
                    llComplaintType.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
                    tvResolutionDateTime.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
                    tvResponseDateTime.setBackground(getResources().getDrawable(R.drawable.background_edtittext_disabled));
                }

                // In closed mode the photo can still be opened full screen, but it cannot be
                // replaced, because the add button is hidden.
                if (!TextUtils.isEmpty(complaintDetailObject.getImageName()) && !complaintDetailObject.getImageName().equals("NA")) {
                    Picasso.get().load(complaintDetailObject.getImageName())
                            .placeholder(R.drawable.ic_placeholder)
                            .error(R.drawable.ic_placeholder)
                            .into(ivCustomerSatisfaction);
                    addOnClickListenerOnImageView(complaintDetailObject.getImageName(), false);
                } else {
                    ivCustomerSatisfaction.setOnClickListener(null);
                }

                // Missing times are shown as NA, because the date fields are disabled below and
                // cannot be filled in.
                if (TextUtils.isEmpty(complaintDetailObject.getResponseDateTime())) {
                    tvResponseDateTime.setText(getString(R.string.NA));
                }

                if (TextUtils.isEmpty(complaintDetailObject.getResolutionDateTime())) {
                    tvResolutionDateTime.setText(getString(R.string.NA));
                }

                tvResolutionDateTime.setEnabled(false);
                tvResponseDateTime.setEnabled(false);

                tvResponseDateTime.setClickable(false);
                tvResolutionDateTime.setClickable(false);

                tvResponseDateTime.setFocusable(false);
                tvResolutionDateTime.setFocusable(false);

                tvResponseDateTime.setFocusableInTouchMode(false);
                tvResolutionDateTime.setFocusableInTouchMode(false);
                break;
        }
    }

    /**
     * Add Click listener on image and open it on image viewer
     *
     * @param imageName : image name to display
     */
    private void addOnClickListenerOnImageView(String imageName, boolean local) {
        //first remove previous click listener
        ivCustomerSatisfaction.setOnClickListener(null);
        // The image source is captured per call, so the full-screen dialog always shows the latest
        // photo. local is true for a cropped file on the device and false for a server image name.
        ivCustomerSatisfaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageShowcaseDialog(imageName, local);
            }
        });
    }

    @Override
    public void onButtonClick(boolean isNegative, int btnName) {
    }

    @Override
    public void onButtonClick(boolean isNegative, int btnId, int requestId) {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // super.onClick runs first, so any handling in the base fragment happens before the cases
        // below.
        switch (view.getId()) {
            case R.id.btnSubmit:
                utils.showHideKeyboard(getActivity(), false);
                // Submission only happens after validation passes and the user confirms with YES
                // in the alert, whose callback then calls saveComplaintData.
                if (isValidated()) {
                    Utilities.getInstance(getActivity()).showAlert(getActivity(), new InterfaceAlertDismiss() {
                        @Override
                        public void onButtonClick(boolean isNegative, int btnName) {
                            if (!isNegative) {
                                saveComplaintData();
                            }
                        }

                        @Override
                        public void onButtonClick(boolean isNegative, int btnName, int requestCode) {

                        }
                    }, getResources().getString(R.string.msg_confirmation_proceed), "", getResources().getString(R.string.YES), getResources().getString(R.string.NO), 1);
                }
                break;
            case R.id.ivAddImage:
                // The tag tells the two states apart. The clear-state tag means a photo is shown,
                // so the tap resets the preview, drops the image name and detaches the file from
                // the upload. Any other tag starts a permission request, which on success opens
                // the photo-source dialog through onPermissionGranted(int).
                if (view.getTag() == "2131230923") {
                    ivAddImage.setImageResource(R.drawable.ic_camera);
                    ivCustomerSatisfaction.setImageResource(R.drawable.ic_placeholder);
                    ivAddImage.setTag("2131230920");
                    ivCustomerSatisfaction.setOnClickListener(null);
                    complaintDetailObject.setImageName(null);
                    file = null;
                } else {
                    requesterUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                }
                break;
            case R.id.tvResolutionDateTime:
                selectResolutionDateTime();
                break;
            case R.id.tvResponseDateTime:
                selectResponseDateTime();
                break;
        }
    }

    /**
     * Validation on form before submission
     *
     * @return true if the form can be submitted
     */
    private boolean isValidated() {
        // Checks the form against the complaint status. "Open" requires the response text and
        // response time, and returns true when the resolution text and time are both filled or
        // both empty. "Work In Progress" requires all four. Any other status returns false, so
        // submit does nothing.
        switch (complaintDetailObject.getComplaintStatus()) {
            case "Open":
                if (TextUtils.isEmpty(etResponse.getText().toString())) {
                    utils.showSnackBar(requireActivity(), getString(R.string.VALIDATION_MSG_RESPONSE), true);
                    return false;
                } else if (TextUtils.isEmpty(tvResponseDateTime.getText().toString().trim())) {
                    utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_RESPONSE_DATE_TIME), true);
                    return false;
                } else if (!TextUtils.isEmpty(etComplaintResolution.getText().toString().trim()) && TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                    utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_COMP_RESOLUTION_DATE_TIME), true);
                } else if (TextUtils.isEmpty(etComplaintResolution.getText().toString().trim()) && !TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                    utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_COMP_RESOLUTION), true);
                } else {
                    return true;
                }
            case "Work In Progress":
                if (TextUtils.isEmpty(etResponse.getText().toString())) {
                    utils.showSnackBar(requireActivity(), getString(R.string.VALIDATION_MSG_RESPONSE), true);
                    return false;
                } else if (TextUtils.isEmpty(tvResponseDateTime.getText().toString().trim())) {
                    utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_RESPONSE_DATE_TIME), true);
                    return false;
                } else if (TextUtils.isEmpty(etComplaintResolution.getText().toString())) {
                    utils.showSnackBar(requireActivity(), getString(R.string.VALIDATION_MSG_COMP_RESOLUTION), true);
                    return false;
                } else if (TextUtils.isEmpty(tvResolutionDateTime.getText().toString().trim())) {
                    utils.showSnackBar(getActivity(), getString(R.string.VALIDATION_MSG_COMP_RESOLUTION_DATE_TIME), true);
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }

    /**
     * Shows alert dialog for users to select image source from two options camera and gallery
     */
    public void showAlertDialogButtonClicked() {

        // Create custom dialog object
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Include dialog layout
        LayoutInflater inflater = getLayoutInflater();
        // The dialog layout offers gallery, camera and cancel. Each button first dismisses the
        // shared dialog field, which is assigned below before the dialog is shown.
        View view = inflater.inflate(R.layout.dialog_select_photo_option, null);
        // Set dialog layout to alertdialog builder
        builder.setView(view);
        TextView galleryOption = (TextView) view.findViewById(R.id.tvGallery);
        TextView cameraOption = (TextView) view.findViewById(R.id.tvCamera);
        Button cancelButton = (Button) view.findViewById(R.id.btnCancel);

        galleryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Gallery pick limited to JPEG and PNG through EXTRA_MIME_TYPES. The result
                // returns under REQUEST_CODE_GALLERY.
                Intent getIntent = new Intent(Intent.ACTION_PICK);
                getIntent.setType("image/*");
                getIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png"});
                startActivityForResult(getIntent, REQUEST_CODE_GALLERY);
            }
        });

        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                captureFromCamera();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The transparent window background lets the custom layout's own shape show.
        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Launch Camera
     */
    private void captureFromCamera() {
        // A null URI, returned when the camera permission is missing on API 23 and later, silently
        // skips launching the camera.
        Uri fileUri = getFileUri();
        if (fileUri != null) {
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full-size photo to the temp file behind fileUri.
            // onActivityResult later reads it through filePath.
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent1, REQUEST_CODE_CAMERA);
        }
    }

    /***
     * This method is used to select response date and time
     */
    private void selectResponseDateTime() {
        try {
            // The date picker opens on the response calendar's current date, which is either the
            // stored response time or now.
            int year = responseDateTimeCal.get(Calendar.YEAR);
            int month = responseDateTimeCal.get(Calendar.MONTH);
            int day = responseDateTimeCal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    responseDateTimeCal.set(Calendar.HOUR_OF_DAY, responseDateTimeCal.get(Calendar.HOUR_OF_DAY));
                    responseDateTimeCal.set(Calendar.MINUTE, responseDateTimeCal.get(Calendar.MINUTE));
                    // Only the date parts change here. Hour and minute keep their earlier values
                    // until the time step.
                    responseDateTimeCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    responseDateTimeCal.set(Calendar.MONTH, monthOfYear);
                    responseDateTimeCal.set(Calendar.YEAR, year);

                    responseDate = responseDateTimeCal.getTime();
                    selectResponseTime();
                }
            }, year, month, day);

            // The latest selectable date is one hour past now. For example, at 23:30 the limit
            // falls at 00:30 on the next day, so tomorrow can be picked. The earliest is
            // restrictMinimumCal.
            mDatePicker.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime() + 3600000L); //current time +1 hour
            mDatePicker.getDatePicker().setMinDate(restrictMinimumCal.getTimeInMillis());
            mDatePicker.setTitle("");
            mDatePicker.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Second step of the response picker, opened only from onDateSet. It reseeds the calendar from
     * responseDate so the time picker starts on the chosen day's hour and minute. The false flag
     * asks for a 12-hour clock.
     */
    private void selectResponseTime() {

        responseDateTimeCal.setTime(responseDate);
        int hour = responseDateTimeCal.get(Calendar.HOUR_OF_DAY);
        int minute = responseDateTimeCal.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                responseDateTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                responseDateTimeCal.set(Calendar.MINUTE, minute);
                responseDateTimeCal.set(Calendar.DAY_OF_MONTH, responseDateTimeCal.get(Calendar.DAY_OF_MONTH));
                responseDateTimeCal.set(Calendar.MONTH, responseDateTimeCal.get(Calendar.MONTH));
                responseDateTimeCal.set(Calendar.YEAR, responseDateTimeCal.get(Calendar.YEAR));
            }

        }, hour, minute, false);
        mTimePicker.setTitle("");

        mTimePicker.show();

        // The check runs on dismiss, which follows onTimeSet and also a cancel. A time later than
        // now, or earlier than the complaint date, shows an alert and leaves the text unchanged.
        // Only a time inside that range is saved to responseDate and shown in the display format.
        mTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (responseDateTimeCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    utils.showAlert(getActivity(), (InterfaceAlertDismiss) getActivity(), getString(R.string.VALIDATION_MSG_RESPONSE_TIME), "", getString(R.string.OK), "", -1);
                } else if (responseDateTimeCal.getTimeInMillis() < complaintDateCal.getTimeInMillis()) {
                    utils.showAlert(getActivity(), (InterfaceAlertDismiss) getActivity(), getString(R.string.VALIDATION_MSG_RESPONSE_CURRENT_TIME), "", getString(R.string.OK), "", -1);
                } else {
                    responseDate = responseDateTimeCal.getTime();
                    tvResponseDateTime.setText(formatter.getDateToString(responseDate, formatter.REFRESH_LOCAL_FORMAT));
                }
            }
        });
    }

    /***
     * This method is used to select resolution date and time
     */

    private void selectResolutionDateTime() {
        try {
            int year = resolutionDateTimeCal.get(Calendar.YEAR);
            int month = resolutionDateTimeCal.get(Calendar.MONTH);
            int day = resolutionDateTimeCal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    resolutionDateTimeCal.set(Calendar.HOUR_OF_DAY, resolutionDateTimeCal.get(Calendar.HOUR_OF_DAY));
                    resolutionDateTimeCal.set(Calendar.MINUTE, resolutionDateTimeCal.get(Calendar.MINUTE));
                    resolutionDateTimeCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    resolutionDateTimeCal.set(Calendar.MONTH, monthOfYear);
                    resolutionDateTimeCal.set(Calendar.YEAR, year);
                    resolutionDate = resolutionDateTimeCal.getTime();
                    selectResolutionTime();
                }
            }, year, month, day);

            mDatePicker.getDatePicker().setMaxDate(formatter.getCurrentDate().getTime() + 3600000L); //current time +1 hour
            mDatePicker.getDatePicker().setMinDate(restrictMinimumCal.getTimeInMillis());
            mDatePicker.setTitle("");
            mDatePicker.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectResolutionTime() {

        resolutionDateTimeCal.setTime(resolutionDate);
        int hour = resolutionDateTimeCal.get(Calendar.HOUR_OF_DAY);
        int minute = resolutionDateTimeCal.get(Calendar.MINUTE);

        TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                resolutionDateTimeCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                resolutionDateTimeCal.set(Calendar.MINUTE, minute);
                resolutionDateTimeCal.set(Calendar.DAY_OF_MONTH, resolutionDateTimeCal.get(Calendar.DAY_OF_MONTH));
                resolutionDateTimeCal.set(Calendar.MONTH, resolutionDateTimeCal.get(Calendar.MONTH));
                resolutionDateTimeCal.set(Calendar.YEAR, resolutionDateTimeCal.get(Calendar.YEAR));
            }

        }, hour, minute, false);
        mTimePicker.setTitle("");
        mTimePicker.show();


        mTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A resolution time later than now, or before the complaint time, is rejected with
                // an alert. The date picker's one-hour margin can still let a future time reach
                // this check.
                if (resolutionDateTimeCal.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    utils.showAlert(getActivity(), (InterfaceAlertDismiss) getActivity(), getString(R.string.VALIDATION_MSG_RESOLUTION_TIME), "", getString(R.string.OK), "", -1);
                } else if (resolutionDateTimeCal.getTimeInMillis() < complaintDateCal.getTimeInMillis()) {
                    utils.showAlert(getActivity(), (InterfaceAlertDismiss) getActivity(), getString(R.string.VALIDATION_MSG_RESOLUTION_CURRENT_TIME), "", getString(R.string.OK), "", -1);
                } else {
                    resolutionDate = resolutionDateTimeCal.getTime();
                    tvResolutionDateTime.setText(formatter.getDateToString(resolutionDate, formatter.REFRESH_LOCAL_FORMAT));
                }
            }
        });
    }


    /**
     * Return uri for the file which will be used to store captured image from camera
     *
     * @return Uri of File to be capture
     */
    private Uri getFileUri() {
        // The temp file is created before the permission check, so it exists even when null is
        // returned.
        File capturedImage = getImageFile();
        Uri fileUri = null;
        if (Build.VERSION.SDK_INT > 22) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            // From API 24, file URIs cannot be given to other apps, so a content URI from the
            // app's FileProvider, with authority package name plus ".provider", is passed to the
            // camera. Older versions use a plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", capturedImage);
            } else {
                fileUri = Uri.fromFile(capturedImage);
            }
        } else {
            fileUri = Uri.fromFile(capturedImage);
        }
        return fileUri;
    }

    /**
     * Get an image file for storing captured image from camera
     *
     * @return Image File
     */
    private File getImageFile() {
        File file = null;
        try {
            // createTempFile adds a unique middle part to the "tempFile1" prefix. filePath gets
            // the "file:" scheme so that Uri.parse in onActivityResult yields a usable file URI.
            file = File.createTempFile("tempFile1", ".jpg", getActivity().getCacheDir());
            filePath = "file:" + file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /*
             * Result Of Camera capture
             * If Image captured from camera, open it for cropping
             * */
            case REQUEST_CODE_CAMERA:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The camera returns no data URI when EXTRA_OUTPUT was set, so the source
                        // is rebuilt from filePath. Each crop gets a fresh destination from
                        // createSaveUri.
                        openCropActivity(Uri.parse(filePath), createSaveUri());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            /*
             * Result Of Gallery
             * If Image selected from gallery, open it for cropping
             * */
            case REQUEST_CODE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        openCropActivity(data.getData(), createSaveUri());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            /*
             * Result Of image crop from UCrop
             * */
            case UCrop.REQUEST_CROP:
                // A null intent, such as when the crop screen is closed without output, leaves the
                // preview and the add-button state unchanged.
                if (data == null) {
                    return;
                }
                try {
                    // After a crop the add button switches to the close icon and the clear-state
                    // tag, so a later tap removes this photo.
                    ivAddImage.setImageResource(R.drawable.ic_close);
                    ivAddImage.setTag("2131230923");
                    Uri filePath = UCrop.getOutput(data);
                    showImage(filePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Return random uri where cropped image will be stored
     *
     * @return File Uri
     */
    private Uri createSaveUri() {
        // A new "tempFile2" file in the cache directory receives the cropped JPEG. It returns null
        // if the file cannot be created.
        try {
            File file = File.createTempFile("tempFile2", ".jpg", getActivity().getCacheDir());
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Populate image from path to image view
     *
     * @param imagePath : Path of Image to show in image view
     */
    private void showImage(Uri imagePath) {
        // From API 19 the cropped URI is resolved to a local File through getFile. Older versions
        // fall back to the camera path. On any failure, such as an unresolvable URI or a null
        // file, only a debug log is written, and the preview and the attachment are left as they
        // were.
        Bitmap bitmap = null;
        try {
            showFileLengthInLogs(imagePath);
            if (Build.VERSION.SDK_INT >= 19) {
                file = getFile(requireActivity(), imagePath);
            } else {
                file = new File(filePath);
            }
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            ivCustomerSatisfaction.setImageBitmap(bitmap);
            // The listener is rebound with the absolute path and local set to true, so the
            // full-screen view loads the file from disk.
            addOnClickListenerOnImageView(file.getAbsolutePath(), true);
        } catch (Exception e) {
            Log.d("PHOTO11", "Please select different profile picture.");
        }
    }

    /**
     * Returns file from File Uri
     *
     * @param context
     * @param uri     : File Uri
     * @return File Object
     */
    public static File getFile(Context context, Uri uri) {
        if (uri != null) {
            // Resolves a content or file URI to a filesystem path through UCrop's FileUtils. It
            // returns null for a null URI, a null path, or a path starting with the http or https
            // scheme.
            String path = FileUtils.getPath(context, uri);
            if (isLocal(path)) {
                File file = new File(path);
                return file;
            }
        }
        return null;
    }

    /**
     * Returns true if file path resides locally in android storage else false
     *
     * @param url : String path of selected file
     * @return true or false
     */
    private static boolean isLocal(String url) {
        // A path such as "/storage/emulated/0/a.jpg" counts as local. One starting with the http
        // or https scheme does not, and neither does null.
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            return true;
        }
        return false;
    }

    /**
     * Opens UCrop activity for cropping selected image
     *
     * @param sourceUri      : Uri of the image selected
     * @param destinationUri : Uri where cropped image will be saved
     */
    private void openCropActivity(Uri sourceUri, Uri destinationUri) {
        showFileLengthInLogs(sourceUri);
        UCrop.Options options = new UCrop.Options();
        // The crop output is saved as JPEG at quality 20, with decoding capped at 10000 px, in a
        // square 5:5 frame tinted with the app's green theme colors.
        options.setCompressionQuality(20);
        options.setMaxBitmapSize(10000);
        options.setCropFrameColor(ContextCompat.getColor(requireActivity(), R.color.THEME_GREEN));
        options.setToolbarColor(ContextCompat.getColor(requireActivity(), R.color.THEME_GREEN));
        options.setCropGridColor(ContextCompat.getColor(requireActivity(), R.color.THEME_GREEN));
        options.setStatusBarColor(ContextCompat.getColor(requireActivity(), R.color.THEME_DARK_GREEN));
        options.setActiveWidgetColor(ContextCompat.getColor(requireActivity(), R.color.THEME_DARK_GREEN));
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(5, 5)
                .start(requireActivity());
    }

    /**
     * Show File size in logs
     *
     * @param uri
     */
    private void showFileLengthInLogs(Uri uri) {
        // Reassigns the shared file field as a side effect, so calling this for a crop source
        // changes what would be uploaded until showImage sets the cropped file.
        if (Build.VERSION.SDK_INT >= 19) {
            file = getFile(requireActivity(), uri);
        } else {
            file = new File(filePath);
        }

        // The size is worked out with integer division in KB and then MB. For example, 2,560,000
        // bytes gives 2500 KB, which is at least 1024, so "2 Mb" is logged. 500,000 bytes gives
        // "488 Kb".
        long length = file.length() / 1024; // Size in KB
        String size;
        if (length >= 1024) {
            size = (length / 1024) + " Mb";
        } else {
            size = length + " Kb";
        }
        Log.d("FILE_LENGTH", "FILE_LENGTH = " + size);
    }


    /**
     * Calls web service for saving complaint data when submit button is clicked
     */
    private void saveComplaintData() {
        // Uploads through the shared service helper under SAVE_CUSTOMER_COMPLAINTS_CALLBACK. When
        // offline it shows an error and refills the complaint-type spinner from the local table.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.SAVE_CUSTOMER_COMPLAINTS_URL), getMultiPartRequest(), true, SAVE_CUSTOMER_COMPLAINTS_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setSections();
        }
    }

    /**
     * Gets all masters like complaint type etc.
     */
    private void getMasters() {
        // Requests the masters with an empty JSON object body under
        // CUSTOMER_COMPLAINTS_MASTERS_CALLBACK. When offline, the spinner is filled from whatever
        // the local table already holds.
        if (utils.isInternetWorking(getContext())) {
            utils.serviceCalls(getContext(), getResources().getString(R.string.GET_CUSTOMER_COMPLAINTS_MASTERS_URL), 0, new JSONObject().toString(), true, CUSTOMER_COMPLAINTS_MASTERS_CALLBACK, this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
            setSections();
        }
    }

    /**
     * Prepares and returns multipart and request body
     *
     * @return RequestBody Object
     */
    private RequestBody getMultiPartRequest() {
        // Builds the text fields from preferences, the complaint object, the editable fields and
        // the displayed date strings, which are sent exactly as formatted on screen. The complaint
        // type is the id tracked in selectedId, and branchId is always sent empty.
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.MIXED);
        //Adding text fields
        multipartBuilder.addFormDataPart(JsonTags.userId.name(), utils.getPreference(requireActivity(), Preferences.EMPLOYEE_ID.name(), ""));
        multipartBuilder.addFormDataPart(JsonTags.branchId.name(), "");
        multipartBuilder.addFormDataPart(JsonTags.dealerId.name(), complaintDetailObject.getDealerId());
        multipartBuilder.addFormDataPart(JsonTags.complaintId.name(), complaintDetailObject.getComplaintId());
        multipartBuilder.addFormDataPart(JsonTags.response.name(), etResponse.getText().toString());
        multipartBuilder.addFormDataPart(JsonTags.complaintType.name(), selectedId);
        multipartBuilder.addFormDataPart(JsonTags.complaintResolution.name(), etComplaintResolution.getText().toString());
        multipartBuilder.addFormDataPart(JsonTags.remarks.name(), complaintDetailObject.getRemarks());
        multipartBuilder.addFormDataPart(JsonTags.Role.name(), utils.getPreference(requireActivity(), Preferences.USER_ROLE.name(), ""));
        multipartBuilder.addFormDataPart(JsonTags.TmCcmRemarks.name(), etCcmTmRemarks.getText().toString());
        multipartBuilder.addFormDataPart(JsonTags.responseDateTime.name(), tvResponseDateTime.getText().toString().trim());
        multipartBuilder.addFormDataPart(JsonTags.resolutionDateTime.name(), tvResolutionDateTime.getText().toString().trim());

        MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg");
        // The photo part is added only when a file is attached. Its part name is the file name
        // with "1" appended, and its filename is the plain name.
        if (file != null) {
            String fileName = file.getName();
            multipartBuilder.addFormDataPart(fileName + 1, fileName, RequestBody.create(MEDIA_TYPE_JPG, file));
        }
        return multipartBuilder.build();
    }


    /**
     * Service call response handler: shows the returned message, stores the masters
     * or closes the screen after a successful save
     *
     * @param status : whether the call succeeded
     * @param result : response body
     * @param type   : callback type of the call
     */
    @Override
    public void onServiceResponse(boolean status, String result, int type) {

        // A failed call shows the raw result text. A successful call with an empty body does
        // nothing.
        if (status) {
            try {
                switch (type) {
                    // A Status of true shows the server message, then leaves the screen through
                    // onBackPressed, which also removes the temp images. A Status of false keeps
                    // the form and shows the message as an error.
                    case SAVE_CUSTOMER_COMPLAINTS_CALLBACK:
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                utils.showSnackBar(requireActivity(), jsonObject.getString(JsonTags.Message.name()), false);
                                onBackPressed();
                            } else {
                                utils.showSnackBar(requireActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        }
                        break;
                    case CUSTOMER_COMPLAINTS_MASTERS_CALLBACK:
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getBoolean(JsonTags.Status.name())) {
                                // The "Data" array is mapped to ComplaintDetailMasters with Gson
                                // and written to the local table off the UI thread. The spinner is
                                // filled only after that write, in the task's onPostExecute.
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                ArrayList<ComplaintDetailMasters> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<ComplaintDetailMasters>>() {
                                }.getType());
                                saveDataAnych sa = new saveDataAnych();
                                sa.execute(list);
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                                setSections();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Malformed JSON or missing keys land here, and the raw response is shown as the
                // error text.
                utils.showSnackBar(getActivity(), result, true);
                e.printStackTrace();

            }
        } else {
            utils.showSnackBar(getActivity(), result, true);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permission helper, which reports back through
        // onPermissionGranted or onPermissionStatusBlocked.
        requesterUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        // Shown when a requested permission is blocked. Choosing the button reported as 1 opens
        // the app's permission settings screen.
        utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isNegative, int btnName) {
                if (btnName == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }

            @Override
            public void onButtonClick(boolean isNegative, int btnName, int requestCode) {

            }
        }, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "", getActivity().getResources().getString(R.string.OK), getActivity().getResources().getString(R.string.CANCEL), 1);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Fires once all requested camera and storage permissions are granted, and opens the
        // camera or gallery choice.
        showAlertDialogButtonClicked();
    }


    /**
     * Reads the saved masters from the local table and fills the complaint-type spinner. It is
     * reached after the background save, and also when the masters cannot be fetched or when a
     * save is attempted offline.
     */
    void setSections() {
        TblCustomerComplaintsMasters tblCustomerComplaintsMasters = new TblCustomerComplaintsMasters();
        complaintMastersList = tblCustomerComplaintsMasters.getDataForList(requireActivity());
        setupMastersSpinner(spComplaintType);
    }

    private void setupMastersSpinner(AppCompatSpinner spComplaintType) {
        // Ids and names are appended to the lists, and the first id becomes the default
        // selectedId, so a type is sent even if the user never touches the spinner.
        for (ComplaintDetailMasters data : complaintMastersList) {
            typeIdsList.add(data.getId());
            typeNamesList.add(data.getName());
        }

        if (typeIdsList.size() > 0) {
            selectedId = typeIdsList.get(0);
        }
        spComplaintType.setAdapter(new SpinnerAdapter(getContext(), R.id.txtItem, typeNamesList));
        spComplaintType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedId = typeIdsList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Preselects the complaint's stored type by matching its name against the master names.
        if (!TextUtils.isEmpty(complaintDetailObject.getComplaintType())) {
            int index = typeNamesList.indexOf(complaintDetailObject.getComplaintType());
            spComplaintType.setSelection(index);
        } else {
            spComplaintType.setSelection(-1);
        }
    }

    /**
     * Writes the fetched masters into the local table on a background thread while a
     * non-cancelable progress dialog blocks the screen. onPostExecute then fills the spinner and
     * closes the dialog on the UI thread.
     */
    class saveDataAnych extends AsyncTask<ArrayList<ComplaintDetailMasters>, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                dialog = new ProgressDialog(getActivity());
                dialog.setMessage(getString(R.string.SAVING_DATA));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // A failure while building the dialog is only logged, and the save still runs.
                dialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(ArrayList<ComplaintDetailMasters>... params) {
            ArrayList<ComplaintDetailMasters> list = params[0];
            new TblCustomerComplaintsMasters().saveDataInTable(getActivity(), list);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            setSections();
            dialog.dismiss();
        }
    }

    /**
     * Shows the photo full screen in a square frame as wide as the display. A local path is loaded
     * as a File, and anything else is loaded as a URL string. It shares the dialog field with the
     * photo-source dialog, and the close icon dismisses whichever dialog is stored there.
     */
    public void showImageShowcaseDialog(String filePath, boolean local) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.activity_popup, null);
        builder.setView(view);

        View clMain = view.findViewById(R.id.clMain);
        View container = view.findViewById(R.id.container);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // The container's layout params are resized to width by width and then applied to clMain.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        clMain.setLayoutParams(layoutParams);

        try {
            if (null != filePath && !TextUtils.isEmpty(filePath)) {

                Picasso picasso = Picasso.get();
                RequestCreator rCreator = local ? picasso.load(new File(filePath)) : picasso.load(filePath);
                rCreator
                        .placeholder(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .into((ImageView) view.findViewById(R.id.imageView));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns, the header is made visible with the complaint title and a
        // back icon, and a screen view is recorded.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.CUSTOMER_COMPLAINT), true, R.drawable.ic_back, false, 0, false, 0);
        }
        utils.recordScreenViews(getActivity(), getString(R.string.CUSTOMER_COMPLAINT), CustomerComplaintDetailFragment.class.getSimpleName());
    }

    /**
     * Removes the temp images referenced by file and filePath when they exist, then pops this
     * fragment from the main container. The server-save success path also goes through here.
     */
    public void onBackPressed() {
        if (file != null && file.exists()) {
            file.delete();
        }
        if (filePath != null) {
            File file1 = new File(filePath);
            if (file1.exists()) {
                file1.delete();
            }
        }
        popFragment(R.id.mainContainer);
    }



}
