package app.grievance;

import android.content.Intent;
import android.view.View;

import nsdl.npslite.activity.ChatBoxActivity;

/**
 * Opens ChatBoxActivity, using host.i() as the context, when the attached view is tapped.
 */
public class ChatbotListener implements View.OnClickListener {

    public final HostFragment host;

    public ChatbotListener(HostFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.i(), ChatBoxActivity.class);
        host.A0(intent);
    }
}
