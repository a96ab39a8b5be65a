package app.grievance;

import android.view.View;

import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;

/**
 * Home's download button: opens the statement of transaction in content_main, as the options
 * menu's statement entry does.
 */
public class OpenFragmentListener implements View.OnClickListener {

    public final SohFragment host;

    public OpenFragmentListener(SohFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        MainActivity1 activity = (MainActivity1) host.getActivity();
        activity.currentFragment = new StatementFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, activity.currentFragment).commit();
        activity.toolbarTitle.setText("SOT");
    }
}
