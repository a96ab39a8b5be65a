/*
 * Reacts to a message sent once OTP entry is ready. A what value of 1 starts the verify-OTP
 * request with a LoginCallback. Any other value ends the attempt with a generic error and shows
 * the submit button again.
 */
package app.grievance;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import nsdl.npslite.R;
import nsdl.npslite.widgets.ClearableEditText;

import app.request.OpenConnectionTask;

@SuppressLint("HandlerLeak")
public class OtpMessageHandler extends Handler {
    public final LoginFragment loginFragment;
     public OtpMessageHandler(LoginFragment loginFragment) {
         this.loginFragment = loginFragment;
     }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            LoginFragment.dismissLoadingDialog();
            LoginFragment.uiHelper.showError();
            loginFragment.submitButton.setVisibility(View.VISIBLE);
        } else {
            LoginFragment loginfragment;
            try {
                loginfragment = loginFragment;
                ClearableEditText text = LoginFragment.otpInput;
            } catch (Exception e) {
                LoginFragment.dismissLoadingDialog();
                LoginFragment.uiHelper.showResourceMessage(R.string.lbl_the_request_timed_out);
                return;
            }
            try {
                // The endpoint lives in a static field of OpenConnectionTask, so it is assigned
                // just before execute(); any other task setting its own name in between would
                // replace it.
                OpenConnectionTask.serviceName = "loginlite/verifyOtp";
                new LoginCallback(loginfragment,loginfragment.getActivity()).execute();
                return;
            } catch (Exception e2) {
                return;
            }
        }
    }
}
