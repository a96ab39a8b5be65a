/*
 * Sends the APY refix-downgrade request and turns the reply into either the calculator's result
 * rows or a popup. The request is built as an anonymous OpenConnectionTask whose onResult callback
 * reads the shared static NSDLApplication.statusCode to pick a branch. Status 0 fills the result
 * rows, 99994 shows NSDLApplication.statusMessage, and 99997 shows the field errors gathered in
 * NSDLApplication.fieldErrorRows. Any other code, or any exception, shows the timed-out message.
 * Other code can change these static fields, so the service name must be set just before each task
 * is built.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import app.request.OpenConnectionTask;
import app.util.AppState;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.ApyCalculatorActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handler for the APY calculator's refix-downgrade request. Message what 1 sends the request and
 * fills the result views from the reply. Any other value shows the no-internet popup.
 */
public class ApyCalcHandler extends Handler {

    /**
     * Activity whose views and viewHelper the reply callback writes to; it is fixed when the
     * handler is built.
     */
    public final ApyCalculatorActivity activity;

    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread, so this must
     * be built on a thread that has one.
     */
    public ApyCalcHandler(ApyCalculatorActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Silences the lint warning raised for the anonymous task subclass created below, which keeps
     * a reference to this handler.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleMessage(Message msg) {
        // A request starts only when what is 1; any other value, including 0, goes to the
        // no-internet branch.
        if (msg.what == 1) {
            // serviceName is a static field shared with other handlers, so it must be set right
            // before this task is created and executed.
            OpenConnectionTask.serviceName = "apyCalc/refixDowngrade";
            // execute() at the end starts the task, and onResult below receives the reply text.
            new OpenConnectionTask(activity) {
                @Override
                public void onResult(String response) {
                    // Reads the handler's typed field through ApyCalcHandler.this, so the views of
                    // ApyCalculatorActivity can be reached inside the anonymous task.
                    final ApyCalculatorActivity activity = ApyCalcHandler.this.activity;
                    // Dismissing first means the indicator is closed on every branch, including
                    // when parsing throws; the later calls close it again.
                    ApyCalculatorActivity.dismissProgress(activity);
                    try {

                        Log.e("Response", response);
                        // The status code is not taken from the reply text; it is the value of the
                        // static NSDLApplication.statusCode at the moment onResult runs.
                        Log.e("Response", NSDLApplication.statusCode);

                        // Any case of "Socket time out" shows the timeout popup.
                        if (response.equalsIgnoreCase("Socket time out")) {
                            ApyCalculatorActivity.dismissProgress(activity);
                            activity.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                        } else {

                            ApyCalculatorActivity.dismissProgress(activity);

                            // On status 0 the reply is parsed as one JSON object. getString throws
                            // JSONException when a key is missing, which sends control to the
                            // catch, and rows set before that key keep their new text.
                            if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                JSONObject jsonObject = new JSONObject(response);

                                // The result section is shown and the inputs are locked before any
                                // key is read, so a later parse failure still leaves the section
                                // visible.
                                activity.calculatorLayout.setVisibility(View.VISIBLE);

                                activity.disableInputs();

                                // Sets the downgrade heading; ApyUpgradeHandler puts the upgrade
                                // heading on the same view.
                                activity.pensionView.setText(activity.getResources().getString(R.string.lbl_pension_dview));

                                // Every row follows this pattern: an empty value in any case shows
                                // "-", and anything else is shown as returned. For example,
                                // subName "" shows "-" and subName "A" shows "A".
                                if (jsonObject.getString("subName").equalsIgnoreCase("") || jsonObject.getString("subName") == null) {
                                    activity.subNameValue.setText("-");
                                } else {
                                    activity.subNameValue.setText(jsonObject.getString("subName"));
                                }

                                if (jsonObject.getString("requestType").equalsIgnoreCase("") || jsonObject.getString("requestType") == null) {
                                    activity.requestTypeValue.setText("-");
                                } else {
                                    activity.requestTypeValue.setText(jsonObject.getString("requestType"));
                                }

                                if (jsonObject.getString("existingPension").equalsIgnoreCase("") || jsonObject.getString("existingPension") == null) {
                                    activity.exitingPensionValue.setText("-");
                                } else {
                                    activity.exitingPensionValue.setText(jsonObject.getString("existingPension"));
                                }

                                if (jsonObject.getString("existingContr").equalsIgnoreCase("") || jsonObject.getString("existingContr") == null) {
                                    activity.exitingContributionValue.setText("-");
                                } else {
                                    activity.exitingContributionValue.setText(jsonObject.getString("existingContr"));
                                }

                                // pensionDownGardeValue is written here and again from
                                // pensionDwngradeBy below, so the later write is what stays on
                                // screen.
                                if (jsonObject.getString("newPesnionAfterDwngrade").equalsIgnoreCase("") || jsonObject.getString("newPesnionAfterDwngrade") == null) {
                                    activity.pensionDownGardeValue.setText("-");
                                } else {
                                    activity.pensionDownGardeValue.setText(jsonObject.getString("newPesnionAfterDwngrade"));
                                }

                                if (jsonObject.getString("subsCurrentAge").equalsIgnoreCase("") || jsonObject.getString("subsCurrentAge") == null) {
                                    activity.subAgeValue.setText("-");
                                } else {
                                    activity.subAgeValue.setText(jsonObject.getString("subsCurrentAge"));
                                }

                                if (jsonObject.getString("pensionDwngradeBy").equalsIgnoreCase("") || jsonObject.getString("pensionDwngradeBy") == null) {
                                    activity.pensionDownGardeValue.setText("-");
                                } else {
                                    activity.pensionDownGardeValue.setText(jsonObject.getString("pensionDwngradeBy"));
                                }

                                // The same key, newPesnionAfterDwngrade, also fills
                                // subNewPensionValue, so one reply value can appear in two rows.
                                if (jsonObject.getString("newPesnionAfterDwngrade").equalsIgnoreCase("") || jsonObject.getString("newPesnionAfterDwngrade") == null) {
                                    activity.subNewPensionValue.setText("-");
                                } else {
                                    activity.subNewPensionValue.setText(jsonObject.getString("newPesnionAfterDwngrade"));
                                }

                                if (jsonObject.getString("newContrAfterDwngrade").equalsIgnoreCase("") || jsonObject.getString("newContrAfterDwngrade") == null) {
                                    activity.newContributionValue.setText("-");
                                } else {
                                    activity.newContributionValue.setText(jsonObject.getString("newContrAfterDwngrade"));
                                }

                                if (jsonObject.getString("shortFallContr").equalsIgnoreCase("") || jsonObject.getString("shortFallContr") == null) {
                                    activity.shortFallValue.setText("-");
                                } else {
                                    activity.shortFallValue.setText(jsonObject.getString("shortFallContr"));
                                }

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {

                                ApyCalculatorActivity.dismissProgress(activity);

                                // For 99994 the reply body is not parsed; the server's status
                                // message is shown as it is.
                                activity.viewHelper.showTextPopup(NSDLApplication.statusMessage);

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {

                                ApyCalculatorActivity.dismissProgress(activity);

                                // For 99997 the body carries a fieldErrors array of objects, each
                                // with a field and an errorMsg key.
                                JSONObject jsonObject = new JSONObject(response);

                                // Collect the field validation errors, then show each message
                                JSONArray fieldErrors = jsonObject.getJSONArray("fieldErrors");
                                // getJSONArray throws JSONException when fieldErrors is absent, so
                                // that case ends in the catch and not at this check.
                                if (fieldErrors != null) {

                                    for (int i = 0; i < fieldErrors.length(); i++) {
                                        JSONObject fieldError = fieldErrors.getJSONObject(i);

                                        // Each error is copied into a map with the keys field and
                                        // errorMsg; only errorMsg is read when the popups are
                                        // shown.
                                        HashMap<String, String> errorMap = new HashMap<String, String>();
                                        errorMap.put("field", fieldError.getString("field"));
                                        errorMap.put("errorMsg", fieldError.getString("errorMsg"));

                                        // Each entry is appended to the shared
                                        // NSDLApplication.fieldErrorRows. The loop below shows
                                        // every entry currently in that list, one popup each.
                                        NSDLApplication.fieldErrorRows.add(errorMap);
                                    }
                                }

                                // For example, a reply with two field errors added to an empty
                                // list gives two showTextPopup calls, in array order.
                                for (int m = 0; m < NSDLApplication.fieldErrorRows.size(); m++) {
                                    HashMap<String, String> row = NSDLApplication.fieldErrorRows.get(m);
                                    activity.viewHelper.showTextPopup(row.get("errorMsg"));
                                }
                            }else{
                                // An unrecognised status code gets the same timed-out message as a
                                // real timeout.
                                activity.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in parsing or in view updates lands here with the timed-out
                        // popup, and views already changed stay changed.
                        ApyCalculatorActivity.dismissProgress(activity);
                        e.printStackTrace();
                        activity.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }
            }.execute();

        } else {
            // No request is made; the progress indicator is closed so it does not stay over the
            // no-internet popup.
            ApyCalculatorActivity.dismissProgress(activity);
            activity.viewHelper.showNoInternetPopup();
        }
    }
}
