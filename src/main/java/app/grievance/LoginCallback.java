/*
 * Second step of the login flow: receives the verify-OTP reply, keeps it in AppState.response, and
 * either hands off to LoginFragment.handleLoginSuccess or shows the submit button again so the
 * user can retry. Every failure path, including a timeout reply, unparsable JSON or a missing
 * message field, dismisses the loading dialog before showing anything.
 */
package app.grievance;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

import org.json.JSONObject;

import app.request.OpenConnectionTask;
import app.util.AppState;
import app.util.DocumentSaver;

/**
 * Handles the OTP verification response. Status code "0" completes login; any other value shows
 * the first stored field error.
 */
public class LoginCallback extends OpenConnectionTask {
    public final LoginFragment loginFragment;

    public LoginCallback(LoginFragment loginFragment, Activity context) {
        super(context);
        this.loginFragment = loginFragment;
    }

    @Override
    public void onResult(String result) {
        try {
            Log.d("LoginFragnent", "Testing : " + result);
            AppState.response = result;
            // A timeout arrives as the plain txt_socket_time_out string rather than JSON, so it is
            // checked before any parsing.
            if (AppState.response.equalsIgnoreCase(loginFragment.getString(R.string.txt_socket_time_out))) {
                LoginFragment.dismissLoadingDialog();
                LoginFragment.uiHelper.showResourceMessage(R.string.lbl_the_request_timed_out);
                loginFragment.submitButton.setVisibility(View.VISIBLE);
            } else {
                JSONObject jsonObject = new JSONObject(AppState.response);
                // The value is unused, but the call throws JSONException when the reply has no
                // message field, which sends control to the catch block.
                jsonObject.getString("message");
                DocumentSaver.storeFieldErrors(jsonObject);
                // statusCode is read only after storeFieldErrors has processed this reply.
                if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                    LoginFragment.handleLoginSuccess(loginFragment);
                } else {
                    LoginFragment.dismissLoadingDialog();
                    loginFragment.submitButton.setVisibility(View.VISIBLE);
                    // If fieldErrors is empty no message appears, but submit is visible again.
                    int i = 0;
                    // Only the first field error is shown.
                    for (String key : NSDLApplication.fieldErrors.keySet()) {
                        if (i == 0) {
                            LoginFragment.uiHelper.showMessage(NSDLApplication.fieldErrors.get(key));
                        }
                        i++;
                    }
                }
            }
        } catch (Exception e) {
            LoginFragment.dismissLoadingDialog();
            LoginFragment.uiHelper.showResourceMessage(R.string.lbl_the_request_timed_out);
            loginFragment.submitButton.setVisibility(View.VISIBLE);
        }
    }
}
