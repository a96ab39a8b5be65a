/*
 * Submits a grievance through OpenConnectionTask and turns the server reply into feedback on the
 * owning GrievanceFragment. handleMessage sets the static service name and starts the task.
 * onResult parses the JSON into a GrievanceResForm and copies its field errors into both the
 * fragment and the shared AccountData. It then shows the token dialog or one popup per field
 * error, depending on NSDLApplication.statusCode. Every path through onResult hides the fragment's
 * progress indicator.
 */
package app.grievance;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

import app.request.OpenConnectionTask;
import app.util.AccountData;
import app.util.AppState;
import app.util.ApplicationHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievanceResForm;

/**
 * Handler for raising a grievance. Message what 1 submits it and shows the returned token. Any
 * other value hides progress and shows the no-internet popup.
 */
public class GrievanceRaiseHandler extends Handler {

    /**
     * Fragment whose views, progress indicator and fieldErrors list the reply updates; it also
     * supplies the Activity the task is built with.
     */
    public final GrievanceFragment fragment;

    public GrievanceRaiseHandler(GrievanceFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                try {
                    // serviceName is static and shared by every OpenConnectionTask, so it is set
                    // immediately before this task is built and executed.
                    OpenConnectionTask.serviceName = "cgmsLite/cgmsraise";
                    new OpenConnectionTask(fragment.activity) {
                        @Override
                        public void onResult(String result) {
                            AppState.serverResponse = result;
                            // A timeout is reported as the result text itself, compared
                            // case-insensitively with the timeout string resource, not as an
                            // exception.
                            if (result.equalsIgnoreCase(fragment.getString(R.string.txt_socket_time_out))) {
                                GrievanceFragment.hideProgress(fragment);
                                fragment.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                            } else {
                                try {
                                    // Reset to an empty list before parsing, so that if parsing
                                    // throws before field errors are assigned, the catch block
                                    // iterates an empty list and shows no popups.
                                    fragment.fieldErrors = new ArrayList<>();
                                    fragment.fieldErrors.clear();
                                    Gson gson = new Gson();
                                    JsonReader reader = new JsonReader(new StringReader(AppState.serverResponse));
                                    // Lenient mode lets Gson accept loosely formed JSON from the
                                    // server instead of throwing.
                                    reader.setLenient(true);
                                    GrievanceResForm data = gson.fromJson(reader, GrievanceResForm.class);
                                    if (data != null) {
                                        fragment.fieldErrors = data.getFieldErrors();
                                        // The same field-error list is stored on the shared
                                        // AccountData, which is created first when none exists, so
                                        // it is reachable through ApplicationHelper as well as the
                                        // fragment.
                                        if (ApplicationHelper.getInstance().getAccountData() == null) {
                                            ApplicationHelper.getInstance().setAccountData(new AccountData());
                                            ApplicationHelper.getInstance().getAccountData().setFieldErrors(fragment.fieldErrors);
                                        } else {
                                            ApplicationHelper.getInstance().getAccountData().setFieldErrors(fragment.fieldErrors);
                                        }
                                    } else {
                                        Log.d("GrievanceFrgament", "No data available");
                                    }
                                    // Only status code "0" looks for a token. Any other code
                                    // shows each field error in its own popup.
                                    if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                        GrievanceFragment.hideProgress(fragment);
                                        if (data != null) {
                                            // The token dialog opens only for a non-blank token; a
                                            // status of "0" with a null or whitespace-only token
                                            // hides progress and shows nothing else.
                                            if (data.getTokenNumber() != null && data.getTokenNumber().trim().length() > 0) {

                                                // The token is kept in AppState and passed to the
                                                // dialog between the two description strings.
                                                AppState.tokenNumber = data.getTokenNumber();
                                                fragment.showDisclaimerDialog(fragment.getResources().getString(R.string.lbl_ri_select_grievance_description_your_token_no), AppState.tokenNumber, fragment.getResources().getString(R.string.lbl_ri_select_grievance_description_note_token_no));
                                            }
                                        }
                                    } else {
                                        GrievanceFragment.hideProgress(fragment);
                                        if (fragment.fieldErrors.size() > 0) {
                                            for (FieldErrorDTO error : fragment.fieldErrors) {
                                                fragment.viewHelper.showTextPopup(error.getErrorMsg());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception from parsing or from the branches above ends
                                    // here; whatever field errors were gathered before it are each
                                    // shown in their own popup.
                                    GrievanceFragment.hideProgress(fragment);
                                    if (fragment.fieldErrors.size() > 0) {
                                        for (FieldErrorDTO error : fragment.fieldErrors) {
                                            fragment.viewHelper.showTextPopup(error.getErrorMsg());
                                        }
                                    }
                                }
                            }
                        }
                    }.execute();
                } catch (Exception ignored) {
                }
                break;
            }
            default: {
                GrievanceFragment.hideProgress(fragment);
                fragment.viewHelper.showNoInternetPopup();
            }
        }
    }
}
