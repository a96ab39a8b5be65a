/*
 * Click listener that closes the dialog it was built with.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.DownloadFormsActivity;

public class DownloadFormsDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    /**
     * Only the dialog is stored; the activity argument is not kept.
     */
    public DownloadFormsDismissListener(DownloadFormsActivity activity, Dialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
