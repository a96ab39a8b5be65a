/*
 * Copies the date picked in a DatePickerDialog into the search activity's shared calendar, then
 * writes the day, month and year into three text fields.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import nsdl.npslite.activity.EpranSearchActivity;

public class EpranDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final EpranSearchActivity activity;

    public EpranDateSetListener(EpranSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // The picked values are stored in activity.calendar first, and the fields are then filled
        // from the calendar.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        final String myFormat = "MM/dd/yy";
        final SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


        int yr = activity.calendar.get(Calendar.YEAR);
        // Calendar months are zero-based; the month field shows 1-12
        int mn = activity.calendar.get(Calendar.MONTH) + 1;
        int dt = activity.calendar.get(Calendar.DAY_OF_MONTH);

        activity.dayField.setText("" + dt);
        activity.monthField.setText("" + mn);
        activity.yearField.setText("" + yr);
    }
}
