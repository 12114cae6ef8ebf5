/*
 * Dialog fragment that opens a 24-hour time picker, starting at the current time unless the
 * arguments supply values. The TIME argument is stored in TimeType. SELECTED_DATE, when present,
 * is split on hyphens; its third part becomes the hour and its second part, minus one, the minute.
 */
package com.beltatix.cdms.pickers;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.beltatix.cdms.R;
import com.beltatix.cdms.constants.Extras;

import java.util.Calendar;

public class TimePickerUtil extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Stays 0 when no TIME argument is given.
     */
    int TimeType;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
         if (getArguments() != null) {
             if (getArguments().containsKey(Extras.TIME.name())) {
                TimeType = getArguments().getInt(Extras.TIME.name());
             }
            if (getArguments().containsKey(Extras.SELECTED_DATE.name())) {
                String selectedDate = getArguments().getString(Extras.SELECTED_DATE.name());
                String[] selectedDates = selectedDate.split("-");
                hour = Integer.parseInt(selectedDates[2]);
                minute = Integer.parseInt(selectedDates[1]) - 1;
            }
        }

        // The final true selects 24-hour mode, so hour is expected in the range 0 to 23.
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute,
                true);
        timePickerDialog.show();
        return timePickerDialog;
    }



    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        getFragmentManager().findFragmentById(R.id.mainContainer);
    }

}
