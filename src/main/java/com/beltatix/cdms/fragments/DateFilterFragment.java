/*
 * Lets the user choose a date filter (today, the current month or a custom range) for the sales or
 * the service dashboard and stores that choice in preferences. initUI inflates the layout once,
 * and initViews loads the saved filter code and dates for whichever dashboard the
 * IS_SALES_DASHBOARD preference picks, checks the matching radio button and fills the from and to
 * fields. Radio changes go through onCheckedChanged, which enables the fields only for the range
 * option; taps on the fields call openDatePicker, which passes a callback code that setDate uses
 * to tell which field and calendar to update. saveChoice writes the filter code and both dates
 * back in server format, plus a flag telling whether anything differs from what was loaded.
 */
package com.beltatix.cdms.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltatix.cdms.R;
import com.beltatix.cdms.base.BaseFragment;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.constants.Preferences;
import com.beltatix.cdms.pickers.DateRangeDatePickerUtil;
import com.beltatix.cdms.utils.DateTimeFormatter;
import com.beltatix.cdms.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFilterFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated layout kept across calls, so initUI builds and wires the views only on the first
     * call.
     */
    private View view;
    private RadioButton rdToday, rdCurrentMonth, rdDateRange;
    private EditText edtFromTime, edtToTime;
    /**
     * Backing calendars for the from and to fields; setDate may replace toCalender with a new
     * instance.
     */
    private Calendar fromCalendar, toCalender;
    /**
     * Renders calendar values into the fields in the local date format; created in initUI before
     * initViews runs.
     */
    SimpleDateFormat sdf;
    /**
     * Codes naming the field a picker is opened for; sent to the picker as NOTIFICATION_TYPE and
     * matched again in setDate.
     */
    private final int time_period_from_Callback = 1;
    private final int time_period_to_Callback = 2;
    private TextView txtHeader;
    /**
     * Dates loaded from preferences in server format; saveChoice compares the fields against them
     * to decide whether the filter changed.
     */
    private String startDate, endDate;
    private DateTimeFormatter formatter;
    private Utilities utils;
    /**
     * Filter code loaded from preferences: 0 is today, 1 the current month, 2 a date range, and 1
     * when nothing is stored.
     */
    private int selectedFilter;
    /**
     * Picks which set of preference keys, sales or service, this fragment reads and writes.
     */
    private boolean isSalesSelected = true;

    @Override
    protected View initUI(LayoutInflater inflater, ViewGroup container) {
        if (view == null) {
            view = inflater.inflate(R.layout.frag_filter_date, null);
            utils = Utilities.getInstance(getActivity());
            formatter = DateTimeFormatter.getInstance(getContext());
            sdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
            initViews();
        }
        return view;
    }

    private void initViews() {
        // Read first because it decides which preference keys the rest of this method loads.
        isSalesSelected = utils.getPreferenceBoolean(getContext(), Preferences.IS_SALES_DASHBOARD.name(), true);

        rdToday = (RadioButton) view.findViewById(R.id.rdToday);
        rdCurrentMonth = (RadioButton) view.findViewById(R.id.rdCurrentMonth);
        rdDateRange = (RadioButton) view.findViewById(R.id.rdDateRange);
        edtFromTime = (EditText) view.findViewById(R.id.edtFromTime);
        edtToTime = (EditText) view.findViewById(R.id.edtToTime);
        txtHeader = (TextView) view.findViewById(R.id.txtHeader);

        if (isSalesSelected) {
            selectedFilter = utils.getPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER.name(), 1);
            startDate = utils.getPreference(getContext(), Preferences.START_DATE.name(), "");
            endDate = utils.getPreference(getContext(), Preferences.END_DATE.name(), "");
        } else {
            selectedFilter = utils.getPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), 1);
            startDate = utils.getPreference(getContext(), Preferences.START_DATE_SERVICE.name(), "");
            endDate = utils.getPreference(getContext(), Preferences.END_DATE_SERVICE.name(), "");
        }

        // Both start at the current time, so if parsing the stored dates fails the fields show
        // today.
        fromCalendar = Calendar.getInstance();
        toCalender = Calendar.getInstance();
        // The underlined header works as a reset link; onClick switches back to the current-month
        // option when it is tapped.
        SpannableString content = new SpannableString(getString(R.string.reset_filter));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtHeader.setText(content);
        // Listeners are set before the saved option is checked, so checking it below fires
        // onCheckedChanged; a stored code other than 0, 1 or 2 leaves all three unchecked.
        rdCurrentMonth.setOnCheckedChangeListener(this);
        rdToday.setOnCheckedChangeListener(this);
        rdDateRange.setOnCheckedChangeListener(this);

        if (selectedFilter == 0) {
            rdToday.setChecked(true);
        } else if (selectedFilter == 1) {
            rdCurrentMonth.setChecked(true);
        } else if (selectedFilter == 2) {
            rdDateRange.setChecked(true);
        }

        SimpleDateFormat nsdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
        try {
            // Stored server-format dates are converted to local format and parsed; on
            // ParseException the calendars keep the current time.
            Date f = nsdf.parse(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, startDate, formatter.LOCAL_DATE_FORMAT));
            Date t = nsdf.parse(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, endDate, formatter.LOCAL_DATE_FORMAT));
            fromCalendar.setTime(f);
            toCalender.setTime(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // These writes replace the text that checking the radio button just set, so the fields
        // show the saved dates rather than the option's defaults.
        edtToTime.setText(nsdf.format(toCalender.getTime()));
        edtFromTime.setText(nsdf.format(fromCalendar.getTime()));
        // Field and header taps are routed to onClick.
        edtFromTime.setOnClickListener(this);
        edtToTime.setOnClickListener(this);
        edtToTime.setOnClickListener(this);
        edtFromTime.setOnClickListener(this);
        txtHeader.setOnClickListener(this);
    }

    private void openDatePicker(int showDateCallback) {

        // The picker gets the chosen field's current date and the callback code; for the to field
        // it also gets the from field's text as the opposite bound and a flag set to the "no"
        // string.
        DateRangeDatePickerUtil datePickerUtil = new DateRangeDatePickerUtil();
        Bundle bundleArgs = new Bundle();
        String selectedDate = "";
        SimpleDateFormat nsdf = new SimpleDateFormat(formatter.LOCAL_DATE_FORMAT, Locale.US);
        switch (showDateCallback) {
            case time_period_from_Callback:
                selectedDate = nsdf.format(fromCalendar.getTime());
                break;

            case time_period_to_Callback:
                selectedDate = nsdf.format(toCalender.getTime());
                bundleArgs.putString(Extras.IS_IT_FROM_DATE.name(), getString(R.string.no));
                String fromCalDate = edtFromTime.getText().toString().trim();
                bundleArgs.putString(Extras.SELECTED_DATE_OPPOSITE.name(), fromCalDate);
                break;
        }
        if (!utils.isEmptyString(selectedDate)) {
            // Reorder the local date parts into year-month-day with zero padding
            String[] split = selectedDate.split("-");

            // The split assumes day-month-year order: a value with day 7, month 3 and year part Y
            // becomes "Y-03-07"; Integer.parseInt throws if a part is not numeric.
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[0]);
            String tem;
            tem = month < 10 ? "0" + String.valueOf(month) : month + "";
            selectedDate = split[2] + "-" + tem;
            tem = day < 10 ? "0" + String.valueOf(day) : day + "";
            selectedDate = selectedDate + "-" + tem;
        }
        // selectedDate stays empty only when the code matches neither case, and then it is sent
        // empty.
        bundleArgs.putString(Extras.SELECTED_DATE.name(), selectedDate);
        bundleArgs.putInt(Extras.NOTIFICATION_TYPE.name(), showDateCallback);
        datePickerUtil.setArguments(bundleArgs);
        datePickerUtil.show(getFragmentManager(), "datePicker");

    }

    /**
     * mMonth is 1-based and is turned into the 0-based Calendar month; codes other than 1 and 2 do
     * nothing.
     */
    public void setDate(int mYear, int mMonth, int mDay, int notificationCallback) {
        switch (notificationCallback) {
            case time_period_from_Callback:
                fromCalendar.set(Calendar.YEAR, mYear);
                fromCalendar.set(Calendar.MONTH, mMonth - 1);
                fromCalendar.set(Calendar.DAY_OF_MONTH, mDay);
                edtFromTime.setText(sdf.format(fromCalendar.getTime()));
                // The end date defaults to three months after the start, capped at today
                Calendar endDateCalendar = Calendar.getInstance();
                endDateCalendar.set(Calendar.YEAR, fromCalendar.get(Calendar.YEAR));
                endDateCalendar.set(Calendar.MONTH, fromCalendar.get(Calendar.MONTH));
                endDateCalendar.set(Calendar.DAY_OF_MONTH, fromCalendar.get(Calendar.DATE));
                // For example, a start on day D of the first month gives day D of the fourth
                // month; if that lies after now, the to calendar is set to today's date instead.
                endDateCalendar.add(Calendar.MONTH, 3);
                if (endDateCalendar.after(Calendar.getInstance())) {
                    toCalender.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                    toCalender.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
                    toCalender.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                } else
                    toCalender = endDateCalendar;
                edtToTime.setText(sdf.format(toCalender.getTime()));
                break;
            case time_period_to_Callback:
                toCalender.set(Calendar.YEAR, mYear);
                toCalender.set(Calendar.MONTH, mMonth - 1);
                toCalender.set(Calendar.DAY_OF_MONTH, mDay);
                edtToTime.setText(sdf.format(toCalender.getTime()));
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Runs for both checking and unchecking; each branch acts only when its own button is now
        // checked, so unchecking the previous option changes nothing.
        switch (compoundButton.getId()) {

            case R.id.rdCurrentMonth:
                if (rdCurrentMonth.isChecked()) {
                    edtFromTime.setEnabled(false);
                    edtToTime.setEnabled(false);
                    edtFromTime.setFocusable(false);
                    edtToTime.setFocusable(false);
                    // The current month runs from day 1 to today, set through the calendars so a
                    // later picker call opens on these dates.
                    fromCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                    fromCalendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
                    fromCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    toCalender.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
                    toCalender.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
                    toCalender.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DATE));
                    edtFromTime.setText(sdf.format(fromCalendar.getTime()));
                    edtToTime.setText(sdf.format(toCalender.getTime()));
                }
                break;
            case R.id.rdToday:
                if (rdToday.isChecked()) {
                    edtFromTime.setEnabled(false);
                    edtToTime.setEnabled(false);
                    edtFromTime.setFocusable(false);
                    edtToTime.setFocusable(false);
                    // Only the text changes here; unlike the current-month branch, fromCalendar
                    // and toCalender keep their earlier values.
                    edtFromTime.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));
                    edtToTime.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));

                }
                break;

            case R.id.rdDateRange:
                if (rdDateRange.isChecked()) {
                    edtFromTime.setEnabled(true);
                    edtToTime.setEnabled(true);
                    edtFromTime.setFocusable(true);
                    edtToTime.setFocusable(true);
                    // Builds "01-<month+1>-<year>" and passes it through formatDate with the same
                    // input and output format to write it in local format; getCurrentMonth is
                    // treated as 0-based, hence the +1.
                    edtFromTime.setText(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, ("01-" + (formatter.getCurrentMonth() + 1) + "-" + formatter.getCurrentYear()), formatter.LOCAL_DATE_FORMAT));
                    edtToTime.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the fragment routes it by view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.edtFromTime:
                // The picker opens only in range mode; in the other modes the fields just display
                // fixed dates.
                if (rdDateRange.isChecked()) {
                    openDatePicker(time_period_from_Callback);
                }
                break;
            case R.id.edtToTime:
                if (rdDateRange.isChecked()) {
                    openDatePicker(time_period_to_Callback);
                }
                break;
            case R.id.txtHeader:
                // If current month is already checked no change event fires, so the text writes
                // below are what refresh the fields on reset.
                rdCurrentMonth.setChecked(true);
                edtFromTime.setEnabled(false);
                edtToTime.setEnabled(false);
                edtFromTime.setText(formatter.formatDate(formatter.LOCAL_DATE_FORMAT, ("01-" + (formatter.getCurrentMonth() + 1) + "-" + formatter.getCurrentYear()), formatter.LOCAL_DATE_FORMAT));
                edtToTime.setText(formatter.getCurrentDate(formatter.LOCAL_DATE_FORMAT));
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // When the header container holds a title bar, it shows the filter title with the cross
        // and check icons.
        TitleBarFragment titleBarFragment = (TitleBarFragment) getFragment(R.id.headerContainer);
        if (titleBarFragment != null) {
            titleBarFragment.setTitleBarVisibility(true);
            titleBarFragment.setHeaderTitleAndSideIcon(getResources().getString(R.string.FILTER_FRAGMENT_TITLE),
                    true, R.drawable.ic_titlebar_cross,
                    true, R.drawable.ic_titlebar_check, false, 0);
        }
    }

    public void onBackPressed() {
        // Removes this fragment from the main container.
        popFragment(R.id.mainContainer);
    }

    public void saveChoice() {

        // The code is written and then read back, so if no option is checked the comparison uses
        // the previously stored code, or 1.
        if (isSalesSelected) {
            if (rdCurrentMonth.isChecked()) {
                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER.name(), 1);
            } else if (rdToday.isChecked()) {
                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER.name(), 0);
            } else if (rdDateRange.isChecked()) {
                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER.name(), 2);
            }

            int currentFilter = utils.getPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER.name(), 1);
            // Field text is converted from local back to server format before storing.
            utils.addPreference(getContext(), Preferences.START_DATE.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtFromTime.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT));
            utils.addPreference(getContext(), Preferences.END_DATE.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtToTime.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT));
            // The flag is false only when both fields match the loaded dates, converted to local
            // format, and the filter code is unchanged; switching from range to current month with
            // the same dates still sets it to true.
            if (edtFromTime.getText().toString().equals(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, startDate, formatter.LOCAL_DATE_FORMAT)) && edtToTime.getText().toString().equals(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, endDate, formatter.LOCAL_DATE_FORMAT)) && selectedFilter == currentFilter) {
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), false);
            } else
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED.name(), true);
        } else {

            // Same steps as the sales branch, using the service preference keys.
            if (rdCurrentMonth.isChecked()) {
                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), 1);
            } else if (rdToday.isChecked()) {
                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), 0);
            } else if (rdDateRange.isChecked()) {
                utils.addPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), 2);
            }

            int preferenceInt = utils.getPreferenceInt(getContext(), Preferences.SELECTED_PERIODIC_FILTER_SERVICE.name(), 1);
            utils.addPreference(getContext(), Preferences.START_DATE_SERVICE.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtFromTime.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT));
            utils.addPreference(getContext(), Preferences.END_DATE_SERVICE.name(), formatter.formatDate(formatter.LOCAL_DATE_FORMAT, edtToTime.getText().toString(), formatter.SERVER_DOB_DATE_FORMAT));
            if (edtFromTime.getText().toString().equals(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, startDate, formatter.LOCAL_DATE_FORMAT)) && edtToTime.getText().toString().equals(formatter.formatDate(formatter.SERVER_DOB_DATE_FORMAT, endDate, formatter.LOCAL_DATE_FORMAT)) && selectedFilter == preferenceInt) {
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), false);
            } else
                utils.addPreferenceBoolean(getContext(), Preferences.IS_DATE_FILTERED_SERVICE.name(), true);
        }
    }
}
