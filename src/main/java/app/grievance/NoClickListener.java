package app.grievance;

import android.app.Dialog;
import android.view.View;

import app.util.AppState;

/**
 * The "no" answer to the enquiry dialog. It clears loaded and fetches the details with "N".
 */
public class NoClickListener implements View.OnClickListener {
    public final GrievanceFragment fragment;
    public final Dialog dialog;

    public NoClickListener(GrievanceFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // With loaded false, the next raise-against reply leaves the form as it is.
        fragment.loaded = false;
        GrievanceFragment fragment = this.fragment;
        String header = AppState.savedHeader;
        String queryId = AppState.savedSubject;
        String searchString = AppState.savedKey;
        fragment.fetchGrievanceDetails("N");
        dialog.dismiss();
    }
}
