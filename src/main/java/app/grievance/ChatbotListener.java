package app.grievance;

import android.content.Intent;
import android.view.View;

import nsdl.npslite.activity.ChatBoxActivity;

/**
 * Opens ChatBoxActivity, using host.getActivity() as the context, when the attached view is tapped.
 */
public class ChatbotListener implements View.OnClickListener {

    public final LoginFragment host;

    public ChatbotListener(LoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.getActivity(), ChatBoxActivity.class);
        host.startActivity(intent);
    }
}
