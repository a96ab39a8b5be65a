package app.grievance;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the update popup of the login screen.
 */
public class DialogDismissListener2 implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener2(LoginFragment loginFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
