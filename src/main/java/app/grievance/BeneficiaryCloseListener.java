/*
 * Click handler bound to a LoginFragment and one Dialog: a tap closes the dialog, then asks the
 * fragment to begin its verification step.
 */
package app.grievance;

import android.app.Dialog;
import android.view.View;

public class BeneficiaryCloseListener implements View.OnClickListener {
    public final LoginFragment host;
    public final Dialog dialog;

    public BeneficiaryCloseListener(LoginFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        host.startVerification();
    }
}
