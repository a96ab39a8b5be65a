/*
 * Submits the seeding form. On click it closes the confirmation dialog, copies the two text inputs
 * into AppState, shows progress, and asks the activity's uiHelper to run a network check whose
 * outcome is passed to an AadharVerifyHandler bound to the same activity.
 */
package app.callbacks;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import app.util.AppState;
import nsdl.npslite.activity.AadharSeedingActivity;

public class AadharSubmitListener implements View.OnClickListener {

    public final Dialog dialog;
    public final AadharSeedingActivity activity;

    public AadharSubmitListener(final AadharSeedingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // The inputs are copied into static AppState fields, so the values outlive this listener
        // and can be read by code that runs after the check.
        AppState.pran = this.activity.pranInput.getText().toString();
        AppState.aadhaarNumber = this.activity.aadhaarInput.getText().toString();
        try {
            this.activity.showProgress();
            AadharVerifyHandler handler = new AadharVerifyHandler(this.activity);
            // the handler is notified once the check finishes, with a 3000 ms limit
            this.activity.uiHelper.startNetworkCheck(handler, 3000);
        } catch (Exception e) {
            // Exceptions from showing progress or starting the check are printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }
}
