/*
 * Click listener that only dismisses the dialog given at construction and leaves the seeding
 * activity open.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.AadharSeedingActivity;

public class AadharDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public AadharDismissListener(final AadharSeedingActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
