/*
 * Runs the Aadhaar verify request for the seeding screen and acts on its reply, which is sorted by
 * the static NSDLApplication.statusCode. On "0", the handler shows the reply's "message" and swaps
 * the submit layout for the OTP layout. It also keeps "otptransNum" in
 * AppState.otpTransactionNumber, where AadharSeedHandler instead blanks AppState.aadhaarNumber.
 * "99994" shows the static status message, and "99997" rebuilds the shared field-error rows and
 * shows each one. A socket time-out, any other code or a thrown exception ends in the timed-out
 * popup.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.AadharSeedingActivity;
import app.request.OpenConnectionTask;
import app.util.AppState;
import app.util.UiHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * On what == 1 calls "submodlite/verify"; any other value closes progress and shows the
 * no-internet popup.
 */
public class AadharVerifyHandler extends Handler {

    public final AadharSeedingActivity activity;

    public AadharVerifyHandler(AadharSeedingActivity activity) {
        this.activity = activity;
    }

    @SuppressLint({"StaticFieldLeak"})
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            AadharSeedingActivity.dismissProgress(this.activity);
            this.activity.uiHelper.showNoInternetPopup();
            return;
        }
            // serviceName is static and shared with the other handlers, so it is set just before
            // this task is built and executed.
            OpenConnectionTask.serviceName = "submodlite/verify";
            new OpenConnectionTask(this.activity) {
                public void onResult(String result) {
                    final AadharSeedingActivity activity = AadharVerifyHandler.this.activity;
                    AadharSeedingActivity.dismissProgress(activity);
                    UiHelper uiHelper;
                    try {
                        Log.e("Response", result);
                        Log.e("Response", NSDLApplication.statusCode);

                        // The match ignores case, so "socket TIME out" also counts as a time-out.
                        if (result.equalsIgnoreCase("Socket time out")) {
                            AadharSeedingActivity.dismissProgress(activity);
                            uiHelper = activity.uiHelper;
                        } else {
                            AadharSeedingActivity.dismissProgress(activity);
                            if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                JSONObject json = new JSONObject(result);
                                // String.valueOf lets a numeric "message" or "otptransNum" be used
                                // as text, but a missing key still throws JSONException and goes
                                // to the catch.
                                activity.uiHelper.showTextPopup(String.valueOf(json.get("message")));
                                activity.submitLayout.setVisibility(View.GONE);
                                activity.otpLayout.setVisibility(View.VISIBLE);
                                // The transaction number is kept in static AppState for later use,
                                // so a numeric 12345 is stored as "12345".
                                AppState.otpTransactionNumber = String.valueOf(json.get("otptransNum"));
                                return;
                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {
                                AadharSeedingActivity.dismissProgress(activity);
                                activity.uiHelper.showTextPopup(NSDLApplication.statusMessage);
                                return;
                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {
                                AadharSeedingActivity.dismissProgress(activity);
                                // Clearing first keeps rows from an earlier reply out of the
                                // popups.
                                NSDLApplication.fieldErrorRows.clear();
                                JSONArray jsonArray = new JSONObject(result).getJSONArray("fieldErrors");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject fieldError = jsonArray.getJSONObject(i);
                                        HashMap<String, String> row = new HashMap<>();
                                        row.put("field", fieldError.getString("field"));
                                        row.put("errorMsg", fieldError.getString("errorMsg"));
                                        NSDLApplication.fieldErrorRows.add(row);
                                    }
                                }
                                // Shows one popup per row in array order, so three field errors
                                // give three popups.
                                for (int index = 0; index < NSDLApplication.fieldErrorRows.size(); index++) {
                                    HashMap<String, String> row = NSDLApplication.fieldErrorRows.get(index);
                                    activity.uiHelper.showTextPopup(row.get("errorMsg"));
                                }
                                return;
                            } else {
                                // Unlisted codes, such as "12", reach the timed-out popup below.
                                uiHelper = activity.uiHelper;
                            }
                        }
                        uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    } catch (Exception e) {
                        // Parse failures and missing keys from the branches above all end here.
                        AadharSeedingActivity.dismissProgress(activity);
                        e.printStackTrace();
                        activity.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }
            }.execute();
    }
}
