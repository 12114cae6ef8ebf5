/*
 * Shows a dealer ledger report: the user picks a month and year range, an account-type filter and
 * any number of dealers, then searches and sees per-dealer totals in a list. On creation the
 * fragment loads the filter types from the server, and each search posts a JSON request built from
 * the current spinner and dealer state. Both network calls return through onServiceResponse, which
 * uses the callback id to send the body to the matching parser. The records parser fills the
 * summary fields and the list, then collapses the filter panel and updates the export icon. Dealer
 * choices come back from SelectionActivity, and the removable dealer chips edit the same
 * selection.
 */
package com.beltatix.cdms.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.SelectionActivity;
import com.beltatix.cdms.adapters.DealerLedgerAdapter;
import com.beltatix.cdms.adapters.SpinnerAdapter;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.JsonTags;
import com.beltatix.cdms.customViews.VerticalSpaceItemDecoration;
import com.beltatix.cdms.interfaces.WebServiceCallback;
import com.beltatix.cdms.models.DealerLedgerModel;
import com.beltatix.cdms.models.DealerModel;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the web-service callback, so both the buttons and the
 * network replies arrive in this class.
 */
public class DealerLedgerFragment extends BaseFragment implements WebServiceCallback {
    /**
     * Request code for the dealer selection screen, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE_LOG_SELECTION_COMPLETION = 1;
    /**
     * Callback id for loading filter types; it must differ from the records id because both
     * network replies come through onServiceResponse.
     */
    private static final int GET_FILTER_TYPE_CALLBACK = 2;
    private static final int GET_LEDGER_RECORDS_CALLBACK = 3;
    private View view;
    private Utilities utils;
    private Spinner spFilterType;
    /**
     * Year labels from 2020 to the current year, shared by both year spinners, so position 0 is
     * always 2020 and the last position is the current year.
     */
    private ArrayList<String> years;
    /**
     * Account-type filters from the server, in the same order as the filter spinner, so a spinner
     * position indexes straight into this list.
     */
    private ArrayList<DealerLedgerModel> lisFilters;
    private ArrayList<DealerLedgerModel> listRecords;
    /**
     * Dealers returned by the selection screen, each with its own selected flag; chip removal
     * clears flags here rather than removing entries.
     */
    private ArrayList<DealerModel> listDealerModel;
    private TextView select_dealer, txtCount, txtDealerSelection1,
            txtDealerSelection2, txtDealerSelection3, txtDealerSelection4, txtEmpty;
    private TextView titleBalance, tvOpeningBalance, tvSparesTotal, tvCreditAmount, tvDebitAmount,
            titleTotal, tvTotalAmount, txtExcelMessage, tvNoData;
    private RecyclerView rvGeneric;
    private LinearLayout llSearch, llListLayout, llHeader;
    private Spinner spFromMonth, spFromYear, spToMonth, spToYear;
    private ImageView imgDownArrow;
    /**
     * Current month as a zero-based Calendar.MONTH value, used as the default month and restored
     * by reset.
     */
    private int monthNo;
    /**
     * Maps the nth selected dealer (0, 1, 2, ...) to its index in listDealerModel;
     * getSelectionCount rebuilds it, and the chips and the request both read it.
     */
    private HashMap<Integer, Integer> selectionDealer;
    private DateTimeFormatter formatter;
    /**
     * Date range sent with the last records request, kept so that a tapped row opens its detail
     * with the same range.
     */
    private String StartDate, EndDate;
    /**
     * Header fragment, looked up again in onResume and toggleTitleBar; setupList and
     * toggleExportIcon use it without a null check.
     */
    private TitleBarFragment titleBarFragment;

    /**
     * Returns the cached view when there is one, so views, spinner choices and loaded data stay in
     * place when the fragment is shown again; inflating and wiring happen only the first time.
     */
    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dealer_ledger, null);
            if (utils == null) {
                utils = Utilities.getInstance(getActivity());
            }
            formatter = DateTimeFormatter.getInstance(getContext());
            initViews();
        }
        return view;
    }

    /**
     * Find the Views in the layout
     *
     */
    private void initViews() {
        utils.recordScreenViews(getActivity(), getString(R.string.DEALER_LEDGER), DealerLedgerFragment.class.getSimpleName());
        listRecords = new ArrayList<>();
        lisFilters = new ArrayList<>();
        listDealerModel = new ArrayList<>();
        spFromMonth = (Spinner) view.findViewById(R.id.spFromMonth);
        spFromYear = (Spinner) view.findViewById(R.id.spFromYear);
        imgDownArrow = (ImageView) view.findViewById(R.id.imgDownArrow);
        imgDownArrow.setTag(Extras.UP.name());
        spToMonth = (Spinner) view.findViewById(R.id.spToMonth);
        spToYear = (Spinner) view.findViewById(R.id.spToYear);
        spFilterType = (Spinner) view.findViewById(R.id.spFilter);
        select_dealer = (TextView) view.findViewById(R.id.select_dealer);
        llListLayout = (LinearLayout) view.findViewById(R.id.llListLayout);
        llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
        llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);
        titleBalance = (TextView) view.findViewById(R.id.titleBalance);
        tvOpeningBalance = (TextView) view.findViewById(R.id.tvOpeningBalance);
        tvSparesTotal = (TextView) view.findViewById(R.id.tvSparesTotal);
        tvCreditAmount = (TextView) view.findViewById(R.id.tvCreditAmount);
        tvDebitAmount = (TextView) view.findViewById(R.id.tvDebitAmount);
        titleTotal = (TextView) view.findViewById(R.id.titleTotal);
        tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalAmount);
        txtExcelMessage = (TextView) view.findViewById(R.id.txtExcelMessage);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        txtCount = (TextView) view.findViewById(R.id.txtCount);
        txtDealerSelection1 = (TextView) view.findViewById(R.id.txtDealerSelection1);
        txtDealerSelection2 = (TextView) view.findViewById(R.id.txtDealerSelection2);
        txtDealerSelection3 = (TextView) view.findViewById(R.id.txtDealerSelection3);
        txtDealerSelection4 = (TextView) view.findViewById(R.id.txtDealerSelection4);
        TextView btnSearch = (TextView) view.findViewById(R.id.btnSearch);
        TextView btnReset = (TextView) view.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        RelativeLayout rl_Dealer = (RelativeLayout) view.findViewById(R.id.rl_Dealer);
        RelativeLayout rl_Filters = (RelativeLayout) view.findViewById(R.id.rlFilters);
        rl_Dealer.setOnClickListener(this);
        rl_Filters.setOnClickListener(this);
        rvGeneric = (RecyclerView) view.findViewById(R.id.rvGeneric);
        // A vertical linear list with the default item animator; nested scrolling is turned off so
        // the list scrolls with its parent.
        RecyclerView.LayoutManager reportsLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        rvGeneric.setLayoutManager(reportsLayoutManager);
        rvGeneric.setItemAnimator(new DefaultItemAnimator());
        rvGeneric.setNestedScrollingEnabled(false);
        rvGeneric.addItemDecoration(new VerticalSpaceItemDecoration(20));
        // Month and year spinners get adapters and defaults before the filter request goes out;
        // the filter spinner stays empty until that request's reply reaches parseFilterData.
        getMonthlist();
        getYearList();
        getFilterType();
        setCrossIconClicks();
    }

    /**
     * Asks the server for the account-type filters when a connection is available, otherwise shows
     * the internet error snackbar; the reply comes back to onServiceResponse under
     * GET_FILTER_TYPE_CALLBACK.
     */
    private void getFilterType() {
        if (utils.isInternetWorking(getContext())) {
            String URLAddress = getResources().getString(R.string.GET_DEALER_LEDGER_FILTER_URL);
            utils.serviceCalls(getContext(), URLAddress, 1,
                    getJsonRequest(GET_FILTER_TYPE_CALLBACK), true, GET_FILTER_TYPE_CALLBACK,
                    this, "");
        } else {
            utils.showSnackBar(getContext(),
                    getResources().getString(R.string.InternetError), true);
        }
    }



    /**
     * Sends the ledger records request for the current filter state; validateInfo is run first by
     * the search button, and the reply is handled under GET_LEDGER_RECORDS_CALLBACK.
     */
    private void getLedgerRecords() {
        if (utils.isInternetWorking(getActivity())) {
            String URLAddress = getString(R.string.GET_DEALER_LEDGER_RECORDS_URL);
            utils.serviceCalls(getActivity(), URLAddress, 1,
                    getJsonRequest(GET_LEDGER_RECORDS_CALLBACK), true, GET_LEDGER_RECORDS_CALLBACK,
                    this, "");
        } else {
            utils.showSnackBar(getContext(), getResources().getString(R.string.InternetError), true);
        }
    }

    /**
     * Builds the request body for the given callback id; an id with no case gives an empty JSON
     * object, and a JSONException is only printed, so a partly filled object can still be sent.
     */
    private String getJsonRequest(int callBack) {
        JSONObject obj = new JSONObject();
        switch (callBack) {
            case GET_FILTER_TYPE_CALLBACK:
                try {
                    // The filter-type request sends an empty dealer ID.
                    obj.put(JsonTags.DealerID.name(), "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_LEDGER_RECORDS_CALLBACK:
                try {
                    // Month spinner positions are used directly as zero-based Calendar months, and
                    // the day is forced to 1 so the month's length can be read.
                    Calendar calRangeStart = Calendar.getInstance();
                    calRangeStart.set(Calendar.YEAR, Integer.parseInt(String.valueOf(spFromYear.getSelectedItem())));
                    calRangeStart.set(Calendar.MONTH, spFromMonth.getSelectedItemPosition());
                    calRangeStart.set(Calendar.DAY_OF_MONTH, 1);
                    Calendar calRangeEnd = Calendar.getInstance();
                    calRangeEnd.set(Calendar.YEAR, Integer.parseInt(String.valueOf(spToYear.getSelectedItem())));
                    calRangeEnd.set(Calendar.MONTH, spToMonth.getSelectedItemPosition());
                    calRangeEnd.set(Calendar.DAY_OF_MONTH, 1);
                    // The end date is the last day of the chosen end month, so leap years are
                    // handled. For example, April 2021 to February 2024 gives 29 here.
                    int lastDay = calRangeEnd.getActualMaximum(Calendar.DAY_OF_MONTH);
                    // Dates are built as day-month-year with no leading zero on the month, for
                    // example "01-4-2021" and "29-2-2024", and are then reformatted from the local
                    // format to the server format.
                    String fromDate = "01-" + (calRangeStart.get(Calendar.MONTH) + 1) + "-" + calRangeStart.get(Calendar.YEAR);
                    String toDate = lastDay + "-" + (calRangeEnd.get(Calendar.MONTH) + 1) + "-" + calRangeEnd.get(Calendar.YEAR);
                    // The converted dates are kept in the fields as well as sent, because
                    // onRowClick passes them to the detail screen.
                    StartDate = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, fromDate, formatter.SERVER_DOB_DATE_FORMAT);
                    EndDate = formatter.formatDate(formatter.LOCAL_DATE_FORMAT, toDate, formatter.SERVER_DOB_DATE_FORMAT);
                    obj.put(JsonTags.StartDate.name(),StartDate);
                    obj.put(JsonTags.EndDate.name(),EndDate);
                    // FilterBy is added only once the filter types have arrived, since the spinner
                    // position indexes lisFilters.
                    if (lisFilters.size() > 0) {
                        obj.put(JsonTags.FilterBy.name(),
                                lisFilters.get(spFilterType.getSelectedItemPosition()).getCode());
                    }
                    // Dealer IDs go as one comma-separated string, and as an empty string when no
                    // dealer has been chosen yet.
                    obj.put(JsonTags.DealerId.name(), getSelectedDealers());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        return obj.toString();
    }

    /**
     * Set the Adapter on the spinner
     */
    private void setSpinnerAdapter() {
        // Fills the filter spinner from lisFilters; it is called after each successful filter
        // parse, so the spinner always matches the list it indexes.
        SpinnerAdapter spinnerAdaptor = new SpinnerAdapter(getContext(), R.id.txtItem, lisFilters);
        spFilterType.setAdapter(spinnerAdaptor);
        spinnerAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Both year spinners share one list and start on its last entry, the current year.
     */
    private void getYearList() {
        years = getYears();
        SpinnerAdapter startYearAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, years);
        spFromYear.setAdapter(startYearAdapter);
        spFromYear.setSelection(years.size() - 1);
        startYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerAdapter endYearAdapter = new SpinnerAdapter(getContext(), R.id.txtItem, years);
        spToYear.setAdapter(endYearAdapter);
        spToYear.setSelection(years.size() - 1);
        endYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * Lists the years from 2020 up to the current year inclusive, as strings. For example, in 2024
     * this gives four entries, "2020" to "2024".
     */
    public ArrayList<String> getYears() {
        ArrayList<String> listYear = new ArrayList<>();
        int startYear = 2020;
        Calendar now = Calendar.getInstance();
        int currentyear = now.get(Calendar.YEAR);
        for (int index = startYear; index <= currentyear; index++) {
            listYear.add(Integer.toString(index));
        }
        return listYear;
    }

    /**
     * Filling the spinner adapter with months
     */
    public void getMonthlist() {
        // Both month spinners start on the current month, taken from Calendar.MONTH, which is
        // zero-based like the spinner positions.
        ArrayList<String> monthlist = utils.getMonthlist(getContext());
        Calendar now = Calendar.getInstance();
        monthNo = now.get(Calendar.MONTH);
        SpinnerAdapter startMonths = new SpinnerAdapter(getContext(), R.id.txtItem, monthlist);
        spFromMonth.setAdapter(startMonths);
        spFromMonth.setSelection(monthNo);
        startMonths.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerAdapter endMonth = new SpinnerAdapter(getContext(), R.id.txtItem, monthlist);
        spToMonth.setAdapter(endMonth);
        spToMonth.setSelection(monthNo);
        endMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The search button runs a records request only after the range passes validation; rl_Dealer
     * opens dealer selection with search type 1, and rlFilters shows or hides the filter panel.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnSearch:
                if (validateInfo()) {
                    getLedgerRecords();
                }
                break;
            case R.id.btnReset:
                resetFilter();
                break;
            case R.id.rl_Dealer:
                openSelection(1);
                break;
            case R.id.rlFilters:
                toggleFilters();
                break;
        }
    }

    private boolean validateInfo() {
        Calendar now = Calendar.getInstance();
        int currentMonth = now.get(Calendar.MONTH);
        int currentYear = now.get(Calendar.YEAR);
        // The checks run in this order and stop at the first failure: start year after end year; a
        // start month before April in 2020 (year position 0, month position under 3); a start
        // month or an end month later than the current month of the current year; and, within one
        // year, a start month after the end month.
        if (spFromYear.getSelectedItemPosition() > spToYear.getSelectedItemPosition()) {
            utils.showSnackBar(getContext(),
                    getString(R.string.VALIDATION_MSG_YEAR), true);
            return false;
        } else if ((spFromYear.getSelectedItemPosition() == 0) && (spFromMonth.getSelectedItemPosition() < 3)) {
            utils.showSnackBar(getActivity(),
                    getString(R.string.VALIDATION_MSG_STARTING_LEDGER_MONTH), true);
            return false;
        } else if ((spFromMonth.getSelectedItemPosition() > currentMonth) && (spFromYear.getSelectedItem().toString()).
                equals(String.valueOf(currentYear))) {
            utils.showSnackBar(getActivity(),
                    getString(R.string.VALIDATION_MSG_STARTING_CURRENT_MONTH), true);
            return false;
        } else if ((spToMonth.getSelectedItemPosition() > currentMonth) && (spToYear.getSelectedItem().toString()).
                equals(String.valueOf(currentYear))) {
            utils.showSnackBar(getActivity(),
                    getString(R.string.VALIDATION_MSG_ENDING_CURRENT_MONTH), true);
            return false;
        } else if ((spToYear.getSelectedItemPosition() == spFromYear.getSelectedItemPosition()) && (spFromMonth.getSelectedItemPosition() > spToMonth.getSelectedItemPosition())) {
            utils.showSnackBar(getContext(), getString(R.string.VALIDATION_MSG_MONTH),
                    true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the selection screen for the given search type; when dealers are already chosen, it
     * passes their IDs from utils.getSelectionListIDs so the screen receives the current choice.
     */
    public void openSelection(int searchtype) {
        Intent intent = new Intent(getContext(), SelectionActivity.class);
        intent.putExtra(Extras.SEARCH_TYPE.name(), searchtype);
        if (listDealerModel != null && listDealerModel.size() > 0 && !TextUtils.isEmpty(utils
                .getSelectionListIDs(1, listDealerModel))) {
            intent.putExtra(Extras.SELECTED_ITEM.name(), utils.
                    getSelectionListIDs(1, listDealerModel));
        }
        // The result comes back to onActivityResult under REQUEST_CODE_LOG_SELECTION_COMPLETION.
        startActivityForResult(intent, REQUEST_CODE_LOG_SELECTION_COMPLETION);
        getActivity().overridePendingTransition(R.anim.slide_in_up,
                R.anim.slide_in_down);
    }

    /**
     * Handles the result of the dealer selection screen.
     *
     * @param requestCode the request code which is passed during starting the new activity.
     * @param resultCode  the result code returned by the activity.
     * @param data        returns the response as an intent object.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves the current dealer selection
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Fetch and show the selected dealers
            case REQUEST_CODE_LOG_SELECTION_COMPLETION:
                ArrayList list;
                // The result intent is expected to carry both SEARCH_TYPE and SELECTED_ITEM, the
                // latter as comma-separated IDs.
                int searchtype = data.getExtras().getInt(Extras.SEARCH_TYPE.name());
                String selectedItem = data.getExtras().getString(Extras.SELECTED_ITEM.name());
                // Using map for showing selected dealers
                HashMap<String, String> selectionMap = new HashMap<String, String>();
                // Each ID is stored as both key and value, which also drops duplicates. For
                // example, "5,9,5" gives a map of two entries.
                String[] selectedDealers = selectedItem.split(",");
                for (int index = 0; index < selectedDealers.length; index++) {
                    selectionMap.put(selectedDealers[index], selectedDealers[index]);
                }
                // The list built by utils from these IDs replaces listDealerModel in
                // showSelection.
                list = utils.getSelectionList(searchtype, selectionMap);
                showSelection(searchtype, list);
                break;
        }
    }

    /**
     * Show user selection for dealers.
     *
     * @param searchtype    type of selection.
     * @param listDealerDetails List of objects for search selection.
     */
    private void showSelection(int searchtype, ArrayList listDealerDetails) {
        // Stores the new list, hides all four chips, then shows one chip for each selected dealer,
        // up to four.
        this.listDealerModel = listDealerDetails;
        resetDealerFields();
        // getSelectionCount also rebuilds selectionDealer, which the chip loop below reads.
        int count = getSelectionCount();
        if (count > 0) {
            select_dealer.setText(getString(R.string.SELECTED_COUNT, count));
        } else {
            select_dealer.setText(getString(R.string.SELECT));
        }
        // Chips 1 to 3 show the names of the first three selected dealers; chip 4 shows a "more
        // than" message with the remaining count, and the loop stops there. For example, with 5
        // selected, chip 4 reports 2 more.
        for (int index = 0; index < count; index++) {
            switch (index) {
                case 0:
                    txtDealerSelection1.setVisibility(View.VISIBLE);
                    txtDealerSelection1.setText(listDealerModel.get(selectionDealer.get(index))
                            .getName());
                    break;
                case 1:
                    txtDealerSelection2.setVisibility(View.VISIBLE);
                    txtDealerSelection2.setText(listDealerModel.get(selectionDealer.get(index))
                            .getName());
                    break;
                case 2:
                    txtDealerSelection3.setVisibility(View.VISIBLE);
                    txtDealerSelection3.setText(listDealerModel.get(selectionDealer.get(index)).
                            getName());
                    break;
                case 3:
                    txtDealerSelection4.setVisibility(View.VISIBLE);
                    txtDealerSelection4.setText(getResources().
                            getString(R.string.MORE_THAN_SELECTION_MSG,
                                    (count - 3), getResources().
                                            getString(R.string.DEALER)));
                    break;
            }
            if (index == 3) {
                break;
            }
        }
    }

    /**
     * Counts the dealers whose selected flag is set and rebuilds selectionDealer, so its keys run
     * from 0 to count - 1 in list order. For example, flags set at indexes 1, 4 and 6 give {0:1,
     * 1:4, 2:6} and a count of 3.
     */
    public int getSelectionCount() {
        int count = 0;
        boolean isSelected;
        selectionDealer = new HashMap<>();
        isSelected = false;
        for (int index = 0; index < listDealerModel.size(); index++) {
            isSelected = listDealerModel.get(index).isSelected();
            if (isSelected) {
                selectionDealer.put(count, index);
                count++;
            }
        }
        return count;
    }

    /**
     * Each chip reacts to a finger lifted over its right padding area, the part from the view's
     * right edge minus getTotalPaddingRight; touches anywhere else are taken and do nothing.
     */
    private void setCrossIconClicks() {
        txtDealerSelection1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] loc = new int[2];
                    txtDealerSelection1.getLocationOnScreen(loc);
                    // getRawX is in screen coordinates, so the chip's position on screen is added
                    // to its width before the comparison.
                    if (event.getRawX() >= loc[0] + txtDealerSelection1.getWidth()
                            - txtDealerSelection1.getTotalPaddingRight()) {
                        // When the first chip shows the all-dealers text, removing it clears every
                        // dealer's flag instead of a single entry.
                        if (txtDealerSelection1.getText().equals(getString(R.string.ALL_DEALER))) {
                            selectionDealer.clear();
                            changeSelectionStatus(false, 1);
                        } else {
                            // Chips 1 to 3 clear the flag of the dealer at selection positions 0,
                            // 1 and 2, then showSelection rebuilds the chips and the map from the
                            // flags.
                            listDealerModel.get(selectionDealer.get(0)).setSelected(false);
                        }
                        showSelection(1, listDealerModel);
                        return true;
                    }
                }
                return true;
            }
        });
        txtDealerSelection2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] loc = new int[2];
                    txtDealerSelection2.getLocationOnScreen(loc);
                    if (event.getRawX() >= loc[0] + txtDealerSelection2.getWidth()
                            - txtDealerSelection2.getTotalPaddingRight()) {
                        listDealerModel.get(selectionDealer.get(1)).setSelected(false);
                        showSelection(1, listDealerModel);
                        return true;
                    }
                }
                return true;
            }
        });
        txtDealerSelection3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] loc = new int[2];
                    txtDealerSelection3.getLocationOnScreen(loc);
                    if (event.getRawX() >= loc[0] + txtDealerSelection3.getWidth()
                            - txtDealerSelection3.getTotalPaddingRight()) {
                        listDealerModel.get(selectionDealer.get(2)).setSelected(false);
                        showSelection(1, listDealerModel);
                        return true;
                    }
                }
                return true;
            }
        });
        txtDealerSelection4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int[] loc = new int[2];
                    txtDealerSelection4.getLocationOnScreen(loc);
                    if (event.getRawX() >= loc[0] + txtDealerSelection4.getWidth()
                            - txtDealerSelection4.getTotalPaddingRight()) {
                        // The fourth chip stands for every selection after the third, so removing
                        // it clears the flags at positions 3 and above.
                        for (int index = 0; index < selectionDealer.size(); index++) {
                            if (index != 0 && index != 1 && index != 2)
                                listDealerModel.get(selectionDealer.get(index)).setSelected(false);
                        }
                        showSelection(1, listDealerModel);
                        return true;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Sets the selected flag on every dealer, but only for search type 1; other types leave the
     * list unchanged.
     */
    private void changeSelectionStatus(boolean isSelected, int searchtype) {
        if (searchtype == 1) {
            for (int index = 0; index < listDealerModel.size(); index++) {
                listDealerModel.get(index).setSelected(isSelected);
            }
        }
    }

    private void resetDealerFields() {
        txtDealerSelection1.setVisibility(View.GONE);
        txtDealerSelection2.setVisibility(View.GONE);
        txtDealerSelection3.setVisibility(View.GONE);
        txtDealerSelection4.setVisibility(View.GONE);
    }

    /**
     * Switches between the filter panel and the result list, and sets the arrow icon and its tag
     * to match.
     */
    private void toggleFilters() {
        if (llSearch.getVisibility() == View.VISIBLE) {
            llSearch.setVisibility(View.GONE);
            imgDownArrow.setTag(Extras.UP.name());
            llListLayout.setVisibility(View.VISIBLE);
            imgDownArrow.setImageResource(R.drawable.ic_searchfilter_open_report);
        } else {
            llSearch.setVisibility(View.VISIBLE);
            llListLayout.setVisibility(View.GONE);
            imgDownArrow.setImageResource(R.drawable.ic_searchfilter_close);
            imgDownArrow.setTag(Extras.DOWN.name());
        }
    }

    /**
     * Restores the current month, the current year and the first filter type, and removes the
     * dealer selection, so the next request sends an empty dealer ID string; records already shown
     * stay in place.
     */
    private void resetFilter() {
        spFilterType.setSelection(0);
        spFromMonth.setSelection(monthNo);
        spFromYear.setSelection(years.size() - 1);
        spToMonth.setSelection(monthNo);
        spToYear.setSelection(years.size() - 1);
        if (listDealerModel != null) {
            listDealerModel.clear();
        }
        if (selectionDealer != null) {
            selectionDealer.clear();
        }
        resetDealerFields();
        select_dealer.setText(getString(R.string.SELECT));
    }

    /**
     * Builds the summary line from the current spinner values in the form "<from month> <from
     * year> - <to month> <to year> | Type: <type>". Spinners with no selection (position -1) are
     * skipped, and separators are added only after earlier text.
     */
    private void setFilteredText() {
        StringBuilder filterText = new StringBuilder();
        if (spFromMonth.getSelectedItemPosition() >= 0) {
            if (filterText.length() > 0) {
                filterText.append(" | ");
            }
            filterText.append(spFromMonth.getSelectedItem().toString());
        }
        if (spFromYear.getSelectedItemPosition() >= 0) {
            if (filterText.length() > 0) {
                filterText.append(" ");
            }
            filterText.append(spFromYear.getSelectedItem().toString());
        }
        if (spToMonth.getSelectedItemPosition() >= 0) {
            if (filterText.length() > 0) {
                filterText.append(" - ");
            }
            filterText.append(spToMonth.getSelectedItem().toString());
        }
        if (spToYear.getSelectedItemPosition() >= 0) {
            if (filterText.length() > 0) {
                filterText.append(" ");
            }
            filterText.append(spToYear.getSelectedItem().toString());
        }
        if (spFilterType.getSelectedItemPosition() >= 0) {
            if (filterText.length() > 0) {
                filterText.append(" | Type: ");
            }
            // A filter spinner with no adapter reports position -1, so lisFilters is indexed only
            // after the filters have loaded.
            filterText.append(lisFilters.get(spFilterType.getSelectedItemPosition()).getType());
        }
        if (filterText.length() > 0) {
            txtEmpty.setVisibility(View.VISIBLE);
            // The "filter by" label is drawn in light gray, and the summary text is appended after
            // it with a space.
            Spannable WordtoSpan = new SpannableString(getString(R.string.FILTER_BY));
            WordtoSpan.setSpan(new ForegroundColorSpan
                            (getResources().getColor(R.color.THEME_LIGHT_GRAY)),
                    0, WordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtEmpty.setText(WordtoSpan);
            Spannable remainingWord = new SpannableString(filterText);
            remainingWord.setSpan(new ForegroundColorSpan
                            (getResources().getColor(R.color.TEXT_COLOR)),
                    0, remainingWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtEmpty.append(" " + remainingWord);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the export icon only when records are shown, and resets the header title each time.
     */
    private void toggleExportIcon() {
        if (listRecords != null && listRecords.size() > 0) {
            titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
            imgDownArrow.setTag(Extras.UP.name());
            titleBarFragment.setHeaderTitleAndSideIcon(getResources()
                    .getString(R.string.DEALER_LEDGER), true, 0, false,
                    0, false, 0);
        } else {
            titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
            titleBarFragment.setHeaderTitleAndSideIcon(getResources()
                    .getString(R.string.DEALER_LEDGER), true, 0, false,
                    0, false, 0);
        }
    }

    /**
     * The header fragment is looked up again before toggleExportIcon runs, because that method
     * uses titleBarFragment.
     */
    private void toggleTitleBar(boolean flag) {
        titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        titleBarFragment.setTitleBarVisibility(flag);
        toggleExportIcon();
    }

    /**
     * Sends each successful reply to the parser for its callback id; when status is false nothing
     * happens. In both cases an empty body shows the server error, a false Status flag shows the
     * server's Message, and parse exceptions are only printed.
     */
    @Override
    public void onServiceResponse(boolean status, String message, int callBack) {
        if (status) {
            boolean statusCode;
            switch (callBack) {
                case GET_FILTER_TYPE_CALLBACK:
                    JSONObject jsnobject = null;
                    try {
                        if (!TextUtils.isEmpty(message)) {
                            jsnobject = new JSONObject(message);
                            statusCode = jsnobject.getBoolean(JsonTags.Status.name());
                            if (statusCode) {
                                parseFilterData(jsnobject.getJSONObject(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), jsnobject.getString(JsonTags.Message.name()), true);
                            }
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.ServerError), true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case GET_LEDGER_RECORDS_CALLBACK:
                    JSONObject jsnobject1 = null;
                    try {
                        if (!TextUtils.isEmpty(message)) {
                            jsnobject1 = new JSONObject(message);
                            statusCode = jsnobject1.getBoolean(JsonTags.Status.name());
                            if (statusCode) {
                                parseRecordsData(jsnobject1.getJSONObject(JsonTags.Data.name()));
                            } else {
                                utils.showSnackBar(getActivity(), jsnobject1.getString(JsonTags.Message.name()), true);
                            }
                        } else {
                            utils.showSnackBar(getActivity(), getString(R.string.ServerError), true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Fills the summary amounts, then rebuilds listRecords from the DealerLedgerModel array; the
     * finally block runs setupList even when parsing stops partway, so any rows parsed before the
     * error are still shown.
     */
    private void parseRecordsData(JSONObject jsonObject) {
        listRecords.clear();
        DealerLedgerModel model;
        try {
            tvDebitAmount.setText(utils.stringValueDecimal(jsonObject.getString(JsonTags.DebitAmount.name
                    ())));
            tvCreditAmount.setText(utils.stringValueDecimal(jsonObject.getString(JsonTags.
                    CreditAmount.name())));
            tvSparesTotal.setText(utils.stringValueDecimal(jsonObject.getString(JsonTags.
                    SWSpares.name())));
            tvTotalAmount.setText(utils.stringValueDecimal(jsonObject.getString(JsonTags.
                    TotalAmount.name())));
            tvOpeningBalance.setText(utils.stringValueDecimal(jsonObject.getString(JsonTags.
                    OpeningBalance.name())));
            // A minus sign in the formatted opening balance selects the CR heading and anything
            // else the DR heading. For example, "-1500.00" is shown under CR; the total uses the
            // same rule.
            if (tvOpeningBalance.getText().toString().contains("-")) {
                titleBalance.setText(getString(R.string.OPENING_BALANCE_CR));
            } else {
                titleBalance.setText(getString(R.string.OPENING_BALANCE_DR));
            }
            if (tvTotalAmount.getText().toString().contains("-")) {
                titleTotal.setText(getString(R.string.TOTAL_CR));
            } else {
                titleTotal.setText(getString(R.string.TOTAL_DR));
            }
            // getJSONArray throws when the key is missing, so the catch skips the rows while the
            // totals set above stay on screen.
            JSONArray jsonArray = jsonObject.getJSONArray(JsonTags.DealerLedgerModel.name());
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject obj = jsonArray.getJSONObject(index);
                    model = new DealerLedgerModel();
                    model.setDealerAddress(utils.defaultNA(obj.getString(JsonTags.Dealeraddress.name())));
                    model.setDealerCode(utils.defaultNA(obj.getString(JsonTags.Dealercode.name())));
                    model.setDealershipName(utils.defaultNA(obj.getString(JsonTags.DealershipName.name())));
                    // Text fields fall back through utils.defaultNA and amounts through
                    // utils.stringValueDecimal before they are stored on the row model.
                    model.setDealerId(utils.validateLong(obj.getLong(JsonTags.DealerId.name())));
                    model.setOpeningBalance(utils.stringValueDecimal(obj.getString(JsonTags.OpeningBalance.name())));
                    model.setSWSpares(utils.stringValueDecimal(obj.getString(JsonTags.SWSpares.name())));
                    model.setTotalAmount(utils.stringValueDecimal(obj.getString(JsonTags.TotalAmount.name())));
                    model.setTotalDebit(utils.stringValueDecimal(obj.getString(JsonTags.TotalDebit.name())));
                    model.setTotalCredit(utils.stringValueDecimal(obj.getString(JsonTags.TotalCredit.name())));
                    listRecords.add(model);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            setupList();
        }
    }

    /**
     * Joins the IDs of the selected dealers in selection order with commas and no trailing comma.
     * For example, map {0:1, 1:4} gives "id1,id4"; it gives "" before any selection or after a
     * reset.
     */
    private String getSelectedDealers() {
        if (selectionDealer == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        for (int index = 0; index < selectionDealer.size(); index++) {
            if (index == (selectionDealer.size() - 1)) {
                sb.append(listDealerModel.
                        get(selectionDealer.get(index)).getDealerID());
            } else {
                sb.append(listDealerModel.
                        get(selectionDealer.get(index)).getDealerID() + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Replaces lisFilters with the Type and Code pairs from the AccountType array and rebinds the
     * spinner; on a parse error the list can be left part-filled and the spinner keeps its old
     * adapter.
     */
    private void parseFilterData(JSONObject jsnwebservice) {
        DealerLedgerModel model;
        JSONObject jsonObject;
        try {
            lisFilters.clear();
            JSONArray jsonArray = jsnwebservice.getJSONArray(JsonTags.AccountType.name());
            for (int index = 0; index < (jsonArray).length(); index++) {
                model = new DealerLedgerModel();
                jsonObject = jsonArray.getJSONObject(index);
                model.setType(jsonObject.getString(JsonTags.Type.name()));
                model.setCode(jsonObject.getString(JsonTags.Code.name()));
                lisFilters.add(model);
            }
            setSpinnerAdapter();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called after every records reply. It flips the filter panel, so a search started from the
     * open panel ends with the list shown, then writes the summary line and the header row.
     */
    private void setupList() {
        toggleFilters();
        setFilteredText();
        llHeader.setVisibility(View.VISIBLE);
        // With no rows, the empty message names the selected filter type, which needs lisFilters
        // to be loaded.
        if (listRecords != null && listRecords.size() > 0) {
            titleBarFragment.changeSecIcon(R.drawable.ic_export, Extras.EXPORT.name());
            rvGeneric.setVisibility(View.VISIBLE);
            txtExcelMessage.setVisibility(View.GONE);
            tvNoData.setVisibility(View.GONE);
            txtCount.setText(getResources().getString(R.string.RECORDS, listRecords.size()));
            DealerLedgerAdapter dealerLedgerAdapter = new DealerLedgerAdapter(listRecords);
            rvGeneric.setAdapter(dealerLedgerAdapter);
        } else {
            titleBarFragment.changeSecIcon(R.drawable.ic_export_disabled, Extras.EXPORT_DISABLED.name());
            txtCount.setText(getResources().getString(R.string.RECORDS, 0));
            rvGeneric.setVisibility(View.GONE);
            txtExcelMessage.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText(getString(R.string.NO_DEALER_LEDGER_RECORD, lisFilters.get
                    (spFilterType.getSelectedItemPosition()).getType()));
        }
        toggleExportIcon();
    }

    /**
     * The header starts with the export icon disabled, then toggleTitleBar enables it again if
     * records from an earlier search are still in listRecords.
     */
    @Override
    public void onResume() {
        super.onResume();
        titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getString(R.string.DEALER_LEDGER), true, 0, true,
                    R.drawable.ic_export_disabled, false, 0);
        }
        toggleTitleBar(true);
    }

    /**
     * Going back removes this fragment from the main container.
     */
    public void onBackPressed() {
        popFragment(R.id.mainContainer);
    }

    /**
     * Opens the detail screen for a tapped row with its dealer ID and names, the date range saved
     * by the last request, and the filter code and name at the spinner's current position.
     */
    public void onRowClick(DealerLedgerModel item) {
        DealerLedgerDetailFragment detailFragment = new DealerLedgerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(Extras.DEALER_ID.name(), item.getDealerId());
        bundle.putString(Extras.START_DATE.name(), StartDate);
        bundle.putString(Extras.END_DATE.name(), EndDate);
        bundle.putString(Extras.FILTER_TYPE.name(), lisFilters.get
                (spFilterType.getSelectedItemPosition()).getCode());
        bundle.putString(Extras.FILTER_NAME.name(), lisFilters.get
                (spFilterType.getSelectedItemPosition()).getType());
        bundle.putString(Extras.DEALERSHIP_NAME.name(), item.getDealershipName());
        bundle.putString(Extras.LOCATION.name(), item.getDealerAddress());
        bundle.putString(Extras.DEALERSHIP_CODE.name(), item.getDealerCode());
        detailFragment.setArguments(bundle);
        replaceFragment(R.id.mainContainer, detailFragment, DealerLedgerDetailFragment.class.getSimpleName(),
                true);
    }
}
