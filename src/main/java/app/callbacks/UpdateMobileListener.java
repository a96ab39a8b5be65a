/*
 * Closes the given dialog, shows progress and sends the mobile update request, whose reply
 * AddressResponseTask handles on the address activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import app.request.OpenConnectionTask;
import nsdl.npslite.activity.AddressDetailsActivity;

public class UpdateMobileListener implements View.OnClickListener {

    public final AddressDetailsActivity activity;
    public final Dialog dialog;

    public UpdateMobileListener(final AddressDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        try {
            this.activity.showProgress();
            // The static serviceName is set just before the task is created, so this request is
            // sent to updMobMaster.
            OpenConnectionTask.serviceName = "updMobMaster";
            new AddressResponseTask(this.activity, this.activity).execute();
        } catch (final Exception e) {
            // Errors while showing progress or starting the task are printed and otherwise
            // ignored.
            e.printStackTrace();
        }
    }
}
