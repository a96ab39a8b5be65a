/*
 * Reacts to the outcome of a network check posted to it as a Message and, on outcome 1, asks the
 * FAQ service for grievance FAQ data. The reply arrives in the OpenConnectionTask callback and is
 * parsed with Gson into a GrievenceFaqForm. On success it either shows the enquiry dialog or asks
 * the fragment to fetch grievance details with "N". State is shared through static fields: the
 * task's service name, AppState.responseText and NSDLApplication.statusCode. The fragment's
 * fieldErrors list supplies the error popups.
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
import nsdl.npslite.model.GrievenceFaqForm;

public class FaqHandler extends Handler {
    public final GrievanceFragment fragment;

    public FaqHandler(GrievanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint({ "StaticFieldLeak"})
    public void handleMessage(Message msg) {
        // Any outcome other than 1 ends here. The progress is hidden and the no-internet popup is
        // shown, with no request sent.
        if (msg.what != 1) {
            GrievanceFragment.hideProgress(fragment);
            fragment.viewHelper.showNoInternetPopup();
            return;
        }
        if (msg.what == 1) {
            try {
                // serviceName is static, so it is shared by every OpenConnectionTask and must be
                // set before the task below is created and executed.
                OpenConnectionTask.serviceName = "cgms/cgmsFAQ";
                new OpenConnectionTask(fragment.activity) {
                    @Override
                    public void onResult(String result) {
                        AppState.responseText = result;
                        // A reply equal to the socket-timeout string, compared ignoring case,
                        // counts as a timeout and is not parsed.
                        if (result.equalsIgnoreCase(fragment.getString(R.string.txt_socket_time_out))) {
                            GrievanceFragment.hideProgress(fragment);
                            fragment.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                        } else {
                            try {
                                // Resetting to an empty list means that if parsing throws before
                                // the form's errors are copied, the catch block sees no errors
                                // rather than those of an earlier reply.
                                fragment.fieldErrors = new ArrayList<>();
                                fragment.fieldErrors.clear();
                                Gson gson = new Gson();
                                JsonReader reader = new JsonReader(new StringReader(AppState.responseText));
                                // Lenient mode lets Gson read JSON that strict parsing would
                                // reject, such as unquoted names or single-quoted strings.
                                reader.setLenient(true);
                                GrievenceFaqForm faqForm = gson.fromJson(reader, GrievenceFaqForm.class);
                                if (faqForm != null) {
                                    fragment.fieldErrors = faqForm.getFieldErrors();
                                    ApplicationHelper applicationHelper = ApplicationHelper.getInstance();
                                    // Ensures the shared helper holds an AccountData object,
                                    // creating an empty one when none is set.
                                    if (ApplicationHelper.instance.accountData == null) {
                                        applicationHelper.setAccountData(new AccountData());
                                    }
                                } else {
                                    Log.d("GrievanceFrgament", "No data available");
                                }
                                // Status "0" takes the success path. Any other status shows each
                                // field error message in its own popup.
                                if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                    GrievanceFragment.hideProgress(fragment);
                                    if (faqForm != null) {
                                        // A FAQ flag of "Y", in any case, opens the enquiry dialog
                                        // with the FAQ data; any other value goes straight to
                                        // fetching details with "N". A null form with status "0"
                                        // only hides the progress.
                                        if (faqForm.getFaqFlag().equalsIgnoreCase("Y")) {
                                            GrievanceFragment.showEnquiryDialog(fragment, faqForm.getFaqData());
                                        } else {
                                            fragment.fetchGrievanceDetails("N");
                                        }
                                    }
                                } else {
                                    GrievanceFragment.hideProgress(fragment);
                                    if (fragment.fieldErrors.size() > 0) {
                                        for (FieldErrorDTO fieldError : fragment.fieldErrors) {
                                            fragment.viewHelper.showTextPopup(fieldError.getErrorMsg());
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                // Any failure while parsing or acting on the reply hides the
                                // progress and shows whatever field errors were collected, one
                                // popup each.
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
            } catch (Exception e) {
            }
        }
    }
}
