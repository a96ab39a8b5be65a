/*
 * Click handler that returns from a token-details screen by popping the host fragment manager's
 * back stack, and does nothing when the stack is empty.
 */
package app.grievance;

import android.view.View;

public class BackStackPopClickListener implements View.OnClickListener {

    public final TokenDetailsFragment host;

    public BackStackPopClickListener(TokenDetailsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.getFragmentManager().getBackStackEntryCount() != 0) {
            host.getFragmentManager().popBackStack();
        }
    }
}
