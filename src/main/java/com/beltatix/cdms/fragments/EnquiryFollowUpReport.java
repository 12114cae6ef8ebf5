/*
 * Implements a screen that collects report filters and fetches an enquiry follow-up report from
 * the web service, then shows the rows in a list. The user picks either a date range or a month
 * and year, plus dealers chosen in SelectionActivity, and the dealers are shown as up to four
 * removable chips. getReport turns the current filters into a JSON body via getJsonRequest and
 * sends it under one of three callback codes: plain list, Excel export, or e-mail.
 * onServiceResponse routes each reply: list data is parsed off the UI thread into listEnquiry, an
 * export reply yields a file URL that is downloaded once storage permission is granted, and an
 * e-mail reply only raises a message. The filter panel and the result panel swap visibility, and
 * the title-bar export icon is enabled only while results are showing and non-empty.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.SelectionActivity;
import com.beltatix.cdms.adapters.EnquiryFollowUpReportAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.interfaces.InterfaceAlertDismiss;
import com.beltatix.cdms.interfaces.InterfacePermissionRequester;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.models.EnquiryFollowUpReportsModel;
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
 * Fragment that owns the filter widgets, the dealer selection state and the loaded rows; it is
 * also the listener for service replies, radio changes, permission results and alert buttons.
 */
public class EnquiryFollowUpReport extends BaseFragment implements WebServiceCallback, CompoundButton.OnCheckedChangeListener,
        InterfacePermissionRequester, InterfaceAlertDismiss {
    /**
     * Request type passed to every utils.serviceCalls call in this class; the response kinds are
     * told apart by the callback codes instead.
     */
    private static final int ENQUIRY_FOLLOW_UP = 1;
    /**
     * Callback codes handed to serviceCalls and switched on in onServiceResponse; each selects how
     * the reply body is read.
     */
    private static final int GET_ENQUIRY_FOLLOWUP_CALLBACK = 1, GET_ENQUIRY_FOLLOWUP_EXPORT_CALLBACK = 2, GET_ENQUIRY_FOLLOWUP_EMAIL_CALLBACK = 3;
    private static final int PERMISSION_CALL = 16;
    /**
     * Alert id for the quit prompt; onButtonClick pops the fragment only for a positive answer
     * carrying this id.
     */
    final int ALERT_QUIT_LOG_CALLBACK = 0;
    /**
     * Notification types for the two date fields, put into the date picker bundle and switched on
     * again in setDate; onClick passes the literals 1 and 2, which match these values.
     */
    private final int time_period_from_Callback = 1, time_period_to_Callback = 2;
    Button btnSearch;
    ImageView imgDownArrow;
    Utilities utils;
    TextView txtDealerSelection1, txtDealerSelection2, txtDealerSelection3, txtDealerSelection4, select_branch;
    EnquiryFollowUpReportAdapter adapter;
    LinearLayout llFilter;
    TextView txtFilterMessage;
    TextView txtCount;
    TextView txtExcelMessage, txtFilterMessageTitle;
    AppCompatTextView btnReset;
    LinearLayout llList, llPartNoAndDescription;
    View view;
    /**
     * Maps a chip slot (0, 1, 2, ...) to the index of the selected dealer in listDealerModel;
     * rebuilt from scratch by getSelectionCount.
     */
    HashMap<Integer, Integer> selectionDealer;
    RecyclerView rvEnquiries;
    /**
     * Set in onStop and onMenuClick and cleared in initUI; onResume uses it to restore the export
     * icon after returning from the dialog or from the background.
     */
    Boolean cameFromAlert = false;

    TitleBarFragment titleBarFragment;
    RelativeLayout llrv, rl_Branch, rlBranchTitle, llFilters;
    private ArrayList<EnquiryFollowUpReportsModel> listEnquiry;
    private LinearLayout llSearch;
    LinearLayout llSelectType;
    DateTimeFormatter formatter;
    RadioButton rd_month, rd_time_period;
    Spinner spMonth, spYear;
    private LinearLayout llListLayout, ll_Month_Year, ll_time_period, llFormula;
    String dateToPassToDatePicker = "", dateToPassToService = "";
    ArrayList<DealerModel> listDealerModel;
    private AppCompatEditText edtFromTime, edtToTime;
    /**
     * Request code for the dealer SelectionActivity; onActivityResult handles a result only when
     * this code matches.
     */
    private int REQUEST_CODE_LOG_SELECTION_COMPLETION = 103;
    /**
     * Filled from the Data field of a successful export reply; an empty value makes
     * downlaodAndSaveExcelFile show an error instead of downloading.
     */
    String excelFileURL = "";
    RadioButton rd_general, rd_part_wise;
    PermissionRequesterUtils requesterUtils;
    SendDownloadDialogFragment sendDownloadFragment;
    /**
     * Becomes true once the first report has been parsed, and from then on toggleFilters keeps the
     * record count visible.
     */
    boolean isGenerated;
    /**
     * Numeric IDs of the selected dealers, in list order, turned into the DealerId request field
     * by utils.getDealerIds.
     */
    ArrayList<Integer> selectionDealerString;
    /**
     * Raw comma-separated ID string returned by SelectionActivity; cleared by resetBtn.
     */
    private String selectionsForService = "";
    private boolean isSalesSelected = true;

    /**
     * Inflates the layout and wires the views only on the first call, so the same view tree and
     * its filter state are returned each time the fragment's view is recreated.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.frag_enquiry_followup_report, null);
            if (utils == null) utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews(view);
        }
        // Every fresh UI pass starts with no pending return from the dialog or from stop.
        cameFromAlert = false;
        return view;
    }

    /**
     * Looks up every widget, attaches the click, check and touch listeners, and loads the dealer
     * list; the last steps depend on everything before them being in place.
     */
    private void initViews(View view) {

        // Read here, but nothing else in this class reads the flag.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);
        llPartNoAndDescription = (LinearLayout) view.findViewById(R.id.llPartNoAndDescription);
        llFilters = (RelativeLayout) view.findViewById(R.id.llFilters);
        btnReset = (AppCompatTextView) view.findViewById(R.id.btnReset);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        rl_Branch = (RelativeLayout) view.findViewById(R.id.rl_Branch);
        rlBranchTitle = (RelativeLayout) view.findViewById(R.id.rlBranchTitle);
        selectionDealerString = new ArrayList<>();
        rvEnquiries = (RecyclerView) view.findViewById(R.id.rvStock);
        txtExcelMessage = (TextView) view.findViewById(R.id.txtExcelMessage);
        txtFilterMessageTitle = (TextView) view.findViewById(R.id.txtFilterMessageTitle);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtFilterMessage = (TextView) view.findViewById(R.id.txtFilterMessage);
        llFilter = (LinearLayout) view.findViewById(R.id.llFilter);
        llList = (LinearLayout) view.findViewById(R.id.llList);
        llrv = (RelativeLayout) view.findViewById(R.id.llrv);
        // Built with this fragment as its InterfacePermissionRequester, so permission outcomes
        // come back through onPermissionGranted and onPermissionStatusBlocked.
        requesterUtils = new PermissionRequesterUtils(getActivity(), this);
        rd_time_period = (RadioButton) view.findViewById(R.id.rd_time_period);
        rd_time_period.setOnCheckedChangeListener(this);
        rd_month = (RadioButton) view.findViewById(R.id.rd_month);
        rd_month.setOnCheckedChangeListener(this);
        edtFromTime = (AppCompatEditText) view.findViewById(R.id.edtFromTime);
        edtFromTime.setOnClickListener(this);
        edtToTime = (AppCompatEditText) view.findViewById(R.id.edtToTime);
        edtToTime.setOnClickListener(this);
        spMonth = (Spinner) view.findViewById(R.id.spMonth);
        spYear = (Spinner) view.findViewById(R.id.spYear);
        llListLayout = (LinearLayout) view.findViewById(R.id.llListLayout);
        ll_Month_Year = (LinearLayout) view.findViewById(R.id.ll_Month_Year);
        ll_time_period = (LinearLayout) view.findViewById(R.id.ll_time_period);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        llSelectType = (LinearLayout) view.findViewById(R.id.llSelectType);

        imgDownArrow = (ImageView) view.findViewById(R.id.imgDownArrow);
        txtDealerSelection1 = (TextView) view.findViewById(R.id.txtDealerSelection1);
        txtDealerSelection2 = (TextView) view.findViewById(R.id.txtDealerSelection2);
        txtDealerSelection3 = (TextView) view.findViewById(R.id.txtDealerSelection3);
        txtDealerSelection4 = (TextView) view.findViewById(R.id.txtDealerSelection4);
        select_branch = (TextView) view.findViewById(R.id.select_branch);
        btnReset.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        rlBranchTitle.setOnClickListener(this);
        listDealerModel = new ArrayList<>();
        selectionDealer = new HashMap<>();
        listEnquiry = new ArrayList<>();
        // Replaces the empty list created just above with the dealers that utils provides for
        // reports; the selection flags on these models drive the chips.
        listDealerModel = utils.getDealersListReports(getActivity());
        // Must run after the chip views are looked up, because the listeners reference those
        // fields.
        setTouchListnersToDealerTextView();
        // Checking the radio fires onCheckedChanged, which fills the two date fields with the
        // first of this month and today, so formatter and both edit texts must already be set.
        rd_time_period.setChecked(true);
        llFilters.setOnClickListener(this);
    }

    /**
     * Shows DatePickerUtil with the field's current text, the other field's text and a from/to
     * flag; the notification type travels in the bundle so the chosen date can be routed back to
     * the matching field in setDate.
     */
    private void openDatePicker(int notificationType) {
        DatePickerUtil datePickerUtil = new DatePickerUtil();
        Bundle bundle = new Bundle();
        // Any type other than the two known ones leaves only the notification type in the bundle.
        switch (notificationType) {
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
        // Stored so the picked date can be matched back to the field that opened the picker.
        bundle.putInt(Extras.NOTIFICATION_TYPE.name(), notificationType);
        datePickerUtil.setArguments(bundle);
        datePickerUtil.show(getFragmentManager(), "datePicker");
    }

    /**
     * Writes the picked date into the from or to field as dd-MM-yyyy, zero-padding the day and
     * month; any other notiType is ignored.
     */
    public void setDate(int year, int month, int day, int notiType) {
        switch (notiType) {
            case time_period_from_Callback:
                // For example day 5, month 3 and year 2024 become "05-03-2024"; values of 10 or
                // more are used unchanged.
                edtFromTime.setText(((day < 10) ? "0" + String.valueOf(day) : day) + "-" +
                        ((month < 10) ? "0" + String.valueOf(month) : month) + "-" + year);
                break;
            case time_period_to_Callback:
                edtToTime.setText(((day < 10) ? "0" + String.valueOf(day) : day) + "-" +
                        ((month < 10) ? "0" + String.valueOf(month) : month) + "-" + year);
                break;
        }

    }

    /**
     * Returns false and shows a snackbar when the chosen mode lacks a value. In date-range mode
     * both fields must be filled, and when both are empty the end date is reported first. In month
     * mode a spinner position below zero means nothing is selected.
     */
    private boolean validateInput() {
        if (rd_time_period.isChecked()) {
            // Start empty: if end is also empty, end is reported; otherwise the inner check
            // reports the missing start.
            if (utils.isEmptyString(edtFromTime.getText().toString().trim())) {
                if (utils.isEmptyString(edtToTime.getText().toString().trim())) {
                    utils.showSnackBar(getContext(), getString(R.string.SELECT_END_DATE), true);
                    return false;
                }
                if (utils.isEmptyString(edtFromTime.getText().toString().trim())) {
                    utils.showSnackBar(getContext(), getString(R.string.SELECT_START_DATE), true);
                    return false;
                }
            } else if (utils.isEmptyString(edtToTime.getText().toString().trim())) {
                utils.showSnackBar(getContext(), getString(R.string.SELECT_END_DATE), true);
                return false;
            }
        } else if (rd_month.isChecked()) {
            // getSelectedItemPosition returns a negative value only when the spinner has no
            // selection.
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
            // Reached only when neither radio is checked.
            utils.showSnackBar(getContext(), getString(R.string.SELECT_DATE_TYPE), true);
            return false;
        }
        return true;
    }

    /**
     * Routes taps: the date fields open the picker, Reset clears filters, Search validates and
     * then requests the plain list, the filter header toggles the panels, and the branch title
     * opens dealer selection.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edtFromTime:
                openDatePicker(1);
                break;
            case R.id.edtToTime:
                openDatePicker(2);
                break;
            case R.id.btnReset:
                resetBtn();
                break;
            case R.id.btnSearch:
                // Search asks for the on-screen list only; export and e-mail go through
                // makeDownload and makeSendMail.
                if (validateInput()) {
                    getReport(Extras.NONE.name());
                }
                break;
            case R.id.llFilters:
                toggleFilters();
                break;
            case R.id.rlBranchTitle:
                openSelection(1);
                break;
        }
    }

    /**
     * Asks for confirmation before leaving; a positive answer reaches onButtonClick with
     * ALERT_QUIT_LOG_CALLBACK.
     */
    public void onBackPressed() {
        utils.showAlert(getContext(), this, getString(R.string.QUIT_LOG_ENQUIRY), "", getString(R.string.YES), getString(R.string.NO), ALERT_QUIT_LOG_CALLBACK);
    }

    /**
     * Restores the date-range mode and clears every dealer selection, both in the map and in the
     * model flags.
     */
    private void resetBtn() {
        // CompoundButton notifies its listener only when the state actually changes, so the dates
        // are refilled with the defaults only if month mode was active.
        rd_time_period.setChecked(true);
        selectionDealer.clear();
        for (int a = 0; a < listDealerModel.size(); a++) {
            listDealerModel.get(a).setSelected(false);
        }
        // showSelection below rebuilds selectionDealer and selectionDealerString from the now
        // unselected models, leaving both empty.
        selectionsForService = "";
        showSelection(1, listDealerModel);
        resetDealerFields();
    }

    /**
     * Sends one report request when the network is up. The send argument picks the flags and
     * callback code: EXPORT asks for an Excel file, EMAIL for a mail, and any other value, such as
     * NONE from Search, for the list.
     */
    private void getReport(String send) {
        if (!utils.isInternetWorking(getContext())) {
            utils.showSnackBar(getContext(), getString(R.string.InternetError), true);
        } else {
            if (rd_month.isChecked()) {
                Calendar calendar = Calendar.getInstance();
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentYear = calendar.get(Calendar.YEAR);
                // Month spinner positions follow Calendar.MONTH (0 is the first month), so a later
                // month of the current year is refused. For example, in June (MONTH 5), picking
                // position 6 with the current year shows valid_month_selection and sends nothing.
                if (spMonth.getSelectedItemPosition() > currentMonth && spYear.getSelectedItem().toString().equals(String.valueOf(currentYear))) {
                    utils.showSnackBar(getActivity(), getString(R.string.valid_month_selection), true);
                } else {
                    // The same three-way choice repeats in the date-range branch below, without
                    // the future-month check.
                    if (send.equalsIgnoreCase(Extras.EXPORT.name())) {
                        utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_REPORT_LIST), ENQUIRY_FOLLOW_UP, getJsonRequest(true, false), true, GET_ENQUIRY_FOLLOWUP_EXPORT_CALLBACK, this, "");
                    } else if (send.equalsIgnoreCase(Extras.EMAIL.name())) {
                        utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_REPORT_LIST), ENQUIRY_FOLLOW_UP, getJsonRequest(false, true), true, GET_ENQUIRY_FOLLOWUP_EMAIL_CALLBACK, this, "");
                    } else {
                        utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_REPORT_LIST), ENQUIRY_FOLLOW_UP, getJsonRequest(false, false), true, GET_ENQUIRY_FOLLOWUP_CALLBACK, this, "");
                    }
                }

            } else {
                if (send.equalsIgnoreCase(Extras.EXPORT.name())) {
                    utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_REPORT_LIST), ENQUIRY_FOLLOW_UP, getJsonRequest(true, false), true, GET_ENQUIRY_FOLLOWUP_EXPORT_CALLBACK, this, "");
                } else if (send.equalsIgnoreCase(Extras.EMAIL.name())) {
                    utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_REPORT_LIST), ENQUIRY_FOLLOW_UP, getJsonRequest(false, true), true, GET_ENQUIRY_FOLLOWUP_EMAIL_CALLBACK, this, "");
                } else {
                    utils.serviceCalls(getContext(), getResources().getString(R.string.ENQUIRY_REPORT_LIST), ENQUIRY_FOLLOW_UP, getJsonRequest(false, false), true, GET_ENQUIRY_FOLLOWUP_CALLBACK, this, "");
                }
            }
        }
    }

    /**
     * Builds the request body: DealerId from the selected IDs, StartDate and EndDate converted
     * from the local to the server date format, and the two booleans. A JSONException is printed
     * and whatever was put so far is still returned.
     */
    private String getJsonRequest(boolean isExport, boolean isEmail) {
        JSONObject jsonObject = new JSONObject();
        try {
            // selectionDealerString is refreshed by getSelectionCount, so it matches the chips
            // last drawn by showSelection.
            String dealerIds = utils.getDealerIds(selectionDealerString);
            jsonObject.put(JsonTags.DealerId.name(), dealerIds);
            if (rd_time_period.isChecked()) {
                jsonObject.put(JsonTags.StartDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtFromTime.getText().toString().trim(), formatter.SERVER_DOB_DATE_FORMAT));
                jsonObject.put(JsonTags.EndDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtToTime.getText().toString().trim(), formatter.SERVER_DOB_DATE_FORMAT));
            } else if (rd_month.isChecked()) {
                // Month mode covers the whole chosen month, or the month up to today when it is
                // the current month.
                Calendar calendar = Calendar.getInstance();
                int year = Integer.parseInt(String.valueOf(spYear.getSelectedItem()));
                int month = spMonth.getSelectedItemPosition();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                // Day 1 is set so getActualMaximum measures the chosen month. For example,
                // position 1 with year 2023 gives a maximum of 28.
                calendar.set(Calendar.DAY_OF_MONTH, 1);

                Calendar currentCalendar = Calendar.getInstance();
                int currentYear = currentCalendar.get(Calendar.YEAR);
                int currentMonth = currentCalendar.get(Calendar.MONTH);
                // the current month ends today, any other month at its last day
                int lastDate;
                if (currentYear == calendar.get(Calendar.YEAR) && currentMonth == calendar.get(Calendar.MONTH)) {
                    lastDate = currentCalendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                }

                // Dates are built unpadded as day-month-year. For example, March 2023, not
                // current, gives "01-3-2023" and "31-3-2023" before formatting.
                String fromDate = "01" + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
                String endDate = lastDate + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
                jsonObject.put(JsonTags.StartDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, fromDate, formatter.SERVER_DOB_DATE_FORMAT));
                jsonObject.put(JsonTags.EndDate.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, endDate, formatter.SERVER_DOB_DATE_FORMAT));
            }
            // Both flags false means a plain list request; getReport never sets both to true.
            jsonObject.put(JsonTags.IsExportExcel.name(), isExport);
            jsonObject.put(JsonTags.IsEmailSend.name(), isEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Starts SelectionActivity for a result, passing the search type and, when any dealer is
     * selected, the comma-separated IDs from getSelectionListIDs; the reply arrives in
     * onActivityResult.
     */
    public void openSelection(int searchType) {
        Intent selectionIntent = new Intent(getContext(), SelectionActivity.class);
        selectionIntent.putExtra(Extras.SEARCH_TYPE.name(), searchType);
        // The ID string is computed twice, once for the emptiness test and once for the extra.
        if (listDealerModel != null && listDealerModel.size() > 0 && !TextUtils.isEmpty(utils.getSelectionListIDs(1, listDealerModel))) {
            selectionIntent.putExtra(Extras.SELECTED_ITEM.name(), utils.getSelectionListIDs(1, listDealerModel));
        }
        startActivityForResult(selectionIntent, REQUEST_CODE_LOG_SELECTION_COMPLETION);
        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
    }

    /**
     * ACTION_CALL dials directly, which needs the CALL_PHONE runtime permission to be granted
     * first.
     */
    public void callTo(String mob1) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + mob1));
        getActivity().startActivity(callIntent);
    }

    /**
     * Adopts the given list as the dealer source, recounts the selected dealers and redraws the
     * chips. The first three selected dealers show by name, and the fourth chip shows a "more"
     * message for the rest.
     */
    private void showSelection(int searchType, ArrayList selectionList) {
        // The raw list from onActivityResult is taken as holding DealerModel items, since
        // getSelectionCount and the chips read it that way.
        this.listDealerModel = selectionList;
        resetDealerFields();
        // Also rebuilds selectionDealer and selectionDealerString, which later reads depend on.
        int selectionCount = getSelectionCount();
        if (selectionCount > 0) {
            select_branch.setText(getActivity().getString(R.string.SELECTED_) + " (" + selectionCount + ")");
        } else select_branch.setText(getActivity().getString(R.string.SELECT));

        // With 6 selected, slots 0 to 2 show names and slot 3 shows MORE_THAN_SELECTION_MSG with a
        // count of 6 - 3 = 3; after slot 3 the loop stops.
        for (int i = 0; i < selectionCount; i++) {
            switch (i) {
                case 0:
                    txtDealerSelection1.setVisibility(View.VISIBLE);
                    txtDealerSelection1.setText(listDealerModel.get(selectionDealer.get(i)).getName());
                    break;
                case 1:
                    txtDealerSelection2.setVisibility(View.VISIBLE);
                    txtDealerSelection2.setText(listDealerModel.get(selectionDealer.get(i)).getName());
                    break;
                case 2:
                    txtDealerSelection3.setVisibility(View.VISIBLE);
                    txtDealerSelection3.setText(listDealerModel.get(selectionDealer.get(i)).getName());
                    break;
                case 3:
                    txtDealerSelection4.setVisibility(View.VISIBLE);
                    txtDealerSelection4.setText(getResources().getString(R.string.MORE_THAN_SELECTION_MSG, (selectionCount - 3), getResources().getString(R.string.DEALER)));
                    break;
            }
            if (i < selectionCount) {
                if (i == 3)
                    break;
            }
        }
    }

    /**
     * Walks listDealerModel in order, giving each selected dealer the next slot number in
     * selectionDealer and adding its ID to selectionDealerString. Both collections are replaced,
     * not appended to.
     */
    public int getSelectionCount() {
        selectionDealer = new HashMap<>();
        selectionDealerString = new ArrayList<>();
        int selectionCount = 0;
        for (int a = 0; a < listDealerModel.size(); a++) {
            DealerModel model = listDealerModel.get(a);
            if (model.isSelected()) {
                selectionDealer.put(selectionCount, a);
                // Dealer IDs must be numeric strings; Integer.parseInt throws
                // NumberFormatException otherwise.
                selectionDealerString.add(Integer.parseInt(model.getDealerID()));
                selectionCount++;
            }
        }
        return selectionCount;
    }

    /**
     * Gives each chip a touch handler that removes dealers when the finger lifts over the chip's
     * right-hand padding area, where its compound drawable sits; each handler returns true,
     * consuming every touch on the chip.
     */
    private void setTouchListnersToDealerTextView() {
        txtDealerSelection1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] pos = new int[2];
                    txtDealerSelection1.getLocationOnScreen(pos);
                    // The hit area starts at the chip's left edge on screen plus its width minus
                    // its total right padding, and runs to the right edge.
                    if (event.getRawX() >= pos[0] + txtDealerSelection1.getWidth() - txtDealerSelection1.getTotalPaddingRight()) {
                        // Chips 1 to 3 each deselect the single dealer in their slot, and then
                        // showSelection redraws and renumbers the slots.
                        listDealerModel.get(selectionDealer.get(0)).setSelected(false);
                        showSelection(1, listDealerModel);
                    }
                }
                return true;
            }
        });
        txtDealerSelection2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] pos = new int[2];
                    txtDealerSelection2.getLocationOnScreen(pos);
                    if (event.getRawX() >= pos[0] + txtDealerSelection2.getWidth() - txtDealerSelection2.getTotalPaddingRight()) {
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
                    int[] pos = new int[2];
                    txtDealerSelection3.getLocationOnScreen(pos);
                    if (event.getRawX() >= pos[0] + txtDealerSelection3.getWidth() - txtDealerSelection3.getTotalPaddingRight()) {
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
                    int[] pos = new int[2];
                    txtDealerSelection4.getLocationOnScreen(pos);
                    if (event.getRawX() >= pos[0] + txtDealerSelection4.getWidth() - txtDealerSelection4.getTotalPaddingRight()) {
                        // Chip 4 stands for all dealers beyond the first three. For example, with
                        // 6 selected, slots 3, 4 and 5 are deselected and 3 remain.
                        for (int a = 0; a < selectionDealer.size(); a++) {
                            if (!(a == 0 || a == 1 || a == 2))
                                listDealerModel.get(selectionDealer.get(a)).setSelected(false);
                        }
                        showSelection(1, listDealerModel);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Hides all four chips; showSelection shows only as many as there are selections.
     */
    private void resetDealerFields() {
        txtDealerSelection1.setVisibility(View.GONE);
        txtDealerSelection2.setVisibility(View.GONE);
        txtDealerSelection3.setVisibility(View.GONE);
        txtDealerSelection4.setVisibility(View.GONE);
    }

    /**
     * Builds the summary line shown above the results: the date range or month and year, then " |
     * " and the number of selected dealers when there are any.
     */
    private void setFilteredText() {
        StringBuilder filter = new StringBuilder();
        txtFilterMessage.setVisibility(View.VISIBLE);
        txtFilterMessageTitle.setVisibility(View.VISIBLE);

        if (rd_time_period.isChecked()) {
            if (!utils.isEmptyString(edtFromTime.getText().toString().trim())) {
                filter.append(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtFromTime.getText().toString().trim(), formatter.CONTEST_DATE_TO_SHOW));
            }
            if (!utils.isEmptyString(edtToTime.getText().toString().trim())) {
                if (filter.length() > 0) {
                    filter.append(" - ");
                }
                filter.append(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtToTime.getText().toString().trim(), formatter.CONTEST_DATE_TO_SHOW));
            }
        } else {
            // The month name is taken from arrMonthList at the spinner position, so that array
            // must have as many entries as the month spinner.
            filter.append(getResources().getStringArray(R.array.arrMonthList)[spMonth.getSelectedItemPosition()] + " - " + spYear.getSelectedItem().toString());
        }

        // selectionDealer holds one entry per selected dealer, so its size is the dealer count.
        if (selectionDealer != null && selectionDealer.size() > 0) {
            if (filter.length() > 0) {
                filter.append(" | ");
            }
            filter.append(String.valueOf(selectionDealer.size()) + " ");
            filter.append(getString(R.string.DEALER_S));
        }
        txtFilterMessage.setText(filter);
    }

    /**
     * Reclaims the title bar on every resume, since other screens share it.
     */
    @Override
    public void onResume() {
        super.onResume();
        titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.ENQUIRY_REPORT), true, R.drawable.ic_back, false, 0, false, 0);
        }
        // titleBarFragment is dereferenced here without the null check used above. The export icon
        // is re-enabled only when the filter panel is hidden, meaning results are showing.
        if (cameFromAlert && llSelectType.getVisibility() != View.VISIBLE)
            titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
    }

    /**
     * Swaps between the filter panel and the result panel. Opening the results refreshes the
     * export icon, the excel hint and the record count from listEnquiry, while opening the filters
     * always disables export.
     */
    private void toggleFilters() {

        // The filter panel is visible, so this branch collapses it and shows the results.
        if (llSelectType.getVisibility() == View.VISIBLE) {
            llSelectType.setVisibility(View.GONE);
            llrv.setVisibility(View.VISIBLE);
            if (listEnquiry != null && listEnquiry.size() > 0) {
                titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
            } else titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
            if (txtFilterMessage.getText().length() > 0)
                txtFilterMessageTitle.setVisibility(View.VISIBLE);
            else txtFilterMessageTitle.setVisibility(View.GONE);
            if (listEnquiry.size() > 0)
                txtExcelMessage.setVisibility(View.VISIBLE);
            else txtExcelMessage.setVisibility(View.GONE);
            // The count is rewritten from the current list size, so it is right even after the
            // filters change without a new search.
            txtCount.setText(getActivity().getString(R.string.RECORDS, listEnquiry.size()));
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

        // Before the first search the count stays hidden in both states.
        if (isGenerated)
            txtCount.setVisibility(View.VISIBLE);
        else txtCount.setVisibility(View.GONE);
    }

    /**
     * Opens the send/download dialog. cameFromAlert is set so onResume can restore the export icon
     * afterwards.
     */
    public void onMenuClick(View view) {
        sendDownloadFragment = new SendDownloadDialogFragment();
        sendDownloadFragment.show(getActivity().getSupportFragmentManager(), "sendMail");
        // Set after show() is called, so the flag is up before the dialog covers the screen.
        cameFromAlert = true;
    }

    /**
     * Enables export only when there are rows and also marks the arrow as UP; with no rows, only
     * the icon changes.
     */
    private void toggleExportIcon() {
        if (listEnquiry != null && listEnquiry.size() > 0) {
            imgDownArrow.setTag(Extras.UP.name());
            titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
        } else titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
    }

    /**
     * Handles only RESULT_OK for the selection request code. The returned comma-separated IDs
     * become a map, keyed and valued by ID, that utils.getSelectionList turns into the new dealer
     * list, which showSelection then draws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == REQUEST_CODE_LOG_SELECTION_COMPLETION) {
                    // data and its extras are read without null checks, so a RESULT_OK reply must
                    // carry both extras.
                    int searchType = data.getExtras().getInt(Extras.SEARCH_TYPE.name());
                    selectionsForService = data.getExtras().getString(Extras.SELECTED_ITEM.name());

                    HashMap<String, String> selectedItems = new HashMap<>();
                    // For example, "12,40" becomes the keys "12" and "40".
                    String[] items = selectionsForService.split(",");
                    for (int a = 0; a < items.length; a++)
                        selectedItems.put(items[a], items[a]);
                    ArrayList selectionList = utils.getSelectionList(searchType, selectedItems);
                    showSelection(searchType, selectionList);
                }
                break;
        }
    }

    /**
     * Dispatches on the callback code. A reply counts as successful only when the transport
     * succeeded and the JSON Status is true. Any parsing exception, or a transport failure, shows
     * the raw response text in a snackbar.
     */
    @Override
    public void onServiceResponse(boolean isSuccess, String response, int callback) {
        if (isSuccess) {
            try {
                switch (callback) {
                    case GET_ENQUIRY_FOLLOWUP_EMAIL_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name()))
                                utils.showSnackBar(getActivity(), getString(R.string.MAIL_SENT), false);
                            else
                                utils.showSnackBar(getActivity(), getString(R.string.MAIL_NOT_SENT), true);
                        }
                        break;
                    case GET_ENQUIRY_FOLLOWUP_EXPORT_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name())) {
                                // The export reply's Data field holds the file URL; the download
                                // itself waits for the storage permission check.
                                excelFileURL = object.getString(JsonTags.Data.name());
                                downlaodExcelFile();
                            } else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                            }
                        }
                        break;

                    case GET_ENQUIRY_FOLLOWUP_CALLBACK:
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean(JsonTags.Status.name())) {
                                String data = object.getString(JsonTags.Data.name());
                                // The Data string must hold a JSON array of report rows; it is
                                // parsed on a background thread by EnquiryDataPrase.
                                new EnquiryDataPrase().execute(data);
                            } else {
                                utils.showSnackBar(getActivity(), object.getString(JsonTags.Message.name()), true);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // A malformed body or a missing Status, Data or Message field ends up here.
                e.printStackTrace();
                utils.showSnackBar(getActivity(), response, true);
            }
        } else {
            utils.showSnackBar(getActivity(), response, true);
        }
    }

    /**
     * Dismisses the dialog and sends the current filters again with the e-mail flag; the reply
     * arrives under GET_ENQUIRY_FOLLOWUP_EMAIL_CALLBACK.
     */
    public void makeSendMail() {
        if (sendDownloadFragment != null)
            sendDownloadFragment.dismiss();
        getReport(Extras.EMAIL.name());
    }

    /**
     * Dismisses the dialog and sends the current filters again with the export flag; success leads
     * to the permission check and then the download.
     */
    public void makeDownload() {
        if (sendDownloadFragment != null)
            sendDownloadFragment.dismiss();
        getReport(Extras.EXPORT.name());
    }

    /**
     * Only a positive answer to the quit prompt leaves the screen, by popping this fragment from
     * mainContainer.
     */
    @Override
    public void onButtonClick(boolean isNegative, int id) {
        if (!isNegative && id == ALERT_QUIT_LOG_CALLBACK)
            popFragment(R.id.mainContainer);
    }

    /**
     * Fills listEnquiry from a JSON array string: clears it on the UI thread, parses in the
     * background, then shows the results on the UI thread. The three steps share the outer field,
     * so a second search clears the list the first search filled.
     */
    class EnquiryDataPrase extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing happens before parsing, so the list holds only the latest response.
            if (listEnquiry != null) listEnquiry.clear();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Only the first string argument is parsed.
            parseEnquiryFollowup(strings[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Switches to the result panel, marks a report as generated and refreshes the filter
            // summary, the count, the export icon and the arrow.
            llrv.setVisibility(View.VISIBLE);
            llSelectType.setVisibility(View.GONE);
            if (listEnquiry.size() > 0)
                txtExcelMessage.setVisibility(View.VISIBLE);
            else txtExcelMessage.setVisibility(View.GONE);
            isGenerated = true;
            setFilteredText();
            txtCount.setText(getActivity().getString(R.string.RECORDS, listEnquiry.size()));
            txtCount.setVisibility(View.VISIBLE);
            if (listEnquiry != null && listEnquiry.size() > 0) {
                titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
            } else titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
            // A new adapter is built over the shared listEnquiry on each search, and it is the
            // adapter whose call() the permission callbacks use.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            adapter = new EnquiryFollowUpReportAdapter(getActivity(), listEnquiry);
            rvEnquiries.setLayoutManager(layoutManager);
            rvEnquiries.setAdapter(adapter);
            imgDownArrow.setTag(Extras.UP.name());
            imgDownArrow.setImageResource(R.drawable.ic_searchfilter_open_report);
        }
    }

    /**
     * Maps each array element to an EnquiryFollowUpReportsModel and appends it to listEnquiry. Any
     * exception, such as a missing required key or a non-integer enquiry_id, stops parsing at that
     * row; rows added earlier are kept.
     */
    private void parseEnquiryFollowup(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                EnquiryFollowUpReportsModel model = new EnquiryFollowUpReportsModel();
                // getString throws JSONException when a key is missing, which aborts the remaining
                // rows.
                model.setEnquiryNo(utils.stringValueToSave(jsonObject.getString(JsonTags.enquiry_no.name())));
                model.setEnquiryId(jsonObject.getInt(JsonTags.enquiry_id.name()));
                model.setCustomerName(utils.stringValueToSave(jsonObject.getString(JsonTags.customer_name.name())));
                model.setTehsil(utils.stringValueToSave(jsonObject.getString(JsonTags.Tehsil.name())));
                model.setModelName(utils.stringValueToSave(jsonObject.getString(JsonTags.model_name.name())));
                // enq_stage is the one optional field, read with optString, which yields an empty
                // string when the key is absent.
                model.setEnqStage(utils.stringValueToSave(jsonObject.optString(JsonTags.enq_stage.name())));
                String enquiryDate = utils.stringValueToSave(jsonObject.getString(JsonTags.enquiry_date.name()));
                // Server date-times are shown in the local date format; the expected delivery and
                // follow-up dates below are converted the same way.
                model.setEnquiryDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, enquiryDate, formatter.LOCAL_DOB_DATE_FORMAT));

                String expDeliveryDate = utils.stringValueToSave(jsonObject.getString(JsonTags.exp_delivery_date.name()));
                model.setExpDeliveryDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, expDeliveryDate, formatter.LOCAL_DOB_DATE_FORMAT));


                model.setMobNumber(utils.stringValueToSave(jsonObject.getString(JsonTags.mob_number.name())));
                model.setAadharNumber(utils.stringValueToSave(jsonObject.getString(JsonTags.aadhar_number.name())));
                model.setWhatsappNumber(utils.stringValueToSave(jsonObject.getString(JsonTags.whatsapp_number.name())));
                model.setLanguage(utils.stringValueToSave(jsonObject.getString(JsonTags.language.name())));

                String followUpDate = utils.stringValueToSave(jsonObject.getString(JsonTags.follow_up_date.name()));
                model.setFollowUpDate(formatter.formatDate(formatter.SERVER_DATETIME_FORMAT, followUpDate, formatter.LOCAL_DOB_DATE_FORMAT));

                model.setCreatedBy(utils.stringValueToSave(jsonObject.getString(JsonTags.created_by.name())));

                model.setModeOfSale(utils.stringValueToSave(jsonObject.getString(JsonTags.mode_of_sale.name())));
                model.setEnquiryStatus(utils.stringValueToSave(jsonObject.getString(JsonTags.enquiry_status.name())));
                model.setAM(utils.stringValueToSave(jsonObject.getString(JsonTags.AM.name())));
                model.setTM(utils.stringValueToSave(jsonObject.getString(JsonTags.TM.name())));
                model.setSH(utils.stringValueToSave(jsonObject.getString(JsonTags.SH.name())));
                model.setDealerCode(utils.stringValueToSave(jsonObject.getString(JsonTags.DealerCode.name())));
                model.setDealerShip(utils.stringValueToSave(jsonObject.getString(JsonTags.DealerShip.name())));
                model.setDealerLocation(utils.stringValueToSave(jsonObject.getString(JsonTags.DealerLocation.name())));
                model.setRole(utils.stringValueToSave(jsonObject.getString(JsonTags.Role.name())));
                model.setSalesman(utils.stringValueToSave(jsonObject.getString(JsonTags.Salesman.name())));
                model.setRcnm(utils.stringValueToSave(jsonObject.getString(JsonTags.Rcnm.name())));
                model.setSalesmanager(utils.stringValueToSave(jsonObject.getString(JsonTags.Salesmanager.name())));


                model.setVillage(utils.stringValueToSave(jsonObject.getString(JsonTags.Village.name())));

                model.setEmployeeEmail(utils.stringValueToSave(jsonObject.getString(JsonTags.EmployeeEmail.name())));
                model.setEmployeeName(utils.stringValueToSave(jsonObject.getString(JsonTags.EmployeeName.name())));


                // Adds to the shared field from the background thread, before onPostExecute reads
                // it on the UI thread.
                listEnquiry.add(model);
            }


        } catch (Exception e) {
            // Errors are only printed, so the result panel still appears with whatever rows were
            // parsed.
            e.printStackTrace();
        }
    }

    /**
     * Shows the inputs for the checked mode and hides those of the unchecked one. Month mode
     * reloads both spinners each time it is checked, and date-range mode refills both dates with
     * their defaults.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rd_month:
                if (isChecked) {
                    ll_Month_Year.setVisibility(View.VISIBLE);
                    getYearList();
                    getMonthlist();
                } else {
                    ll_Month_Year.setVisibility(View.GONE);
                }
                break;
            case R.id.rd_time_period:
                if (isChecked) {
                    // The from date is built as "01-" plus getCurrentMonth() + 1 and the current
                    // year, then reformatted into the local format; the to date is today.
                    edtFromTime.setText(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, "01" + "-" + (formatter.getCurrentMonth() + 1) + "-" + (formatter.getCurrentYear()), formatter.LOCAL_DATE_FORMAT));
                    edtToTime.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));
                    ll_time_period.setVisibility(View.VISIBLE);
                } else {
                    ll_time_period.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Fills the year spinner from utils.getYearList and selects its last entry.
     */
    private void getYearList() {

        ArrayList<String> yearlist = utils.getYearList();
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, yearlist);
        spYear.setAdapter(spinnerAdapter);
        // An empty year list would make this setSelection(-1).
        spYear.setSelection(yearlist.size() - 1);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Fills the month spinner and selects the position equal to Calendar.MONTH, so the month list
     * is expected to start with the first month at position 0.
     */
    private void getMonthlist() {
        ArrayList<String> monthlist = utils.getMonthlist(getContext());
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, monthlist);
        spMonth.setAdapter(spinnerAdapter);
        // This alignment is what lets getReport and getJsonRequest read the spinner position as a
        // Calendar.MONTH value.
        spMonth.setSelection(currentMonth);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Leaving the foreground counts like leaving for the dialog, so onResume can restore the
     * export icon.
     */
    @Override
    public void onStop() {
        cameFromAlert = true;
        super.onStop();
    }

    /**
     * Forwards the permission results to requesterUtils, which reports back through the
     * onPermissionGranted and onPermissionStatusBlocked callbacks of this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requesterUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Storage write permission is requested with code 1, not PERMISSION_CALL, so a grant routes to
     * the file download.
     */
    private void downlaodExcelFile() {
        requesterUtils.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Routes a grant by request code: PERMISSION_CALL lets the adapter place its call, and any
     * other code downloads the exported file.
     */
    @Override
    public void onPermissionGranted(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_CALL) {
            // call
            adapter.call();
        } else {
            //downlaod excel
            downlaodAndSaveExcelFile();
        }
    }

    /**
     * Shown when the permission is blocked. The alert uses id 1, so pressing OK opens the app's
     * permission settings through requesterUtils, and Cancel does nothing.
     */
    @Override
    public void onPermissionStatusBlocked(int requestCode, String[] permissions, int[] grantResults) {
        utils.showAlert(getActivity(), new InterfaceAlertDismiss() {
            @Override
            public void onButtonClick(boolean isNegative, int id) {
                switch (id) {
                    // The handler switches on the alert id only and ignores isNegative.
                    case 1:
                        requesterUtils.openPermissionScreen(getActivity());
                        break;
                }
            }

            @Override
            public void onButtonClick(boolean isNegative, int alertId, int additionalAlertId) {

            }
        }, getActivity().getResources().getString(R.string.NO_PERMISSION_STORAGE), "", getActivity().getResources().getString(R.string.OK), getActivity().getResources().getString(R.string.CANCEL), 1);
    }

    /**
     * Single-code variant: PERMISSION_CALL triggers adapter.call(), and the download step follows
     * in every case.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == PERMISSION_CALL) {
            // call
            adapter.call();
        }
        //downlaod excel
        downlaodAndSaveExcelFile();
    }

    /**
     * The three-argument alert callback needs no handling on this screen.
     */
    @Override
    public void onButtonClick(boolean isNegative, int alertId, int additionalAlertId) {

    }

    /**
     * Starts a foreground download of the exported Excel URL tagged as EXCEL, or shows
     * download_url_not_found when no URL has been received yet.
     */
    private void downlaodAndSaveExcelFile() {
        if (!excelFileURL.equals(""))
            utils.downloadInForegroundService(getActivity(), excelFileURL, Extras.EXCEL.name());
        else
            utils.showSnackBar(getActivity(), getString(R.string.download_url_not_found), true);
    }
}
