/*
 * Opens the APY migration page in the in-app web view activity. It passes the page title under
 * "header" and the address under "URL", then closes the dialog whose button was tapped.
 */
package app.grievance;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import nsdl.npslite.R;
import nsdl.npslite.activity.InsideWebviewActivity;

public class ApyMigrationClickListener implements View.OnClickListener {
    public final LoginFragment host;
    public final Dialog dialog;

    public ApyMigrationClickListener(LoginFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.getActivity(), InsideWebviewActivity.class);
        intent.putExtra("header", host.getString(R.string.lbl_apy_migration));
        intent.putExtra("URL", "https://pension.example/eNPS/APYLeadGeneration.html?regMode=APP");
        host.startActivity(intent);
        // The dialog is dismissed after the activity starts, so it is already gone when the user
        // returns to the fragment.
        dialog.dismiss();
    }
}
