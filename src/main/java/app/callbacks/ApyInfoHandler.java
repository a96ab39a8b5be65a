/*
 * Fetches APY information for the flagship screen and shows it as HTML in the screen's web view.
 * When a message's what is 1, the handler sets the shared service name to "dwnld/apyInfo" and runs
 * an OpenConnectionTask. Any other what value closes progress and shows the no-internet popup.
 * Each reply is first copied into the static AppState.response, and the branches read it from
 * there. On status "0" the reply's JSON goes to DocumentSaver.storeFieldErrors, and its "apyData"
 * is loaded with JavaScript on. On "99997" only the first entry of NSDLApplication.fieldErrors is
 * shown.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.APYFlagShipActivity;
import app.request.OpenConnectionTask;
import app.util.AppState;
import app.util.DocumentSaver;

import org.json.JSONObject;

public class ApyInfoHandler extends Handler {

    public final APYFlagShipActivity activity;

    public ApyInfoHandler(APYFlagShipActivity activity) {
        this.activity = activity;
    }

    @SuppressLint({"StaticFieldLeak"})
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            APYFlagShipActivity.dismissProgress(this.activity);
            this.activity.uiHelper.showNoInternetPopup();
            return;
        }
            // The static serviceName is shared with the other handlers, so it is set right before
            // this task is built.
            OpenConnectionTask.serviceName = "dwnld/apyInfo";
            new OpenConnectionTask(this.activity) {
                public void onResult(String result) {
                    // The task's own activity field would hide the handler's typed one.
                    final APYFlagShipActivity activity = ApyInfoHandler.this.activity;
                    APYFlagShipActivity.dismissProgress(activity);
                    // The reply is stored before any check, so AppState.response also holds a
                    // time-out text or a body that fails to parse.
                    AppState.response = result;
                    APYFlagShipActivity apyFlagShipActivity;
                    try {
                        Log.e("Response", result);
                        String data;
                        // A "Socket time out" response (any case) and any unlisted reply status
                        // both end in the timed-out popup.
                        if (AppState.response.equalsIgnoreCase("Socket time out")) {
                            APYFlagShipActivity.dismissProgress(activity);
                            apyFlagShipActivity = activity;
                        } else {
                            APYFlagShipActivity.dismissProgress(activity);
                            // The branch is picked by the reply's statusCode header (kept in
                            // NSDLApplication.statusCode); "0", "99994" and "99997" each
                            // return early. "99994" shows the Status header (statusMessage).
                            if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                // If resultHandler is unset, requireNonNull throws
                                // NullPointerException, and the catch then shows the timed-out
                                // popup instead of loading the page.
                                Objects.requireNonNull(activity.resultHandler);
                                JSONObject json = new JSONObject(AppState.response);
                                // getString throws when "apyData" is missing, unlike the optString
                                // used for "99997".
                                data = json.getString("apyData");
                                DocumentSaver.storeFieldErrors(json);
                                // JavaScript is enabled before loadData so that scripts in the
                                // loaded HTML can run.
                                activity.webView.getSettings().setJavaScriptEnabled(true);
                                activity.webView.loadData(data, "text/html", "UTF-8");
                                return;
                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {
                                APYFlagShipActivity.dismissProgress(activity);
                                activity.uiHelper.showTextPopup(NSDLApplication.statusMessage);
                                return;
                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {
                                Objects.requireNonNull(activity.resultHandler);
                                JSONObject json = new JSONObject(AppState.response);
                                // A field-error reply need not carry "apyData".
                                data = json.optString("apyData");
                                DocumentSaver.storeFieldErrors(json);
                                APYFlagShipActivity.dismissProgress(activity);
                                int i = 0;
                                // Only the first error is shown
                                for (String field : NSDLApplication.fieldErrors.keySet()) {
                                    // With three keys in fieldErrors, i runs 0, 1 and 2, and only
                                    // the key met first in keySet order pops up.
                                    if (i == 0) {
                                        activity.uiHelper.showTextPopup(NSDLApplication.fieldErrors.get(field));
                                    }
                                    i++;
                                }
                                return;
                            } else {
                                apyFlagShipActivity = activity;
                            }
                        }
                        apyFlagShipActivity.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    } catch (Exception e) {
                        // Parse errors and the requireNonNull checks above both land here.
                        APYFlagShipActivity.dismissProgress(activity);
                        activity.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }
            }.execute();
    }
}
