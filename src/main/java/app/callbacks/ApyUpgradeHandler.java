/*
 * Sends the APY refix-upgrade request and shows the reply in the same calculator views that the
 * downgrade handler uses. handleMessage starts an anonymous OpenConnectionTask when what is 1 and
 * shows the no-internet popup for any other value. onResult branches on the shared
 * NSDLApplication.statusCode: 0 fills the result rows from the JSON reply, 99994 shows the status
 * message, and 99997 shows field errors from NSDLApplication.fieldErrorRows. Other codes and
 * exceptions show the timed-out popup. The static OpenConnectionTask.serviceName is set
 * immediately before each task is created.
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
 * Handler for the upgrade variant; it differs from ApyCalcHandler in the service name, the heading
 * and the reply keys read.
 */
public class ApyUpgradeHandler extends Handler {

    /**
     * Activity that holds the result views and viewHelper used in every branch.
     */
    public final ApyCalculatorActivity activity;

    /**
     * Must be called on a thread with a Looper, because the no-argument Handler constructor binds
     * to the current thread's Looper.
     */
    public ApyUpgradeHandler(ApyCalculatorActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Silences lint for the anonymous task subclass below, which keeps a reference to this
     * handler.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleMessage(Message msg) {
        // Only what 1 sends the request; every other value is treated as having no connection.
        if (msg.what == 1) {
            // Set the shared static serviceName before this task is created, because other handlers
            // assign the same field.
            OpenConnectionTask.serviceName = "apyCalc/refixUpgrade";
            new OpenConnectionTask(activity) {
                @Override
                public void onResult(String response) {
                    // Uses ApyUpgradeHandler.this to reach the handler's typed activity from
                    // inside the anonymous task.
                    final ApyCalculatorActivity activity = ApyUpgradeHandler.this.activity;
                    // Closing the indicator first makes sure it is gone on every branch, including
                    // the exception path.
                    ApyCalculatorActivity.dismissProgress(activity);
                    try {

                        // Logs the raw reply at debug level under the tag Testing; unlike the
                        // downgrade handler, the status code is not logged.
                        Log.d("Testing", response);

                        if (response.equalsIgnoreCase("Socket time out")) {
                            ApyCalculatorActivity.dismissProgress(activity);
                            activity.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                        } else {

                            ApyCalculatorActivity.dismissProgress(activity);

                            // Status 0 means success. A missing key makes getString throw, which
                            // moves control to the catch after the rows set so far.
                            if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                JSONObject jsonObject = new JSONObject(response);

                                // The section becomes visible and the inputs are locked before any
                                // key is read, so they stay that way even if parsing fails later.
                                activity.calculatorLayout.setVisibility(View.VISIBLE);

                                activity.disableInputs();

                                // Upgrade heading text, on the same view that the downgrade
                                // handler fills.
                                activity.pensionView.setText(activity.getResources().getString(R.string.lbl_pension_uview));

                                // Each row shows "-" for an empty value, in any case, and
                                // otherwise shows the value as returned; for example, requestType
                                // "" shows "-".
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

                                // The extra contribution for the upgrade goes into the view named
                                // pensionDownGardeValue, the same view the downgrade handler uses
                                // for its amount.
                                if (jsonObject.getString("addContrForUpgrdPension").equalsIgnoreCase("") || jsonObject.getString("addContrForUpgrdPension") == null) {
                                    activity.pensionDownGardeValue.setText("-");
                                } else {
                                    activity.pensionDownGardeValue.setText(jsonObject.getString("addContrForUpgrdPension"));
                                }

                                // newPesnionAfterUpgrade is written to subNewPensionValue both
                                // here and again below, with the same result both times.
                                if (jsonObject.getString("newPesnionAfterUpgrade").equalsIgnoreCase("") || jsonObject.getString("newPesnionAfterUpgrade") == null) {
                                    activity.subNewPensionValue.setText("-");
                                } else {
                                    activity.subNewPensionValue.setText(jsonObject.getString("newPesnionAfterUpgrade"));
                                }

                                if (jsonObject.getString("subsCurrentAge").equalsIgnoreCase("") || jsonObject.getString("subsCurrentAge") == null) {
                                    activity.subAgeValue.setText("-");
                                } else {
                                    activity.subAgeValue.setText(jsonObject.getString("subsCurrentAge"));
                                }

                                if (jsonObject.getString("newPesnionAfterUpgrade").equalsIgnoreCase("") || jsonObject.getString("newPesnionAfterUpgrade") == null) {
                                    activity.subNewPensionValue.setText("-");
                                } else {
                                    activity.subNewPensionValue.setText(jsonObject.getString("newPesnionAfterUpgrade"));
                                }

                                if (jsonObject.getString("newContrAfterUpgrade").equalsIgnoreCase("") || jsonObject.getString("newContrAfterUpgrade") == null) {
                                    activity.newContributionValue.setText("-");
                                } else {
                                    activity.newContributionValue.setText(jsonObject.getString("newContrAfterUpgrade"));
                                }

                                if (jsonObject.getString("shortFallContr").equalsIgnoreCase("") || jsonObject.getString("shortFallContr") == null) {
                                    activity.shortFallValue.setText("-");
                                } else {
                                    activity.shortFallValue.setText(jsonObject.getString("shortFallContr"));
                                }

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {

                                ApyCalculatorActivity.dismissProgress(activity);

                                // For 99994 the body is not parsed; only the static status message
                                // is shown.
                                activity.viewHelper.showTextPopup(NSDLApplication.statusMessage);

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {

                                ApyCalculatorActivity.dismissProgress(activity);

                                // For 99997 the reply is parsed for its fieldErrors array, where
                                // each element has the keys field and errorMsg.
                                JSONObject jsonObject = new JSONObject(response);

                                // Collect the field validation errors, then show each message
                                JSONArray fieldErrors = jsonObject.getJSONArray("fieldErrors");
                                // When fieldErrors is missing, getJSONArray throws before this
                                // check and control goes to the catch.
                                if (fieldErrors != null) {

                                    for (int i = 0; i < fieldErrors.length(); i++) {
                                        JSONObject fieldError = fieldErrors.getJSONObject(i);

                                        // Only errorMsg is later read from this map; field is
                                        // stored alongside it.
                                        HashMap<String, String> errorMap = new HashMap<String, String>();
                                        errorMap.put("field", fieldError.getString("field"));
                                        errorMap.put("errorMsg", fieldError.getString("errorMsg"));

                                        // Entries are added to the shared
                                        // NSDLApplication.fieldErrorRows, and the loop below shows
                                        // every entry currently in it.
                                        NSDLApplication.fieldErrorRows.add(errorMap);
                                    }
                                }

                                // For example, one field error added to an empty list results in a
                                // single popup showing its errorMsg.
                                for (int m = 0; m < NSDLApplication.fieldErrorRows.size(); m++) {
                                    HashMap<String, String> row = NSDLApplication.fieldErrorRows.get(m);
                                    activity.viewHelper.showTextPopup(row.get("errorMsg"));
                                }
                            }else{
                                // Status codes not handled above share the timed-out message.
                                activity.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                            }
                        }
                    } catch (Exception e) {
                        // Parsing or view errors end here with the timed-out popup, and the stack
                        // trace is printed.
                        ApyCalculatorActivity.dismissProgress(activity);
                        e.printStackTrace();
                        activity.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }

            }.execute();

        } else {
            // The indicator is dismissed before the no-internet popup, and no request is sent.
            ApyCalculatorActivity.dismissProgress(activity);
            activity.viewHelper.showNoInternetPopup();
        }
    }
}
