package app.grievance;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog, then finishes host.i().
 */
public class CallDenyCloseListener implements View.OnClickListener {

    public final HostFragment host;
    public final Dialog dialog;

    public CallDenyCloseListener(HostFragment host, Dialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        host.i().finish();
    }
}
