/*
 * Starts ChatBoxActivity from the host fragment's activity on each click.
 */
package app.grievance;

import android.content.Intent;
import android.view.View;

import nsdl.npslite.activity.ChatBoxActivity;

/**
 * Home's chat bot entry: opens ChatBoxActivity.
 */
public class OpenChatListener implements View.OnClickListener {

    public final SohFragment host;

    public OpenChatListener(SohFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from getActivity(), so the fragment must still be attached when the
        // tap arrives.
        host.startActivity(new Intent(host.getActivity(), ChatBoxActivity.class));
    }
}
