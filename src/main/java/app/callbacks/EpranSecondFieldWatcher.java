/*
 * Watches the month field and moves focus to the year field once it holds two characters.
 */
package app.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import nsdl.npslite.activity.EpranSearchActivity;

public class EpranSecondFieldWatcher implements TextWatcher{

    public final EpranSearchActivity activity;

    public EpranSecondFieldWatcher(EpranSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This fires only when the length after a change is exactly 2; for example, typing "1" and
        // then "2" moves focus on the second key.
        if(s.length() == 2){
            activity.yearField.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
