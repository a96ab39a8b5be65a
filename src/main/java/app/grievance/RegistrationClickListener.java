/*
 * Click handler that starts the Registration activity from the login fragment's host activity and
 * then dismisses the dialog that offered the option.
 */
package app.grievance;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import nsdl.npslite.activity.Registration;

public class RegistrationClickListener implements View.OnClickListener {
    public final LoginFragment loginFragment;
    public final Dialog dialog;

    public RegistrationClickListener(LoginFragment loginFragment, Dialog dialog) {
        this.loginFragment = loginFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        loginFragment.startActivity(new Intent(loginFragment.getActivity(), Registration.class));
        dialog.dismiss();
    }
}
