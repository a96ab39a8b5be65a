/*
 * Click handler that opens the in-app web view on the APY bank links page, titled with the
 * lbl_sub_reg string, then closes the dialog it was launched from.
 */
package app.grievance;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import nsdl.npslite.R;
import nsdl.npslite.activity.InsideWebviewActivity;

public class ApyBankLinksClickListener implements View.OnClickListener {
    public final LoginFragment loginFragment;
    public final Dialog dialog;

    public ApyBankLinksClickListener(LoginFragment loginFragment,Dialog dialog) {
        this.loginFragment=loginFragment;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.loginFragment.getActivity(),  InsideWebviewActivity.class);
        intent.putExtra("header", this.loginFragment.getString(R.string.lbl_sub_reg));
        intent.putExtra("URL", "https://portal.example/apy-bank-links.php");
        this.loginFragment.startActivity(intent);
        // Dismissed after startActivity so the dialog is no longer over the login screen when the
        // user returns from the web view.
        this.dialog.dismiss();
    }
}
