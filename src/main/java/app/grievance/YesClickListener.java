/*
 * Handles the "Yes" choice: it shows the thank-you popup, sets the fragment's loaded flag, fetches
 * grievance details with "Y", and closes the dialog. RaiseAgainstHandler reads the loaded flag to
 * decide whether to reset the form.
 */
package app.grievance;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.R;

public class YesClickListener implements View.OnClickListener {
    public final GrievanceFragment fragment;
    public final Dialog dialog;

    public YesClickListener(GrievanceFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.viewHelper.showMessagePopup(R.string.lbl_ri_select_enquiry_thank_u);
        fragment.loaded = true;
        fragment.fetchGrievanceDetails("Y");
        dialog.dismiss();
    }
}
