/*
 * Receives the raw server reply for the login fragment and stores it in AppState.lastMessage
 * before branching, so the reply is recorded even on a timeout.
 */
package app.grievance;

import android.app.Activity;

import app.request.OpenConnectionTask;
import app.util.AppState;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

public class ServerErrorHandler extends OpenConnectionTask {
    public final LoginFragment owner;

    public ServerErrorHandler(LoginFragment owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        AppState.lastMessage = result;

        // A timeout shows a popup. Status handling runs only when statusCode is "0",
        // and its exceptions are ignored.
        if (result.equalsIgnoreCase("Socket time out")) {
            // Uses the fragment's static uiHelper, so it must be set before a result arrives.
            LoginFragment.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
        } else if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
            try {
                // The message passed is the shared statusMessage field, not result.
                owner.handleStatusCode(NSDLApplication.statusMessage);
            } catch (Exception e) {
            }
        }
    }
}
