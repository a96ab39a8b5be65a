/*
 * Click listener that dismisses the dialog passed in; the activity argument is not stored.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.EpranSearchActivity;

public class EpranDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public EpranDismissListener(EpranSearchActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
