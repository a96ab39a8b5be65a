/*
 * Click handler that opens the in-app web view on the APY lead generation page in app registration
 * mode, titled with lbl_lead_gen, then dismisses the dialog.
 */
package app.grievance;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import nsdl.npslite.R;
import nsdl.npslite.activity.InsideWebviewActivity;

public class LeadGenClickListener implements View.OnClickListener {
    public final LoginFragment loginFragment;
    public final Dialog dialog;

    public LeadGenClickListener( LoginFragment loginFragment, Dialog dialog) {
        this.loginFragment= loginFragment;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.loginFragment.getActivity(), InsideWebviewActivity.class);
        intent.putExtra("header", this.loginFragment.getString(R.string.lbl_lead_gen));
        intent.putExtra("URL", "https://enrol.example/APYLeadGeneration.html?regMode=APP");
        this.loginFragment.startActivity(intent);
        // The dialog is closed only after the web view activity has been started, so its buttons
        // cannot fire again meanwhile.
        this.dialog.dismiss();
    }
}
