/*
 * Handles the reply to the APY card print request. onResult first checks for the timeout text,
 * then branches on the shared NSDLApplication.statusCode. Status 0 locks the card-type and
 * date-of-birth inputs, shows the OTP section, hides the captcha and submit controls, and shows
 * the reply's message. 99994 shows the static status message, and 99997 shows the message field
 * from the reply. Other codes and exceptions show the timed-out popup.
 */
package app.callbacks;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import app.request.OpenConnectionTask;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.PrintAPYCardActivity;

import org.json.JSONObject;

/**
 * Named OpenConnectionTask subclass; the service name and the call to execute are left to whoever
 * creates it.
 */
public class PrintCardRequestTask extends OpenConnectionTask {

    public final PrintAPYCardActivity activity;

    @Override
    public void onResult(String response) {
        // Dismissing first closes the indicator on every branch, including the catch.
        activity.dismissProgress(activity);
        try {

            Log.e("Response", response);

            if (response.equalsIgnoreCase("Socket time out")) {
                activity.dismissProgress(activity);
                activity.messageHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
            } else {

                activity.dismissProgress(activity);

                // On success the three card-type buttons and the date-of-birth inputs are locked
                // before the reply is parsed, so they stay locked even if parsing throws.
                if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {

                    activity.cardType1Button.setClickable(false);
                    activity.cardType2Button.setClickable(false);
                    activity.cardType3Button.setClickable(false);

                    activity.yearView.setEnabled(false);
                    activity.monthView.setEnabled(false);
                    activity.dayView.setEnabled(false);
                    activity.dobButton.setClickable(false);

                    JSONObject jsonObject = new JSONObject(response);


                    // Shows the OTP step in place of the captcha and submit controls;
                    // getString("message") throws if the key is missing, which leads to the catch.
                    activity.otpLayout.setVisibility(View.VISIBLE);
                    activity.captchaLayout.setVisibility(View.GONE);
                    activity.submitButton.setVisibility(View.GONE);
                    activity.messageHelper.showTextPopup(jsonObject.getString("message"));


                } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {

                    activity.dismissProgress(activity);
                    activity.messageHelper.showTextPopup(NSDLApplication.statusMessage);

                } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {

                    activity.dismissProgress(activity);

                    // For 99997 the reply is parsed and its message key is shown; no field-error
                    // list is read.
                    JSONObject jsonObject = new JSONObject(response);

                    activity.messageHelper.showTextPopup(jsonObject.getString("message"));

                } else {
                    // Unhandled status codes share the timed-out message.
                    activity.messageHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                }
            }
        } catch (Exception e) {
            activity.dismissProgress(activity);
            e.printStackTrace();
            // Any exception, including a missing message key, shows the timed-out popup after
            // printing the stack trace.
            activity.messageHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
        }
    }

    /**
     * The activity holds the views the callback writes to, while context goes to the base task's
     * constructor.
     */
    public PrintCardRequestTask(PrintAPYCardActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }
}
