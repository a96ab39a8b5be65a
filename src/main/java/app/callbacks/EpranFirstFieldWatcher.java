/*
 * Watches the first date field and moves focus to the month field once it holds two characters.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import nsdl.npslite.activity.EpranSearchActivity;

public class EpranFirstFieldWatcher implements TextWatcher{

    public final EpranSearchActivity activity;

    public EpranFirstFieldWatcher(EpranSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is checked after each change, so focus moves when the text becomes exactly
        // two characters long; pasting three at once does not move it.
        if(s.length() == 2){
            activity.monthField.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
