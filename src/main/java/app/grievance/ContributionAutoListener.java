package app.grievance;

import android.view.View;

/**
 * Click listener of txtContribution_auto, a text the login screen keeps hidden; the code gives it
 * no action.
 */
public class ContributionAutoListener implements View.OnClickListener {
    public ContributionAutoListener(LoginFragment loginFragment) {
    }

    @Override
    public void onClick(View v) {
    }
}
