package app.common.callbacks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Moves focus to the next date field once the watched field holds two characters.
 */
public class NextFieldWatcher implements TextWatcher {

    public final View nextField;

    public NextFieldWatcher(View nextField) {
        this.nextField = nextField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 2) {
            nextField.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
