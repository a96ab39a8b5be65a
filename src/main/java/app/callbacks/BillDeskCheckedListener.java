/*
 * Keeps the two payment radio buttons mutually exclusive. When this one becomes checked, it
 * records its mode string in AppState.paymentMode, checks itself and unchecks the other.
 */
package app.callbacks;

import android.widget.CompoundButton;

import app.util.AppState;
import nsdl.npslite.activity.AddressDetailsActivity;

public class BillDeskCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final AddressDetailsActivity activity;

    public BillDeskCheckedListener(final AddressDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking is ignored, so the mode changes only when one of the two buttons becomes
        // checked.
        if (isChecked) {
            AppState.paymentMode = "BILLDESK";
            this.activity.billdeskRadio.setChecked(true);
            this.activity.razorRadio.setChecked(false);
        }
    }
}
