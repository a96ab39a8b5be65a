/*
 * Handles the "No" choice on a dialog: it clears the fragment's loaded flag, fetches grievance
 * details with "N", then closes the dialog.
 */
package app.grievance;

import android.app.Dialog;
import android.view.View;

public class NoClickListener implements View.OnClickListener {
    public final GrievanceFragment fragment;
    public final Dialog dialog;

    public NoClickListener(GrievanceFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.loaded = false;
        fragment.fetchGrievanceDetails("N");
        dialog.dismiss();
    }
}
