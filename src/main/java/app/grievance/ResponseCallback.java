/*
 * First step of the login flow: parses the reply to the PRAN login request, keeps the raw text in
 * LoginFragment.statusText, and on success switches the fragment into OTP-entry mode. Failures
 * show either the first field error or the timeout message, and the loading dialog is dismissed on
 * every path.
 */
package app.grievance;

import android.app.Activity;
import android.view.View;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.OpenConnectionTask;
import app.util.DocumentSaver;

/**
 * Handles the first login response. Status code "0" switches the screen to OTP entry; any other
 * value shows the first stored field error.
 */
public class ResponseCallback extends OpenConnectionTask {

    public final LoginFragment loginFragment;

    public ResponseCallback(LoginFragment loginFragment,Activity activity) {
        super(activity);
        this.loginFragment=loginFragment;
    }
    @Override
    public void onResult(String result) {
        LoginFragment.dismissLoadingDialog();
        LoginFragment.statusText = result;
        // A timeout arrives as the plain txt_socket_time_out string rather than JSON, so it is
        // caught before parsing.
        if (result.equalsIgnoreCase(loginFragment.getString(R.string.txt_socket_time_out))) {
            LoginFragment.dismissLoadingDialog();
            LoginFragment.uiHelper.showResourceMessage(R.string.lbl_the_request_timed_out);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(LoginFragment.statusText);
                String message = jsonObject.getString("message");
                DocumentSaver.storeFieldErrors(jsonObject);
                // The else branch reads fieldErrors only after storeFieldErrors has been given this
                // response.
                if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                    LoginFragment.dismissLoadingDialog();
                    // The PRAN field and the remember checkbox are disabled, and the login,
                    // registration and APY information views are hidden, leaving the OTP layout as
                    // the only input on screen.
                    loginFragment.pranInput.setEnabled(false);
                    loginFragment.rememberCheckBox.setEnabled(false);
                    loginFragment.loginButton.setVisibility(View.GONE);
                    loginFragment.otpLayout.setVisibility(View.VISIBLE);
                    loginFragment.contributionAutoText.setVisibility(View.GONE);
                    loginFragment.clickHereText.setVisibility(View.GONE);
                    loginFragment.apyInfoLayout.setVisibility(View.GONE);
                    loginFragment.apyInformationLayout.setVisibility(View.GONE);
                    loginFragment.apyRegistrationLayout.setVisibility(View.GONE);
                    loginFragment.apyPathshalaLayout.setVisibility(View.GONE);
                    loginFragment.registerOnlineButton.setVisibility(View.GONE);
                    // The server's message field is shown as the confirmation text.
                    LoginFragment.uiHelper.showMessage(message);
                } else {
                    int i = 0;
                    LoginFragment.dismissLoadingDialog();
                    // A failed status with no field errors gives nothing specific to show, so the
                    // timeout message appears instead.
                    if(NSDLApplication.fieldErrors.size()==0){
                        LoginFragment.uiHelper.showResourceMessage(R.string.lbl_the_request_timed_out);
                    }else {
                        // Only the first field error is shown.
                        for (String key : NSDLApplication.fieldErrors.keySet()) {
                            if (i == 0) {
                                LoginFragment.uiHelper.showMessage(NSDLApplication.fieldErrors.get(key));
                            }
                            i++;
                        }
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing message field ends up here; only the dialog is closed, and
                // the finally block decides whether a message appears.
                LoginFragment.dismissLoadingDialog();
            } finally {
                // Example: an empty reply makes new JSONObject("") throw, the catch closes the
                // dialog, and this check then shows the timeout message; a non-empty unparsable
                // reply shows nothing.
                if (LoginFragment.statusText.equalsIgnoreCase("")) {
                    LoginFragment.dismissLoadingDialog();
                    LoginFragment.uiHelper.showResourceMessage(R.string.lbl_the_request_timed_out);
                }
            }
        }
    }
}
