/*
 * Click listener that only dismisses the dialog given at construction and leaves the main activity
 * open.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.MainActivity1;

public class MainDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public MainDismissListener(final MainActivity1 activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
