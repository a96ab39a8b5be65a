/*
 * Click handler pairing a LoginFragment with one Dialog; unlike BeneficiaryCloseListener, which
 * goes on to verification after dismissing, this one closes the whole hosting screen.
 */
package app.grievance;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then finishes host.getActivity().
 */
public class CallDenyCloseListener implements View.OnClickListener {

    public final LoginFragment host;
    public final Dialog dialog;

    public CallDenyCloseListener(LoginFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        host.getActivity().finish();
    }
}
