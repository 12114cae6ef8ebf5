/*
 * Date picker dialog for the range filter screen, taking year-month-day input and keeping a to
 * date within three months of the from date and not after today. onCreateDialog reads the
 * arguments into fields and bounds the picker. onDateSet clamps the choice to today before handing
 * it to SelectFilterFragment in the main container, and setMaxDate works out the three-month upper
 * bound.
 */
package com.beltatix.cdms.pickers;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.beltatix.cdms.R;
import com.beltatix.cdms.activities.MainActivity;
import com.beltatix.cdms.constants.Extras;
import com.beltatix.cdms.fragments.SelectFilterFragment;
import com.beltatix.cdms.utils.DateTimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateRangeDatePickerUtil extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    /**
     * Set in onCreateDialog and used only there, to get LOCAL_DATE_FORMAT for parsing the opposite
     * date.
     */
    private DateTimeFormatter formatter;
    private int CALLBACK_TYPE = 0;
    private boolean isFromRV = false;
    private int positionRV = 0;
    private String isFromStr = "";
    private String selectedDate = "";
    private String selectedDateOpposite = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year, month = 0, day;
        Calendar c = Calendar.getInstance();
        formatter = DateTimeFormatter.getInstance(getContext());
        c.set(Calendar.YEAR, c.get(Calendar.YEAR));
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_DATE.name())) {
                String selectedDate = getArguments().getString(Extras.SELECTED_DATE.name());
                if (!TextUtils.isEmpty(selectedDate)) {
                    // Expects year-month-day order split on hyphens, the reverse of
                    // DatePickerUtil; a month of 08 becomes index 7 for the dialog.
                    String[] selectedDates = selectedDate.split("-");
                    year = Integer.parseInt(selectedDates[0]);
                    month = Integer.parseInt(selectedDates[1]) - 1;
                    day = Integer.parseInt(selectedDates[2]);
                }
            }if (getArguments().containsKey(Extras.NOTIFICATION_TYPE.name())) {
                CALLBACK_TYPE = getArguments().getInt(Extras.NOTIFICATION_TYPE.name());
            }
            if (getArguments().containsKey(Extras.IS_IT_FROM_DATE.name())) {
                isFromStr = getArguments().getString(Extras.IS_IT_FROM_DATE.name());
            }
            if (getArguments().containsKey(Extras.SELECTED_DATE_OPPOSITE.name())) {
                selectedDateOpposite = getArguments().getString(Extras.SELECTED_DATE_OPPOSITE.name());
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        if (!selectedDateOpposite.equalsIgnoreCase("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    formatter.LOCAL_DATE_FORMAT);
            try {
                // A yes marks the from-date picker, capped at the to date. A no marks the to-date
                // picker, which may start no earlier than the from date and must end at the bound
                // from setMaxDate.
                if (isFromStr.equalsIgnoreCase(getString(R.string.yes))) {
                    datePicker.setMaxDate(simpleDateFormat.parse(selectedDateOpposite).getTime());
                } else if (isFromStr.equalsIgnoreCase(getString(R.string.no))) {
                    Date parsedDate = simpleDateFormat.parse(selectedDateOpposite);
                    datePicker.setMinDate(parsedDate.getTime());
                    // A separate Calendar is passed because setMaxDate adds three months to its
                    // argument in place.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(parsedDate);
                    datePicker.setMaxDate(setMaxDate(calendar).getTimeInMillis());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            datePicker.setMaxDate(c.getTimeInMillis());
        }
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (getActivity() instanceof MainActivity) {
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            // Clamp dates in the current year to today
            if (year == Calendar.getInstance().get(Calendar.YEAR)) {
                if (month > Calendar.getInstance().get(Calendar.MONTH)) {
                    month = Calendar.getInstance().get(Calendar.MONTH);
                    day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                } else if (day > Calendar.getInstance().get(Calendar.DAY_OF_MONTH) && month ==  Calendar.getInstance().get(Calendar.MONTH)){
                    month = Calendar.getInstance().get(Calendar.MONTH);
                    day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                }
            }

            // SelectFilterFragment is the only receiver, and month + 1 turns the zero-based month
            // into 1 to 12.
            if (currentFragment instanceof SelectFilterFragment) {
                ((SelectFilterFragment) currentFragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            }
        }
    }

    // Three months after the given date, but never later than today
    public Calendar setMaxDate(Calendar calendar) {
        // fromCalender starts at now, and setting its month and day from a fresh now leaves it at
        // the current moment. It is what gets returned when the three-month date is later than
        // now.
        Calendar fromCalender = Calendar.getInstance();
        // Example: a from date four months back plus three gives a date one month back, which is
        // returned as is; a from date one month back gives two months ahead, so now is returned
        // instead.
        calendar.add(Calendar.MONTH,3);
        if (calendar.after(Calendar.getInstance()))
            {
                fromCalender.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
                fromCalender.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                return fromCalender;
             }
        return calendar;
    }
}
