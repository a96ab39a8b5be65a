/*
 * Sends the grievance status request once the network check reports back, then turns the server
 * reply into screen updates on the fragment that created this handler. State moves through that
 * fragment's public fields and through static AppState, OpenConnectionTask and ApplicationHelper
 * values, so the search parameters must already be in AppState before the message arrives. A
 * parsed reply is stored on both the fragment and the application-wide account data.
 * NSDLApplication.statusCode then decides whether the list is rebuilt or the field errors are
 * shown.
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

import app.adapters.GrievanceStatusAdapter;
import app.request.OpenConnectionTask;
import app.util.AccountData;
import app.util.ApplicationHelper;
import app.util.AppState;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievanceResForm;

/**
 * Handles the message from the network check started in submitSearch. What 1 sends the status
 * request; any other value hides the progress dialog and shows the no-internet popup.
 */
public class GrievanceHandler extends Handler {
	public final GrievanceStatusFragment fragment;

	public GrievanceHandler(GrievanceStatusFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressLint("StaticFieldLeak")
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			try {
				// The endpoint is chosen through a static field on OpenConnectionTask, so it is
				// assigned here before the task is built and executed.
				OpenConnectionTask.serviceName = "cgmsLite/cgmsStsLiteView";
				new OpenConnectionTask(fragment.activity) {
					@Override
					public void onResult(String result) {
						try {
							AppState.lastResponse = result;
							// A timeout comes back as this literal text instead of a JSON body, so
							// it is matched first and shown as a timeout message rather than
							// parsed.
							if (!result.equalsIgnoreCase("socket time out")) {
								try {
									// The list is replaced before parsing so the catch block below
									// never reads errors left over from an earlier search.
									fragment.fieldErrors = new ArrayList();
									fragment.fieldErrors.clear();
									Gson gson = new Gson();
									JsonReader jsonReader = new JsonReader
											(new StringReader
													(AppState.lastResponse));
									// Lenient mode lets Gson accept a reply that is not strict
									// JSON.
									jsonReader.setLenient(true);
									fragment.grievanceResponse =
											gson.fromJson(jsonReader,
													GrievanceResForm.
															class);
									if (fragment.grievanceResponse != null) {
										fragment.fieldErrors = fragment.grievanceResponse.getFieldErrors();
										ApplicationHelper instance = ApplicationHelper.getInstance();
										// With no account data yet, a new one gets both the
										// response and its field errors; an existing one only has
										// its response replaced.
										if (ApplicationHelper.instance.accountData == null) {
											instance.setAccountData(new AccountData());
											ApplicationHelper.instance.accountData.setGrievanceResForm(fragment.grievanceResponse);
											ApplicationHelper.instance.accountData.setFieldErrors(fragment.fieldErrors);
										} else {
											ApplicationHelper.getInstance().accountData.setGrievanceResForm(fragment.grievanceResponse);
										}
									} else {
										Log.d("GrievReqStsViewFragment", "No data available");
									}
									// With status code "0", the list is rebuilt from the
									// response. Otherwise each field error gets its own popup.
									if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
										fragment.lessText.setClickable(true);
										fragment.hideDetails();
										fragment.grievanceAdapter = new GrievanceStatusAdapter(fragment.activity, fragment.grievanceResponse.getGrievanceDtlsFormList());
										fragment.grievanceList.setAdapter(fragment.grievanceAdapter);
										fragment.hideProgress();
									} else {
										// On a non-zero status the previous adapter is kept and
										// refreshed; the recycled view pool is cleared first so
										// cached rows are rebuilt.
										if (fragment.grievanceAdapter != null) {
											fragment.grievanceList.getRecycledViewPool().clear();
											fragment.grievanceAdapter.notifyDataSetChanged();
										}
										fragment.hideProgress();
										if (fragment.fieldErrors.size() > 0) {
											for (FieldErrorDTO error : fragment.fieldErrors) {
												fragment.messageHelper.showTextPopup(error.getErrorMsg());
											}
										}
									}
								} catch (Exception ex) {
									// If parsing or any UI step fails, the progress dialog is
									// still closed and any field errors already copied are shown.
									fragment.hideProgress();
									if (fragment.fieldErrors.size() > 0) {
										for (FieldErrorDTO error : fragment.fieldErrors) {
											fragment.messageHelper.showTextPopup(error.getErrorMsg());
										}
									}
								}
							} else {
								fragment.hideProgress();
								fragment.messageHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
							}

						} catch (Exception ex) {
						}

					}
				}.execute();
			} catch (Exception ex) {
			}

		} else {

			// Any other what value means no connection, so no request is sent.
			fragment.hideProgress();
			fragment.messageHelper.showNoInternetPopup();
		}

	}
}
