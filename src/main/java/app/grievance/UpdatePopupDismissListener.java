/*
 * Dismisses the dialog it was built with on each click; the login fragment argument is not kept.
 */
package app.grievance;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the update popup of the login screen.
 */
public class UpdatePopupDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public UpdatePopupDismissListener(LoginFragment loginFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
