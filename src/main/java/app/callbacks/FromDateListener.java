/*
 * Opens a date picker for the from date on the request status screen. The picker starts at the
 * view's shared calendar, reports the choice to fromDateSetListener, and blocks dates after now.
 */
package app.callbacks;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import nsdl.npslite.R;
import nsdl.npslite.activity.PRANprintRequestStatusView;

public class FromDateListener implements View.OnClickListener {

    public final PRANprintRequestStatusView view;

    public FromDateListener(final PRANprintRequestStatusView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so the value
        // is passed through unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.view, R.style.AppTheme, this.view.fromDateSetListener, this.view.calendar.get(Calendar.YEAR), this.view.calendar.get(Calendar.MONTH), this.view.calendar.get(Calendar.DAY_OF_MONTH));
        // Not cancelable, so Back or an outside tap cannot close it; only its own buttons can.
        datePickerDialog.setCancelable(false);
        datePickerDialog.setTitle("Select the date");

        DatePicker datePicker = datePickerDialog.getDatePicker();
        long now = System.currentTimeMillis();
        // The current time as the maximum blocks every later day from being picked.
        datePicker.setMaxDate(now);
        datePickerDialog.show();
    }
}
