/*
 * Reacts to a message sent to the Registration screen's handler and, on success, loads the bank
 * list from the server. A message whose what is 1 sets the static OpenConnectionTask.serviceName
 * to fetchApyRegDetails and runs an anonymous OpenConnectionTask; any other what hides the
 * progress and shows a generic error. The task's onResult picks its branch from the shared status
 * code, not from the reply body. Status 0 refills registration.bankList from the reply's bankList
 * object, 99994 shows the shared status message, 99997 shows each field error, and anything else
 * shows the timeout text.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;

import app.model.PayloadWrapper;
import app.request.OpenConnectionTask;
import app.util.AppState;
import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.Registration;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationHandler extends Handler {
    public final Registration registration;

    public RegistrationHandler(Registration registration) {
        this.registration = registration;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void handleMessage(Message message) {
        // Only what == 1 starts the request; every other value, including 0, is handled as a
        // failure.
        if (message.what != 1) {
            Registration.dismissProgress(this.registration);
            this.registration.messageHelper.showError();
        } else {
            // serviceName is a static field shared by every OpenConnectionTask, set here just
            // before this task is created and run.
            OpenConnectionTask.serviceName = "fetchApyRegDetails";
            (new OpenConnectionTask(this.registration) {
                @Override
                public void onResult(String response) {
                    Registration.dismissProgress(RegistrationHandler.this.registration);
                    int index;
                    UiHelper helper;
                    try {
                        Log.e("Response", NSDLApplication.statusCode);
                        Log.e("Response", NSDLApplication.statusMessage);
                        Log.e("Response", response);
                        // Checked before the status code; a null response throws
                        // NullPointerException here and lands in the catch.
                        if (response.equalsIgnoreCase("Socket time out")) {
                            Registration.dismissProgress(RegistrationHandler.this.registration);
                            helper = RegistrationHandler.this.registration.messageHelper;
                            helper.showMessageRes(R.string.lbl_the_request_timed_out);
                            return;
                        }

                        Registration.dismissProgress(RegistrationHandler.this.registration);
                        JSONObject json;
                        // This branches on the reply's statusCode header, which ServerJsonRequest
                        // keeps in NSDLApplication.statusCode.
                        if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                            // The reply's bankList object maps keys to names; each pair becomes a
                            // PayloadWrapper, and the list is cleared first so a repeated fetch
                            // replaces the banks instead of appending. Example:
                            // {"bankList":{"B1":"Bank One"}} yields one wrapper with key B1 and
                            // value Bank One.
                            json = (new JSONObject(response)).getJSONObject("bankList");
                            Iterator<String> keys = json.keys();
                            RegistrationHandler.this.registration.bankList.clear();

                            while(keys.hasNext()) {
                                String key = keys.next();
                                // getString coerces non-string values such as numbers to text.
                                String value = json.getString(key);
                                RegistrationHandler.this.registration.bankList.add(new PayloadWrapper(key, value));
                            }

                            return;
                        }

                        if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {
                            Registration.dismissProgress(RegistrationHandler.this.registration);
                            // statusMessage holds the reply's Status header, the server's message.
                            RegistrationHandler.this.registration.messageHelper.showMessage(NSDLApplication.statusMessage);
                            return;
                        } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {
                            // Cleared first, so the loop below shows only this reply's field
                            // errors.
                            NSDLApplication.fieldErrorRows.clear();
                            Registration.dismissProgress(RegistrationHandler.this.registration);
                            json = new JSONObject(response);
                            JSONArray fieldErrors = json.getJSONArray("fieldErrors");
                            if (fieldErrors != null) {
                                for(int i = 0; i < fieldErrors.length(); ++i) {
                                    JSONObject fieldError = fieldErrors.getJSONObject(i);
                                    HashMap<String,String> row = new HashMap<>();
                                    row.put("field", fieldError.getString("field"));
                                    row.put("errorMsg", fieldError.getString("errorMsg"));
                                    NSDLApplication.fieldErrorRows.add(row);
                                }
                            }

                            // One showMessage call per error, in the order the reply lists them.
                            for(index = 0; index < NSDLApplication.fieldErrorRows.size(); ++index) {
                                HashMap<String,String> row = NSDLApplication.fieldErrorRows.get(index);
                                RegistrationHandler.this.registration.messageHelper.showMessage(row.get("errorMsg"));
                            }

                            return;
                        }

                        // Any other status code ends with the same timeout text.
                        helper = RegistrationHandler.this.registration.messageHelper;
                        helper.showMessageRes(R.string.lbl_the_request_timed_out);
                    } catch (Exception e) {
                        Registration.dismissProgress(RegistrationHandler.this.registration);
                        e.printStackTrace();
                        helper = RegistrationHandler.this.registration.messageHelper;
                        helper.showMessageRes(R.string.lbl_the_request_timed_out);
                    }

                }
            }).execute();
        }

    }
}
