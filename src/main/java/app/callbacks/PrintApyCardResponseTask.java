/*
 * Handles the server reply to the print-card request made from PrintAPYCardActivity. onResult
 * first hides the progress and treats the text "Socket time out" as a timeout. Otherwise it
 * decrypts the shared status code and message through the activity's message helper and branches
 * on that status. Status 0 parses the reply as JSON and either shows a message or resets the form
 * and opens AddressDetailsActivity with the raw reply. Status 99994 shows the decrypted message,
 * 99997 gathers field errors into the application-wide fieldErrorRows list and shows each, and any
 * other status or any exception shows the timeout message.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import app.request.OpenConnectionTask;
import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.AddressDetailsActivity;
import nsdl.npslite.activity.PrintAPYCardActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintApyCardResponseTask extends OpenConnectionTask {
    public final PrintAPYCardActivity activity;

    /**
     * activity receives the results and messages; context is handed to the OpenConnectionTask
     * superclass.
     */
    public PrintApyCardResponseTask(PrintAPYCardActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        // Hidden before any branch runs, so every outcome, including an exception, ends with the
        // progress gone; the later dismiss calls repeat this.
        PrintAPYCardActivity.dismissProgress(this.activity);

        try {
            Log.e("Response", NSDLApplication.statusCode);
            Log.e("Response", NSDLApplication.statusMessage);
            String message;
            UiHelper helper;
            // Checked before anything is decrypted or parsed.
            if (response.equalsIgnoreCase("Socket time out")) {
                PrintAPYCardActivity.dismissProgress(this.activity);
                helper = this.activity.messageHelper;
                helper.showMessageRes(R.string.lbl_the_request_timed_out);
            } else {
                PrintAPYCardActivity.dismissProgress(this.activity);
                // Status and message are decrypted from shared application fields with the salt
                // as the second input, not read from this response.
                String status = this.activity.messageHelper.decryptWithDerivedKey(NSDLApplication.statusCode.toString(), NSDLApplication.salt.toString());
                message = this.activity.messageHelper.decryptWithDerivedKey(NSDLApplication.statusMessage.toString(), NSDLApplication.salt.toString());
                Log.e("Response", status);
                Log.e("Response", message);
                JSONArray fieldErrors;
                String errorMsg;
                // Only status "0" reads the reply body as a result; its messageID then picks the
                // success or failure path.
                if (status.equalsIgnoreCase("0")) {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("messageID").equalsIgnoreCase("success")) {
                        // With messageID "success", an alertSub of "true" shows the server's
                        // message and keeps the user here; any other alertSub value resets the
                        // form and opens AddressDetailsActivity, which gets the whole JSON reply
                        // as the "response" extra.
                        if (json.getString("alertSub").equalsIgnoreCase("true")) {
                            this.activity.messageHelper.showMessage(json.getString("message"));
                        } else {
                            this.activity.resetForm();
                            Intent intent = new Intent(this.activity, AddressDetailsActivity.class);
                            intent.putExtra("response", response);
                            this.activity.startActivity(intent);
                        }
                    } else {
                        // A messageID other than success or failure shows nothing.
                        if (!json.getString("messageID").equalsIgnoreCase("failure")) {
                            return;
                        }

                        this.activity.messageHelper.showMessage(json.getString("message"));
                    }

                    return;
                } else if (status.equalsIgnoreCase("99994")) {
                    PrintAPYCardActivity.dismissProgress(this.activity);
                    this.activity.messageHelper.showMessage(message);
                } else {
                    JSONObject errorJson;
                    if (status.equalsIgnoreCase("99997")) {
                        PrintAPYCardActivity.dismissProgress(this.activity);
                        errorJson = new JSONObject(response);
                        // getJSONArray throws JSONException when fieldErrors is absent or is not
                        // an array, and that case goes to the catch and shows the timeout message.
                        fieldErrors = errorJson.getJSONArray("fieldErrors");
                        if (fieldErrors != null) {
                            for(int i = 0; i < fieldErrors.length(); ++i) {
                                JSONObject fieldError = fieldErrors.getJSONObject(i);
                                HashMap<String,String> row = new HashMap<>();
                                row.put("field", fieldError.getString("field"));
                                row.put("errorMsg", fieldError.getString("errorMsg"));
                                NSDLApplication.fieldErrorRows.add(row);
                            }
                        }

                        // The loop shows every row in the shared list, not just those added from
                        // this reply, one showMessage call each in list order. Example: with two
                        // rows present, two messages appear, the first row's first.
                        int index = 0;
                        while(true) {
                            if (index >= NSDLApplication.fieldErrorRows.size()) {
                                break;
                            }

                            HashMap<String,String> row = NSDLApplication.fieldErrorRows.get(index);
                            errorMsg = row.get("errorMsg");
                            this.activity.messageHelper.showMessage(errorMsg);
                            ++index;
                        }
                    } else {
                        // An unknown status shows the same timeout text as a real timeout.
                        helper = this.activity.messageHelper;
                        helper.showMessageRes(R.string.lbl_the_request_timed_out);
                    }
                }
            }
        } catch (Exception e) {
            // Reached on a JSON error, a missing key, any failure from decryption, or a null
            // response, since the first check calls equalsIgnoreCase on it; all show the timeout
            // message.
            PrintAPYCardActivity.dismissProgress(this.activity);
            e.printStackTrace();
            UiHelper errorHelper = this.activity.messageHelper;
            errorHelper.showMessageRes(R.string.lbl_the_request_timed_out);
        }

    }
}
