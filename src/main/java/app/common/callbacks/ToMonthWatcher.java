package app.common.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import nsdl.npslite.activity.PRANprintRequestStatusView;

/**
 * Moves focus to the to-year field once the to-month field holds two characters.
 */
public class ToMonthWatcher implements TextWatcher {

    public final PRANprintRequestStatusView activity;

    public ToMonthWatcher(PRANprintRequestStatusView activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 2) {
            activity.toYearField.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
