package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import nsdl.npslite.activity.PrintAPYCardActivity;

/**
 * Moves focus to the year field once the month field holds two characters.
 */
public class MonthTextWatcher implements TextWatcher {

    public final PrintAPYCardActivity activity;

    public MonthTextWatcher(PrintAPYCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 2) {
            activity.yearView.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
