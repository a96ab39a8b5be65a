/*
 * Click listener that closes the given dialog and then finishes the seeding activity.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.AadharSeedingActivity;

public class AadharFinishListener implements View.OnClickListener {

    public final AadharSeedingActivity activity;
    public final Dialog dialog;

    public AadharFinishListener(final AadharSeedingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog goes first so it is not still showing when the activity is torn down by
        // finish().
        this.dialog.dismiss();
        this.activity.finish();
    }
}
