/*
 * Loads the list of downloadable forms and binds it to the activity's list view. When what is 1,
 * the handler sets the shared OpenConnectionTask.serviceName and runs an anonymous task. The
 * task's onResult stores the reply in AppState.lastResponse and branches on
 * NSDLApplication.statusCode. On success, activity.formDownloader parses the reply into
 * NSDLApplication.formLists, and a new FormDownloadAdapter is built from that list. For 99997 the
 * same parser is run, then each errorMsg in NSDLApplication.fieldErrorRows is shown. Any other
 * value of what shows the no-internet popup.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;

import app.adapters.FormDownloadAdapter;
import app.request.OpenConnectionTask;
import app.util.AppState;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.DownloadFormsActivity;
import nsdl.npslite.model.FormList;

public class DownloadFormsHandler extends Handler {

    /**
     * Activity that owns formDownloader, formsList, formsAdapter and textStyler, all of which the
     * callback uses.
     */
    public final DownloadFormsActivity activity;

    /**
     * The no-argument Handler constructor ties this handler to the creating thread's Looper.
     */
    public DownloadFormsHandler(DownloadFormsActivity activity) {
        super();

        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleMessage(Message msg) {
        // Only what 1 sends a request; other values skip it and show the no-internet popup.
        if (msg.what == 1) {

            // The serviceName is a shared static field, so set it right before creating the task.
            OpenConnectionTask.serviceName = "dwnld/formlist";
            new OpenConnectionTask(activity) {
                @Override
                public void onResult(String response) {
                    // The task's own activity field would hide the handler's typed one.
                    final DownloadFormsActivity activity = DownloadFormsHandler.this.activity;

                    activity.dismissProgress(activity);
                    // Every check below reads the reply from the shared AppState.lastResponse, so
                    // the parser sees exactly the text tested here.
                    AppState.lastResponse = response;

                    try {
                        if (AppState.lastResponse.equalsIgnoreCase("Socket time out")) {
                            activity.dismissProgress(activity);
                            activity.textStyler.showMessagePopup(R.string.lbl_the_request_timed_out);
                        } else {

                            activity.dismissProgress(activity);


                            // On status 0 the parser fills NSDLApplication.formLists from the
                            // stored reply before the list is read.
                            if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {

                                activity.formDownloader.loadFormLists(AppState.lastResponse);

                                // The list is read from NSDLApplication.formLists after parsing. A
                                // null list leaves the current adapter in place.
                                List<FormList> formLists = NSDLApplication.formLists;
                                if (formLists != null) {
                                    // A new adapter is made on every successful reply and bound to
                                    // the list, and only then is the activity set as its listener.
                                    activity.formsAdapter = new FormDownloadAdapter(activity, formLists);
                                    activity.formsList.setAdapter(activity.formsAdapter);
                                    activity.formsAdapter.listener = activity;
                                }

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {

                                activity.dismissProgress(activity);
                                // For 99994 the reply is not parsed; the static status message is
                                // shown.
                                activity.textStyler.showTextPopup(NSDLApplication.statusMessage);

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {

                                // The reply is parsed before the loop reads
                                // NSDLApplication.fieldErrorRows.
                                activity.formDownloader.loadFormLists(AppState.lastResponse);

                                activity.dismissProgress(activity);

                                for (int m = 0; m < NSDLApplication.fieldErrorRows.size(); m++) {
                                    HashMap<String, String> row = NSDLApplication.fieldErrorRows.get(m);
                                    activity.textStyler.showTextPopup(row.get("errorMsg"));
                                }
                            } else {
                                // Unhandled status codes show the timed-out message.
                                activity.textStyler.showMessagePopup(R.string.lbl_the_request_timed_out);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception shows the timed-out popup; unlike the APY handlers, no
                        // stack trace is printed.
                        activity.dismissProgress(activity);
                        activity.textStyler.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }
            }.execute();

        } else {
            activity.dismissProgress(activity);
            activity.textStyler.showNoInternetPopup();
        }
    }
}
