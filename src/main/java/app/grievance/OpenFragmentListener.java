package app.grievance;

import android.view.View;

import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;

/**
 * Home's download button: opens the statement of transaction through the options menu's
 * statement entry.
 */
public class OpenFragmentListener implements View.OnClickListener {

    public final SohFragment host;

    public OpenFragmentListener(SohFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity1) host.getActivity()).toolbar.getMenu().performIdentifierAction(R.id.action_stmt_tran, 0);
    }
}
