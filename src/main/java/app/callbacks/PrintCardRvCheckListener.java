/*
 * Sets the activity's print mode to "RV" when its button is checked.
 */
package app.callbacks;

import android.widget.CompoundButton;

import nsdl.npslite.activity.PrintAPYCardActivity;

public class PrintCardRvCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final PrintAPYCardActivity activity;

    public PrintCardRvCheckListener(PrintAPYCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unlike the N and RD listeners, this one leaves AppState.cardMode unchanged and writes
        // only activity.printMode.
        if(isChecked){
            activity.printMode = "RV";
        }

    }
}
