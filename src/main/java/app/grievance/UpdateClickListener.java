package app.grievance;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Update button of the update popup: opens the app's store page.
 */
public class UpdateClickListener implements View.OnClickListener {
    public final LoginFragment loginFragment;

    public UpdateClickListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onClick(View v) {
        loginFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "nsdl.npslite")));
    }
}
