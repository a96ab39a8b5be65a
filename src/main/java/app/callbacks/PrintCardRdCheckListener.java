/*
 * When its button is checked, sets print mode "RD" in AppState.cardMode and copies the value into
 * activity.printMode.
 */
package app.callbacks;

import android.widget.CompoundButton;

import app.util.AppState;
import nsdl.npslite.activity.PrintAPYCardActivity;

public class PrintCardRdCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PrintAPYCardActivity activity;

    public PrintCardRdCheckListener(PrintAPYCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the checked state acts; clearing the button leaves both values unchanged.
        if(isChecked){
            AppState.cardMode = "RD";
            activity.printMode = AppState.cardMode;
        }

    }
}
