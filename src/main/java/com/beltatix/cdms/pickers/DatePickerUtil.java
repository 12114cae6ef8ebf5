/*
 * Dialog fragment that shows a date picker, seeds its start date and allowed range from the
 * fragment arguments, and passes the picked date back to whichever report or filter screen sits in
 * the main container. onCreateDialog copies the arguments into the fields CALLBACK_TYPE, isFromStr
 * and selectedDateOpposite, which onDateSet later reads, so the arguments must be set before the
 * dialog is created. Without arguments the picker opens on today and cannot go past today.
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
import com.beltatix.cdms.fragments.ClaimMgmtFilterFragment;
import com.beltatix.cdms.fragments.EnquiryFollowUpReport;
import com.beltatix.cdms.fragments.MyLeadsPagerFragment;
import com.beltatix.cdms.fragments.ReportTractorStockFragment;
import com.beltatix.cdms.fragments.WarrantyClaimsReportFragment;
import com.beltatix.cdms.utils.DateTimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DatePickerUtil extends DialogFragment implements DatePickerDialog.OnDateSetListener {


    /**
     * Read from NOTIFICATION_TYPE and handed back unchanged with the date; it stays 0 when that
     * argument is absent.
     */
    int CALLBACK_TYPE = 0;
    String isFromStr = "";
    String selectedDate = "";
    String selectedDateOpposite = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int year, month = 0, day = 0;
        Calendar c = Calendar.getInstance();
        if (getArguments() != null) {
            // Example: selected year Y with month 5 (June, zero-based) gives March of Y+1, while
            // month 1 gives March of Y. On this path day keeps its initial 0 unless SELECTED_DATE
            // below supplies one.
            if (getArguments().containsKey(Extras.SELECTED_YEAR.name())) {
                year = getArguments().getInt(Extras.SELECTED_YEAR.name());
                month = getArguments().getInt(Extras.SELECTED_MONTH.name());
                // Cap at the end of March of the financial year containing the selected month
                if (month > 2) {
                    c.set(Calendar.YEAR, year + 1);
                    c.set(Calendar.MONTH, 2);
                } else {
                    if (month <= 2) {
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, 2);
                    }
                }
                // This must follow the YEAR and MONTH sets so getActualMaximum measures March (31)
                // and not the current month; c then marks the latest selectable day.
                c.set(Calendar.DATE, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            } else {
                // Without SELECTED_YEAR, c stays at now, so the upper bound applied below is
                // today.
                c.set(Calendar.YEAR, c.get(Calendar.YEAR));
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            c.set(Calendar.YEAR, c.get(Calendar.YEAR));
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        if (getArguments() != null) {
            if (getArguments().containsKey(Extras.SELECTED_DATE.name())) {
                String selectedDate = getArguments().getString(Extras.SELECTED_DATE.name());
                if (!TextUtils.isEmpty(selectedDate)) {
                    // Expects dd-MM-yyyy split on hyphens, so a day of 15 and month of 08 give day
                    // 15 and month index 7; this overrides any year, month and day set above.
                    String[] selectedDates = selectedDate.split("-");
                    year = Integer.parseInt(selectedDates[2]);
                    month = Integer.parseInt(selectedDates[1]) - 1;
                    day = Integer.parseInt(selectedDates[0]);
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
                    DateTimeFormatter.getInstance(getActivity()).LOCAL_DATE_FORMAT);
            try {
                // A yes marks the from-date picker, which may not go past the to date held in
                // selectedDateOpposite. A no marks the to-date picker, bounded below by the from
                // date and above by c.
                if (isFromStr.equalsIgnoreCase(getString(R.string.yes))) {
                    datePicker.setMaxDate(simpleDateFormat.parse(selectedDateOpposite).getTime());
                } else if (isFromStr.equalsIgnoreCase(getString(R.string.no))) {
                    datePicker.setMinDate(simpleDateFormat.parse(selectedDateOpposite).getTime());
                    datePicker.setMaxDate(c.getTimeInMillis());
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
        // DatePicker months are zero-based, so each call passes month + 1, giving 1 to 12. Only
        // the fragment currently in mainContainer is notified, and nothing happens outside
        // MainActivity.
        if (getActivity() instanceof MainActivity) {
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
            // ReportTractorStockFragment is the only target that gets no CALLBACK_TYPE.
            if (currentFragment instanceof ReportTractorStockFragment) {
                ((ReportTractorStockFragment) currentFragment).setDate(year, month + 1, day);
            }
            if (currentFragment instanceof ClaimMgmtFilterFragment) {
                ((ClaimMgmtFilterFragment) currentFragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            }
            if (currentFragment instanceof MyLeadsPagerFragment) {
                ((MyLeadsPagerFragment) currentFragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            }
            if (currentFragment instanceof EnquiryFollowUpReport) {
                ((EnquiryFollowUpReport) currentFragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            }

            if (currentFragment instanceof WarrantyClaimsReportFragment) {
                ((WarrantyClaimsReportFragment)
                        currentFragment).setDate(year, month + 1, day, CALLBACK_TYPE);
            }

        }
    }
}
