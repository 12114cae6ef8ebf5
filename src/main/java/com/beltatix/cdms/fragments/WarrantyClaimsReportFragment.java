/*
 * Shows a warranty claims report screen: the user picks a date range or a month and year, may
 * choose dealers on a separate selection screen, and searches. The results are parsed off the main
 * thread and listed in a RecyclerView. Every request goes through getReport, which builds the JSON
 * body in getJsonRequest and posts it with a callback number. onServiceResponse later uses that
 * number to tell list, Excel export and e-mail replies apart. Dealer choices live in
 * listDealerModel, and getSelectionCount rebuilds the derived selectionDealer map and id list from
 * it, so it must run before a request body is built. Export runs in order: response URL, then
 * storage permission check, then foreground download.
 */
package com.beltatix.cdms.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.SelectionActivity;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.adapters.WarrantyReportsAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Constants;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.WarrantyClaimsResponseModel;
import com.beltatix.cdms.pickers.DatePickerUtil;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.PermissionRequesterUtils;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the web service callback, it listens to the two date-mode radio buttons, receives
 * storage permission results and handles alert button clicks, including the quit-confirmation
 * dialog.
 */
public class WarrantyClaimsReportFragment extends BaseFragment implements WebServiceCallback,
        CompoundButton.OnCheckedChangeListener, InterfacePermissionRequester, InterfaceAlertDismiss {

    /**
     * Callback numbers for utils.serviceCalls. getReport passes the literals 1, 2 and 3 while
     * onServiceResponse switches on these constants, so a change to a value must be made in both
     * places.
     */
    private static final int GET_ENQUIRY_FOLLOWUP_CALLBACK = 1;
    private static final int GET_ENQUIRY_FOLLOWUP_EMAIL_CALLBACK = 3;
    private static final int GET_ENQUIRY_FOLLOWUP_EXPORT_CALLBACK = 2;
    /**
     * Request id for the quit-confirmation alert that onBackPressed shows and onButtonClick
     * matches.
     */
    final int ALERT_QUIT_LOG_CALLBACK = 0;
    /**
     * Picker types: openDatePicker stores the value under NOTIFICATION_TYPE, and setDate uses the
     * same value to choose which field to fill.
     */
    private final int time_period_from_Callback = 1;
    private final int time_period_to_Callback = 2;
    TitleBarFragment titleBarFragment;
    Button btnSearch;
    PermissionRequesterUtils requesterUtils;
    ArrayList<DealerModel> listDealerModel;
    AppCompatTextView btnReset;
    /**
     * Maps display position (0, 1, 2, ...) to the index in listDealerModel of each selected
     * dealer; getSelectionCount rebuilds it from scratch.
     */
    HashMap<Integer, Integer> selectionDealer;
    /**
     * Numeric ids of the selected dealers in list order, also rebuilt by getSelectionCount and
     * turned into DealerIdList by getJsonRequest.
     */
    ArrayList<Integer> selectionDealerString;
    RelativeLayout rl_Branch, llFilters, rlBranchTitle, llrv;
    RadioGroup rgSearchType;
    SendDownloadDialogFragment sendDownloadFragment;
    /**
     * Set true in onStop and when the send/download dialog opens, and cleared when initUI runs;
     * onResume uses it to restore the enabled export icon.
     */
    Boolean cameFromAlert = false;
    DateTimeFormatter formatter;
    LinearLayout llSelectType, llPartNoAndDescription;
    TextView select_branch, txtDealerSelection1, txtDealerSelection2,
            txtDealerSelection3, txtDealerSelection4, txtExcelMessage, txtCount, txtFilterMessage,
            txtFilterMessageTitle;
    View view;
    Utilities utils;
    String dateToPassToDatePicker = "", dateToPassToService = "";
    RadioButton rd_time_period, rd_month;
    LinearLayout llFilter, llList;
    Spinner spMonth, spYear;
    RecyclerView rvEnquiries;
    WarrantyReportsAdapter adapter;
    private AppCompatEditText edtFromTime, edtToTime;
    private LinearLayout ll_Month_Year, llFormula, ll_time_period, llListLayout;
    /**
     * Parsed report rows, cleared before each parse and handed to the adapter created in
     * onPostExecute.
     */
    private ArrayList<WarrantyClaimsResponseModel> listEnquiry;
    /**
     * Request code for the dealer selection screen, checked in onActivityResult.
     */
    private int REQUEST_CODE_LOG_SELECTION_COMPLETION = 103;
    private LinearLayout llSearch;
    ImageView imgDownArrow;
    /**
     * Download location taken from the export response; while it is empty,
     * downloadAndSaveExcelFile only shows a not-found message.
     */
    String excelFileURL = "";
    /**
     * Raw comma-separated selection string last returned by the selection screen; resetBtn clears
     * it.
     */
    private String selectionsForService = "";
    /**
     * Becomes true once a report has been shown, after which toggleFilters keeps the record count
     * visible.
     */
    boolean isGenerated;
    /**
     * Read in initViews from the IS_SALES_DASHBOARD preference, defaulting to true when none is
     * stored.
     */
    private boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater mInflater, ViewGroup container) {
        // The inflated view is kept in a field, so when the fragment's view is requested again the
        // same layout is reused with its entered filters, chosen dealers and shown results.
        if (view == null) {
            view = mInflater.inflate(R.layout.fragment_warranty_claims_report, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews(view);
        }
        // Reset on each call, so a later onResume restores the export icon only if onStop or
        // onMenuClick has set it again.
        cameFromAlert = false;
        return view;
    }

    private void initViews(View view) {
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        llPartNoAndDescription = view.findViewById(R.id.llPartNoAndDescription);
        llFilters = view.findViewById(R.id.llFilters);
        btnReset = view.findViewById(R.id.btnReset);
        btnSearch = view.findViewById(R.id.btnSearch);
        rl_Branch = view.findViewById(R.id.rl_Branch);
        rlBranchTitle = view.findViewById(R.id.rlBranchTitle);
        rgSearchType = view.findViewById(R.id.rgSearchType);
        selectionDealerString = new ArrayList<>();
        rvEnquiries = view.findViewById(R.id.rvStock);

        txtExcelMessage = view.findViewById(R.id.txtExcelMessage);
        txtFilterMessageTitle = view.findViewById(R.id.txtFilterMessageTitle);
        txtCount = view.findViewById(R.id.txtCount);
        txtFilterMessage = view.findViewById(R.id.txtFilterMessage);
        llFilter = view.findViewById(R.id.llFilter);

        llList = view.findViewById(R.id.llList);
        llrv = view.findViewById(R.id.llrv);
        requesterUtils = new PermissionRequesterUtils(getActivity(), WarrantyClaimsReportFragment.this);

        rd_time_period = view.findViewById(R.id.rd_time_period);
        // Listeners are attached before the checked state is set at the end of this method, so
        // that final call runs onCheckedChanged.
        rd_time_period.setOnCheckedChangeListener(this);
        rd_month = view.findViewById(R.id.rd_month);
        rd_month.setOnCheckedChangeListener(this);
        edtFromTime = view.findViewById(R.id.edtFromTime);
        edtFromTime.setOnClickListener(this);
        edtToTime = view.findViewById(R.id.edtToTime);
        edtToTime.setOnClickListener(this);
        spMonth = view.findViewById(R.id.spMonth);
        spYear = view.findViewById(R.id.spYear);
        llListLayout = view.findViewById(R.id.llListLayout);
        ll_Month_Year = view.findViewById(R.id.ll_Month_Year);
        ll_time_period = view.findViewById(R.id.ll_time_period);
        llSearch = view.findViewById(R.id.llSearch);
        llSelectType = view.findViewById(R.id.llSelectType);
        imgDownArrow = view.findViewById(R.id.imgDownArrow);

        txtDealerSelection1 = view.findViewById(R.id.txtDealerSelection1);
        txtDealerSelection2 = view.findViewById(R.id.txtDealerSelection2);
        txtDealerSelection3 = view.findViewById(R.id.txtDealerSelection3);
        txtDealerSelection4 = view.findViewById(R.id.txtDealerSelection4);
        select_branch = view.findViewById(R.id.select_branch);
        btnReset.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        rlBranchTitle.setOnClickListener(this);
        listDealerModel = new ArrayList<>();
        selectionDealer = new HashMap<>();
        listEnquiry = new ArrayList<>();
        // Replaces the empty list created just above with the dealer list supplied by utils.
        listDealerModel = utils.getDealersListReports(getActivity());
        setTouchListnersToDealerTextView();
        // Checking the time-period button here triggers onCheckedChanged, which shows the date
        // fields and fills them with the first of the current month through today.
        rd_time_period.setChecked(true);
        llFilters.setOnClickListener(this);
    }

    /**
     * Opens DatePickerUtil with both current field texts: SELECTED_DATE is the date being edited,
     * SELECTED_DATE_OPPOSITE is the other end of the range, and IS_IT_FROM_DATE holds the yes or
     * no string telling which end is edited.
     */
    private void openDatePicker(int type) {
        DatePickerUtil datePickerFragment = new DatePickerUtil();
        Bundle bundle = new Bundle();
        switch (type) {
            case time_period_from_Callback:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.yes));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), edtToTime.getText().toString());
                bundle.putString(Extras.SELECTED_DATE.name(), edtFromTime.getText().toString().trim());
                break;
            case time_period_to_Callback:
                bundle.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                bundle.putString(Extras.SELECTED_DATE_OPPOSITE.name(), edtFromTime.getText().toString());
                bundle.putString(Extras.SELECTED_DATE.name(), edtToTime.getText().toString().trim());
                break;
        }
        // The type travels with the picker so the chosen date can be routed back to the right
        // field in setDate.
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), type);
        datePickerFragment.setArguments(bundle);
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    /**
     * Writes the picked date into the from or to field as day-month-year, with a leading zero
     * added below 10. For example, day 5 and month 3 give "05-03-" followed by the year. An
     * unknown type changes nothing.
     */
    public void setDate(int year, int month, int day, int type) {
        switch (type) {
            case time_period_from_Callback:
                edtFromTime.setText(new StringBuilder()
                        .append(day < 10 ? (0 + String.valueOf(day)) : day)
                        .append("-")
                        .append(month < 10 ? (0 + String.valueOf(month)) : month)
                        .append("-")
                        .append(year));
                break;
            case time_period_to_Callback:
                edtToTime.setText(new StringBuilder()
                        .append(day < 10 ? (0 + String.valueOf(day)) : day)
                        .append("-")
                        .append(month < 10 ? (0 + String.valueOf(month)) : month)
                        .append("-")
                        .append(year));
                break;
        }
    }

    /*
     *  Validates the selected time period or month/year before searching
     */
    private boolean validateInput() {
        // In time-period mode a filled field needs the other one. A start without an end asks for
        // the end date, an end without a start asks for the start date, and two empty fields ask
        // for the end date.
        if (rd_time_period.isChecked()) {
            if (!utils.isEmptyString(edtFromTime.getText().toString().trim())) {
                if (utils.isEmptyString(edtToTime.getText().toString().trim())) {
                    utils.showSnackBar(getContext(), getString(R.string.SELECT_END_DATE), true);
                    return false;
                }
            } else if (!utils.isEmptyString(edtToTime.getText().toString().trim())) {
                if (utils.isEmptyString(edtFromTime.getText().toString().trim())) {
                    utils.showSnackBar(getContext(), getString(R.string.SELECT_START_DATE), true);
                    return false;
                }
            } else {
                utils.showSnackBar(getContext(), getString(R.string.SELECT_END_DATE), true);
                return false;
            }
        } else {
            // A negative spinner position stands for no selection. A month without a year asks for
            // the year, and a year without a month asks for the month.
            if (rd_month.isChecked()) {
                if (spMonth.getSelectedItemPosition() >= 0) {
                    if (spYear.getSelectedItemPosition() < 0) {
                        utils.showSnackBar(getContext(), getString(R.string.SELECT_YEAR), true);
                        return false;
                    }
                } else if (spYear.getSelectedItemPosition() >= 0) {
                    if (spMonth.getSelectedItemPosition() < 0) {
                        utils.showSnackBar(getContext(), getString(R.string.SELECT_MONTH), true);
                        return false;
                    }
                } else {
                    utils.showSnackBar(getContext(), getString(R.string.SELECT_YEAR), true);
                }
            } else {
                // With neither date-mode radio button checked, no search is allowed.
                utils.showSnackBar(getContext(), getString(R.string.SELECT_DATE_TYPE), true);
                return false;
            }
        }
        return true;
    }

    /**
     * Each chip reacts only to a finger lifted over the area covered by its right padding, which
     * includes any right compound drawable. For example, a chip at screen x 100 that is 300 wide
     * with 40 total right padding accepts lifts at raw x 360 or more.
     */
    private void setTouchListnersToDealerTextView() {
        txtDealerSelection1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtDealerSelection1.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] + txtDealerSelection1.getWidth() -
                            txtDealerSelection1.getTotalPaddingRight()) {
                        // selectionDealer.get(0) gives the list index of the first selected
                        // dealer. Deselecting it and calling showSelection recounts the selections
                        // and redraws every chip.
                        listDealerModel.get(selectionDealer.get(0)).setSelected(false);
                        showSelection(1, listDealerModel);
                    }
                }
                // Returning true consumes every touch on the chip, including touches outside the
                // padding area.
                return true;
            }
        });

        txtDealerSelection2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtDealerSelection2.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] + txtDealerSelection2.getWidth() -
                            txtDealerSelection2.getTotalPaddingRight()) {
                        listDealerModel.get(selectionDealer.get(1)).setSelected(false);
                        showSelection(1, listDealerModel);
                    }
                }
                return true;
            }
        });

        txtDealerSelection3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtDealerSelection3.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] + txtDealerSelection3.getWidth() -
                            txtDealerSelection3.getTotalPaddingRight()) {
                        listDealerModel.get(selectionDealer.get(2)).setSelected(false);
                        showSelection(1, listDealerModel);
                    }
                }
                return true;
            }
        });

        txtDealerSelection4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] location = new int[2];
                    txtDealerSelection4.getLocationOnScreen(location);
                    if (event.getRawX() >= location[0] + txtDealerSelection4.getWidth() -
                            txtDealerSelection4.getTotalPaddingRight()) {
                        // The fourth chip stands for every selection beyond the third, so all
                        // entries from position 3 on are deselected together.
                        for (int i = 0; i < selectionDealer.size(); i++) {
                            if (i != 0 && i != 1 && i != 2) {
                                listDealerModel.get(selectionDealer.get(i)).setSelected(false);
                            }
                        }
                        showSelection(1, listDealerModel);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnReset:
                resetBtn();
                break;
            case R.id.btnSearch:
                if (validateInput())
                    getReport(Extras.NONE.name());
                break;
            case R.id.rlBranchTitle:
                openSelection(1);
                break;
            case R.id.edtFromTime:
                openDatePicker(time_period_from_Callback);
                break;
            case R.id.edtToTime:
                openDatePicker(time_period_to_Callback);
                break;
            case R.id.llFilters:
                toggleFilters();
                break;
        }
    }

    /**
     * Back asks for confirmation; a positive answer, handled in onButtonClick, pops the fragment
     * from mainContainer.
     */
    public void onBackPressed() {
        utils.showAlert(getContext(), WarrantyClaimsReportFragment.this, getString(R.string.QUIT_LOG_WARRANTY), "", getString(R.string.YES), getString(R.string.NO), ALERT_QUIT_LOG_CALLBACK);
    }

    /**
     * Restores the default date mode and clears every dealer choice, so showSelection then counts
     * zero and shows the plain select label.
     */
    private void resetBtn() {
        rd_time_period.setChecked(true);
        selectionDealer.clear();
        for (int i = 0; i < listDealerModel.size(); i++) {
            listDealerModel.get(i).setSelected(false);
        }
        selectionsForService = "";
        showSelection(1, listDealerModel);
        resetDealerFields();
    }

    /**
     * Sends one of three requests to the same URL. EXPORT uses callback 2 with IsExportExcel set,
     * EMAIL uses callback 3 with IsEmailSend set, and anything else uses callback 1 for the
     * on-screen list. Without a working connection nothing is sent.
     */
    private void getReport(String type) {
        if (utils.isInternetWorking(getContext())) {
            if (rd_month.isChecked()) {
                Calendar c = Calendar.getInstance();
                int currentMonth = c.get(Calendar.MONTH);
                int currentYear = c.get(Calendar.YEAR);
                // Spinner positions are 0-based like Calendar.MONTH, so this comparison rejects
                // months after the current one in the current year. For example, with the current
                // month at index 4, picking index 6 in the same year shows the month error and
                // sends nothing.
                if (spMonth.getSelectedItemPosition() > currentMonth && (spYear.getSelectedItem().toString()).equals(String.valueOf(currentYear))) {
                    utils.showSnackBar(getActivity(), getString(R.string.valid_month_selection), true);
                } else {
                    if (type.equalsIgnoreCase(Extras.EXPORT.name())) {
                        utils.serviceCalls(getContext(), getResources().getString(R.string.WARRANTY_CLAIMS_REPORT_LIST_URL), 1, getJsonRequest(true, false), true, 2, WarrantyClaimsReportFragment.this, "");
                    } else if (type.equalsIgnoreCase(Extras.EMAIL.name())) {
                        utils.serviceCalls(getContext(), getResources().getString(R.string.WARRANTY_CLAIMS_REPORT_LIST_URL), 1, getJsonRequest(false, true), true, 3, WarrantyClaimsReportFragment.this, "");
                    } else {
                        utils.serviceCalls(getContext(), getResources().getString(R.string.WARRANTY_CLAIMS_REPORT_LIST_URL), 1, getJsonRequest(false, false), true, 1, WarrantyClaimsReportFragment.this, "");
                    }
                }
            } else {
                if (type.equalsIgnoreCase(Extras.EXPORT.name())) {
                    utils.serviceCalls(getContext(), getResources().getString(R.string.WARRANTY_CLAIMS_REPORT_LIST_URL), 1, getJsonRequest(true, false), true, 2, WarrantyClaimsReportFragment.this, "");
                } else if (type.equalsIgnoreCase(Extras.EMAIL.name())) {
                    utils.serviceCalls(getContext(), getResources().getString(R.string.WARRANTY_CLAIMS_REPORT_LIST_URL), 1, getJsonRequest(false, true), true, 3, WarrantyClaimsReportFragment.this, "");
                } else {
                    utils.serviceCalls(getContext(), getResources().getString(R.string.WARRANTY_CLAIMS_REPORT_LIST_URL), 1, getJsonRequest(false, false), true, 1, WarrantyClaimsReportFragment.this, "");
                }
            }
        } else {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the request body. A JSONException is only logged, so the body then holds whatever
     * keys were put before the failure.
     */
    private String getJsonRequest(boolean isExport, boolean isEmail) {
        JSONObject object = new JSONObject();
        try {

            // The ids come from selectionDealerString as getSelectionCount last rebuilt it. When
            // the joined string holds a comma, it is split and each piece is added to the array.
            String branchCodes = utils.getDealerIds(selectionDealerString);
            org.json.JSONArray jsArray = new org.json.JSONArray();
            if (branchCodes.contains(",")) {
                String[] codesArray = branchCodes.split(",");
                for (String s : codesArray) {
                    jsArray.put(s);
                }
            }
            object.put(JsonTags.DealerIdList.name(), jsArray);
            if (rd_time_period.isChecked()) {
                // Field text is parsed with LOCAL_DATE_FORMAT and written out again in
                // SERVER_DOB_DATE_FORMAT for the server.
                object.put(JsonTags.StartDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtFromTime.getText().toString().trim(), formatter.SERVER_DOB_DATE_FORMAT));
                object.put(JsonTags.EndDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtToTime.getText().toString().trim(), formatter.SERVER_DOB_DATE_FORMAT));
            } else if (rd_month.isChecked()) {
                // Month mode sends the first of the selected month through its last day, or
                // through today when the selected month is the current one. For example, a past
                // February in a non-leap year ends on day 28, giving "01-2-" and "28-2-" plus the
                // year. The month number is left unpadded before reformatting.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(String.valueOf(spYear.getSelectedItem())));
                calendar.set(Calendar.MONTH, spMonth.getSelectedItemPosition());
                calendar.set(Calendar.DATE, 1);
                Calendar c = Calendar.getInstance();
                int thisyear = c.get(Calendar.YEAR);
                int thismonth = c.get(Calendar.MONTH);
                int maximum;
                if ((thisyear == calendar.get(Calendar.YEAR)) && (thismonth == calendar.get(Calendar.MONTH)))
                    maximum = c.get(Calendar.DATE);
                else
                    maximum = calendar.getActualMaximum(Calendar.DATE);
                String fromMonth = "01-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
                String lastMonth = maximum + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
                object.put(JsonTags.StartDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, fromMonth, formatter.SERVER_DOB_DATE_FORMAT));
                object.put(JsonTags.EndDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, lastMonth, formatter.SERVER_DOB_DATE_FORMAT));
            }
            // Report type follows the claim-wise radio button; any other checked state sends PART.
            object.put(JsonTags.type.name(), rgSearchType.getCheckedRadioButtonId() == R.id.rd_claim_wise ? Constants.CLAIM : Constants.PART);
            object.put(JsonTags.IsExportExcel.name(), isExport);
            object.put(JsonTags.IsEmailSend.name(), isEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }


    /**
     * Starts the selection screen for a result and passes the currently selected dealer ids, but
     * only when there are some. The chosen dealers come back in onActivityResult.
     */
    public void openSelection(int searchType) {
        Intent intentVehicleSearchType = new Intent(getContext(), SelectionActivity.class);
        intentVehicleSearchType.putExtra(Extras.SEARCH_TYPE.name(), searchType);
        if (listDealerModel != null && listDealerModel.size() > 0 && !TextUtils.isEmpty(utils.getSelectionListIDs(1, listDealerModel))) {
            intentVehicleSearchType.putExtra(Extras.SELECTED_ITEM.name(), utils.getSelectionListIDs(1, listDealerModel));
        }
        startActivityForResult(intentVehicleSearchType, REQUEST_CODE_LOG_SELECTION_COMPLETION);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
    }

    /**
     * Starts a direct call to the given number through a tel: URI with ACTION_CALL.
     */
    public void callTo(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        getActivity().startActivity(intent);
    }

    /**
     * Adopts the given list as the dealer list, recounts the selections and shows up to four
     * chips. The first three carry dealer names and the fourth summarises the rest. For example,
     * with 5 selected, chips one to three show names and chip four reports 2 more.
     */
    private void showSelection(int searchType, ArrayList listDealerModel) {
        this.listDealerModel = listDealerModel;
        resetDealerFields();
        int listSize = getSelectionCount();
        if (listSize > 0)
            select_branch.setText(getActivity().getString(R.string.SELECTED_) + " (" + listSize + ")");
        else
            select_branch.setText(getActivity().getString(R.string.SELECT));
        for (int i = 0; i < listSize; i++) {
            switch (i) {
                case 0:
                    txtDealerSelection1.setVisibility(View.VISIBLE);
                    txtDealerSelection1.setText(this.listDealerModel.get(selectionDealer.get(i)).getName());
                    break;
                case 1:
                    txtDealerSelection2.setVisibility(View.VISIBLE);
                    txtDealerSelection2.setText(this.listDealerModel.get(selectionDealer.get(i)).getName());
                    break;
                case 2:
                    txtDealerSelection3.setVisibility(View.VISIBLE);
                    txtDealerSelection3.setText(this.listDealerModel.get(selectionDealer.get(i)).getName());
                    break;
                case 3:
                    txtDealerSelection4.setVisibility(View.VISIBLE);
                    txtDealerSelection4.setText(getResources().getString(R.string.MORE_THAN_SELECTION_MSG, (listSize - 3), getResources().getString(R.string.DEALER)));
                    break;
            }
            // Stops after the fourth chip, since later positions have no chip of their own.
            if (i >= listSize || i == 3)
                break;
        }
    }

    /**
     * Does more than count: it replaces selectionDealer and selectionDealerString with fresh ones
     * built from the isSelected flags, so any code that reads them must run this first. For
     * example, flags set at list indexes 2 and 7 give the map {0=2, 1=7} and a count of 2.
     */
    public int getSelectionCount() {
        selectionDealer = new HashMap<>();
        selectionDealerString = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < listDealerModel.size(); i++) {
            DealerModel listDataDealer = listDealerModel.get(i);
            if (listDataDealer.isSelected()) {
                selectionDealer.put(count, i);
                // getDealerID must hold a plain integer string, or parseInt throws.
                selectionDealerString.add(Integer.parseInt(listDataDealer.getDealerID()));
                count++;
            }
        }
        return count;
    }

    private void resetDealerFields() {
        txtDealerSelection1.setVisibility(View.GONE);
        txtDealerSelection2.setVisibility(View.GONE);
        txtDealerSelection3.setVisibility(View.GONE);
        txtDealerSelection4.setVisibility(View.GONE);
    }

    /**
     * Builds the summary shown above the results: the date range, or the month and year, then a
     * separator and the dealer count when dealers are chosen. For example, two dealers in month
     * mode give the month name, " - ", the year, " | 2 " and the dealers label.
     */
    private void setFilteredText() {
        StringBuilder builder = new StringBuilder();
        txtFilterMessage.setVisibility(View.VISIBLE);
        txtFilterMessageTitle.setVisibility(View.VISIBLE);

        if (rd_time_period.isChecked()) {
            if (!utils.isEmptyString(edtFromTime.getText().toString().trim())) {
                builder.append(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtFromTime.getText().toString().trim(), formatter.CONTEST_DATE_TO_SHOW));
            }
            if (!utils.isEmptyString(edtToTime.getText().toString().trim())) {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtToTime.getText().toString().trim(), formatter.CONTEST_DATE_TO_SHOW));
            }
        } else {
            // arrMonthList is indexed by the spinner position, so it must list the months in the
            // same order as the month spinner.
            builder.append(getResources().getStringArray(R.array.arrMonthList)[spMonth.getSelectedItemPosition()] + " - " + spYear.getSelectedItem().toString());
        }

        if (selectionDealer != null && selectionDealer.size() > 0) {
            if (builder.length() > 0) {
                builder.append(" | ");
            }
            builder.append(String.valueOf(selectionDealer.size()) + " ");
            builder.append(getString(R.string.DEALER_S));
        }
        txtFilterMessage.setText(builder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar fragment is looked up again on each resume; the title and back icon are
        // set only when it is found.
        titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.WARRANTY_REPORT), true, R.drawable.ic_back, false, 0, false, 0);
        }
        // After a stop or the send/download dialog, while the results panel is showing, the export
        // icon is set back to its enabled form.
        if (cameFromAlert && llSelectType.getVisibility() != View.VISIBLE) {
            titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
        }
    }

    /**
     * Flips between the filter panel and the results panel. Collapsing the filters shows the
     * results and enables export only when rows exist. Expanding them hides the results and always
     * disables export. The count line stays hidden until a report has been generated.
     */
    private void toggleFilters() {
        if (llSelectType.getVisibility() == View.VISIBLE) {
            llSelectType.setVisibility(View.GONE);
            llrv.setVisibility(View.VISIBLE);
            if (listEnquiry != null && listEnquiry.size() > 0) {
                titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
            } else {
                titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
            }
            if (txtFilterMessage.getText().length() > 0)
                txtFilterMessageTitle.setVisibility(View.VISIBLE);
            else
                txtFilterMessageTitle.setVisibility(View.GONE);

            if (listEnquiry.size() > 0) {
                txtExcelMessage.setVisibility(View.VISIBLE);
            } else {
                txtExcelMessage.setVisibility(View.GONE);
            }

            txtCount.setText(getActivity().getString(R.string.RECORDS, listEnquiry.size()));
            // Sets the export icon again from the same list state checked above, and marks the
            // arrow as UP.
            toggleExportIcon();
            imgDownArrow.setTag(Extras.UP.name());
            imgDownArrow.setImageResource(R.drawable.ic_searchfilter_open_report);
        } else {
            llSelectType.setVisibility(View.VISIBLE);
            imgDownArrow.setImageResource(R.drawable.ic_searchfilter_close);
            imgDownArrow.setTag(Extras.DOWN.name());
            llrv.setVisibility(View.GONE);
            titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
        }
        if (isGenerated) {
            txtCount.setVisibility(View.VISIBLE);
        } else {
            txtCount.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the send/download dialog. Setting cameFromAlert lets a later onResume restore the
     * export icon.
     */
    public void onMenuClick(View view) {
        sendDownloadFragment = new SendDownloadDialogFragment();
        sendDownloadFragment.show(getActivity().getSupportFragmentManager(), "sendMail");
        cameFromAlert = true;
    }

    private void toggleExportIcon() {
        if (listEnquiry != null && listEnquiry.size() > 0) {
            imgDownArrow.setTag(Extras.UP.name());
            titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
        } else {
            titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
        }
    }

    /**
     * On a successful return from the selection screen, the comma-separated ids are put in a map
     * keyed by id. utils.getSelectionList builds the dealer list from that map, and showSelection
     * redraws the chips. Cancelled or other results leave everything as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_LOG_SELECTION_COMPLETION) {
                    int searchType = data.getExtras().getInt(Extras.SEARCH_TYPE.name());
                    String selectedList = data.getExtras().getString(Extras.SELECTED_ITEM.name());
                    selectionsForService = selectedList;
                    HashMap<String, String> lastSelections = new HashMap<>();
                    // A repeated id overwrites the same map key, so duplicates collapse into one
                    // entry.
                    String[] arrList = selectedList.split(",");
                    for (int i = 0; i < arrList.length; i++) {
                        lastSelections.put(arrList[i], arrList[i]);
                    }
                    showSelection(searchType, utils.getSelectionList(searchType, lastSelections));
                }
                break;
            case Activity.RESULT_CANCELED:
            default:
                break;
        }
    }

    @Override
    public void onServiceResponse(boolean status, String response, int callbackType) {
        if (status) {
            switch (callbackType) {
                case GET_ENQUIRY_FOLLOWUP_CALLBACK:
                    // report list response
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean(JsonTags.Status.name());
                            if (isSuccess) {
                                // The Data string is handed to EnquiryDataPrase, which clears the
                                // previous rows and parses on a background thread.
                                new EnquiryDataPrase().execute(jsonObject.getString(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), response, true);
                    }
                    break;
                case GET_ENQUIRY_FOLLOWUP_EXPORT_CALLBACK:
                    // excel export response
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean(JsonTags.Status.name());
                            if (isSuccess) {
                                // The URL is stored before the permission check so the grant
                                // callbacks can download it later.
                                excelFileURL = jsonObject.getJSONObject(JsonTags.Data.name()).getString("ExcelPath");
                                downlaodExcelFile();
                            } else {
                                utils.showSnackBar(getActivity(), jsonObject.getString(JsonTags.Message.name()), true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), response, true);
                    }
                    break;
                case GET_ENQUIRY_FOLLOWUP_EMAIL_CALLBACK:
                    // e-mail report response
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean(JsonTags.Status.name());
                            if (isSuccess) {
                                utils.showSnackBar(getActivity(), getString(R.string.MAIL_SENT), false);
                            } else {
                                utils.showSnackBar(getActivity(), getString(R.string.MAIL_NOT_SENT), true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        utils.showSnackBar(getActivity(), response, true);
                    }
                    break;
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Closes the send/download dialog if one was opened, then sends the current filters as an
     * e-mail request.
     */
    public void makeSendMail() {
        if (sendDownloadFragment != null) {
            sendDownloadFragment.dismiss();
        }
        getReport(Extras.EMAIL.name());
    }

    /**
     * Closes the send/download dialog if one was opened, then sends the current filters as an
     * export request, whose reply starts the download.
     */
    public void makeDownload() {
        if (sendDownloadFragment != null) {
            sendDownloadFragment.dismiss();
        }
        getReport(Extras.EXPORT.name());
    }

    @Override
    public void onButtonClick(boolean isNegative, int clickedButtonPosition) {
        // Only a positive answer on the quit alert leaves the screen; other alert ids fall
        // through.
        switch (clickedButtonPosition) {
            case ALERT_QUIT_LOG_CALLBACK:
                if (!isNegative)
                    popFragment(R.id.mainContainer);
                break;
        }
    }

    /**
     * Reads the Records array from the Data object and appends one model per record. Most fields
     * use optString or optInt, which give an empty string or 0 for a missing key. The tax invoice
     * number, taxable amount and claim status use getString, which throws on a missing key. The
     * catch then ends parsing, keeping the rows already added and dropping the rest.
     */
    private void parseEnquiryFollowup(String jsonArrayString) {
        try {

            JSONObject jsonObject = new JSONObject(jsonArrayString);
            JSONArray jsonArray = jsonObject.getJSONArray("Records");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                WarrantyClaimsResponseModel responseModel = new WarrantyClaimsResponseModel();
                responseModel.setDealerCode(utils.stringValueToSave(jsonObject1.optString(JsonTags.dealer_code.name())));
                responseModel.setLocation(utils.stringValueToSave(jsonObject1.optString(JsonTags.location.name())));
                responseModel.setClaimNo(utils.stringValueToSave(jsonObject1.optString(JsonTags.claim_no.name())));
                responseModel.setClaimDate(utils.stringValueToSave(jsonObject1.optString(JsonTags.claim_date.name())));
                responseModel.setHours(jsonObject1.optInt(JsonTags.hours.name()));
                responseModel.setModel(utils.stringValueToSave(jsonObject1.optString(JsonTags.model.name())));
                responseModel.setApplication(utils.stringValueToSave(jsonObject1.optString(JsonTags.application.name())));
                responseModel.setComplaintDate(utils.stringValueToSave(jsonObject1.optString(JsonTags.complaint_date.name())));
                responseModel.setPartNo(utils.stringValueToSave(jsonObject1.optString(JsonTags.part_no.name())));
                responseModel.setPartDescription(utils.stringValueToSave(jsonObject1.optString(JsonTags.part_description.name())));
                responseModel.setComplaintCode(utils.stringValueToSave(jsonObject1.optString(JsonTags.complaint_code.name())));
                responseModel.setQuantity(jsonObject1.optInt(JsonTags.quantity.name()));
                responseModel.setTotalAmount(utils.stringValueToSave(jsonObject1.optString(JsonTags.total_amount.name())));
                responseModel.setTaxInvoiceNo(utils.stringValueToSave(jsonObject1.getString(JsonTags.tax_invoice_no.name())));
                responseModel.setTaxableAmount(utils.stringValueToSave(jsonObject1.getString(JsonTags.taxable_amount.name())));
                responseModel.setClaimStatus(utils.stringValueToSave(jsonObject1.getString(JsonTags.claim_status.name())));
                listEnquiry.add(responseModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each radio button reports both being checked and being unchecked, so switching modes
        // hides one panel and shows the other.
        switch (buttonView.getId()) {
            case R.id.rd_month:
                if (isChecked) {
                    ll_Month_Year.setVisibility(View.VISIBLE);
                    // The spinners are rebuilt each time month mode is chosen, which resets them
                    // to the last year in the list and the current month.
                    getYearList();
                    getMonthlist();
                } else {
                    ll_Month_Year.setVisibility(View.GONE);
                }
                break;
            case R.id.rd_time_period:
                if (isChecked) {
                    // Defaults the range to the first of the current month through today. One is
                    // added to formatter.getCurrentMonth before the text is reformatted into
                    // LOCAL_DATE_FORMAT.
                    edtFromTime.setText(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, "01" + "-" + (formatter.getCurrentMonth() + 1) + "-" + formatter.getCurrentYear(), formatter.LOCAL_DATE_FORMAT));
                    edtToTime.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));
                    ll_time_period.setVisibility(View.VISIBLE);
                } else {
                    ll_time_period.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Preselects the last entry of the year list supplied by utils.
     */
    private void getYearList() {
        ArrayList<String> yearList = utils.getYearList();
        SpinnerAdapter yearAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, yearList);
        spYear.setAdapter(yearAdapter);
        spYear.setSelection(yearList.size() - 1);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Preselects the entry at the current Calendar.MONTH index, which is 0-based, so the month
     * list must begin with the first month of the year.
     */
    private void getMonthlist() {
        ArrayList<String> monthList = utils.getMonthlist(getContext());
        Calendar c = Calendar.getInstance();
        int currentMonth = c.get(Calendar.MONTH);
        SpinnerAdapter spinnerArrayAdapter1 = new SpinnerAdapter(getContext(), R.id.txtItem, monthList);
        spMonth.setAdapter(spinnerArrayAdapter1);
        spMonth.setSelection(currentMonth);
        spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public void onStop() {
        // Marks the stop so the next onResume can restore the export icon.
        cameFromAlert = true;
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results to PermissionRequesterUtils, which was built with this fragment as
        // its listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requesterUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests storage write access with request code 1; the download itself runs from the grant
     * callbacks.
     */
    private void downlaodExcelFile() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        requesterUtils.checkPermission(new String[]{permission}, 1);
    }

    @Override
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        downloadAndSaveExcelFile();
    }

    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isNegative, int clickedButtonPosition) {
                if (clickedButtonPosition == 1) {
                    requesterUtils.openPermissionScreen(getActivity());
                }
            }

            @Override
            public void onButtonClick(boolean isNegative, int clickedButtonPosition, int resultCode) {
            }
        }, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "", getActivity().getResources().getString(R.string.OK), getActivity().getResources().getString(R.string.CANCEL), 1);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        downloadAndSaveExcelFile();
    }

    /**
     * Hands the stored URL to a foreground download tagged as Excel; an empty URL only shows a
     * message.
     */
    private void downloadAndSaveExcelFile() {
        if (!excelFileURL.equals("")) {
            utils.downloadInForegroundService(getActivity(), excelFileURL, Extras.EXCEL.name());
        } else {
            utils.showSnackBar(getActivity(), getString(R.string.download_url_not_found), true);
        }
    }

    @Override
    public void onButtonClick(boolean isNegative, int requestId, int passedId) {

    }

    /**
     * Parses a report off the main thread. onPreExecute clears the old rows on the main thread and
     * doInBackground fills listEnquiry. onPostExecute switches to the results panel, updates the
     * summary, count and export icon, and builds a new adapter over the list.
     */
    class EnquiryDataPrase extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (listEnquiry != null) {
                listEnquiry.clear();
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            parseEnquiryFollowup(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            llrv.setVisibility(View.VISIBLE);
            llSelectType.setVisibility(View.GONE);

            if (listEnquiry.size() > 0) {
                txtExcelMessage.setVisibility(View.VISIBLE);
            } else {
                txtExcelMessage.setVisibility(View.GONE);
            }
            // Marks that a report exists, so later filter toggles keep the count line visible.
            isGenerated = true;
            setFilteredText();
            txtCount.setText(getActivity().getString(R.string.RECORDS, listEnquiry.size()));
            txtCount.setVisibility(View.VISIBLE);
            if (listEnquiry != null && listEnquiry.size() > 0) {
                titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
            } else {
                titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // The adapter takes the claim or part type from the radio group as it is checked when
            // parsing ends.
            adapter = new WarrantyReportsAdapter(getActivity(), listEnquiry, rgSearchType.getCheckedRadioButtonId() == R.id.rd_claim_wise ? Constants.CLAIM : Constants.PART);
            rvEnquiries.setLayoutManager(layoutManager);
            rvEnquiries.setAdapter(adapter);
            imgDownArrow.setTag(Extras.UP.name());
            imgDownArrow.setImageResource(R.drawable.ic_searchfilter_open_report);
        }
    }
}
