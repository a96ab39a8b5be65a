/*
 * Closes the dialog it was built with when its view is clicked, and the Registration passed in is
 * not stored.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.Registration;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Registration registration, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
