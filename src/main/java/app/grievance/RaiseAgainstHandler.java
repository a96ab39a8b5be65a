/*
 * Reacts to the outcome of a network check and, on outcome 1, asks the raise-against service for
 * the entities a grievance can be raised against. The reply is parsed with Gson into a
 * GrievanceResForm, which is stored on the fragment. Its entity names then fill the fragment's
 * raise-against spinner, below a placeholder first row. The fragment's loaded flag, set by
 * YesClickListener and cleared by NoClickListener, decides whether the form is reset before the
 * reply is used. Errors are reported from the fragment's fieldErrors list.
 */
package app.grievance;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

import app.request.OpenConnectionTask;
import app.util.AccountData;
import app.util.AppState;
import app.util.ApplicationHelper;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievanceResForm;

public class RaiseAgainstHandler extends Handler {
    public final GrievanceFragment fragment;

    public RaiseAgainstHandler(GrievanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint({ "StaticFieldLeak"})
    public void handleMessage(Message msg) {
        // Any outcome other than 1 hides the progress and shows the no-internet popup without
        // sending a request.
        if (msg.what != 1) {
            GrievanceFragment.hideProgress(fragment);
            fragment.viewHelper.showNoInternetPopup();
            return;
        }
        if (msg.what == 1) {
            try {
                // serviceName is a static field shared by every OpenConnectionTask, so it is set
                // just before this task is created and executed.
                OpenConnectionTask.serviceName = "cgmsLite/cgmsraiseagainst";
                new OpenConnectionTask(fragment.activity) {
                    @Override
                    public void onResult(String result) {
                        // When loaded is set, the form is reset once and the flag is cleared, so
                        // later replies leave the form as it is.
                        if (fragment.loaded) {
                            fragment.loaded = false;
                            fragment.resetForm();
                        }
                        AppState.responseText = result;
                        // A reply matching the socket-timeout string, ignoring case, is reported
                        // as a timeout and not parsed.
                        if (result.equalsIgnoreCase(fragment.getString(R.string.txt_socket_time_out))) {
                            GrievanceFragment.hideProgress(fragment);
                            fragment.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                        } else {
                            try {
                                // Starting from an empty list keeps the catch block from showing
                                // errors left by an earlier reply if parsing fails early.
                                fragment.fieldErrors = new ArrayList<>();
                                fragment.fieldErrors.clear();
                                Gson gson = new Gson();
                                JsonReader reader = new JsonReader(new StringReader(AppState.responseText));
                                // Lenient mode lets Gson accept JSON that strict parsing would
                                // reject.
                                reader.setLenient(true);
                                fragment.resForm = gson.fromJson(reader, GrievanceResForm.class);
                                if (fragment.resForm != null) {
                                    fragment.fieldErrors = fragment.resForm.getFieldErrors();
                                    ApplicationHelper applicationHelper = ApplicationHelper.getInstance();
                                    // Makes sure the shared helper has an AccountData object,
                                    // creating an empty one if none is set.
                                    if (ApplicationHelper.instance.accountData == null) {
                                        applicationHelper.setAccountData(new AccountData());
                                    }
                                    GrievanceFragment.hideProgress(fragment);
                                    // The list is rebuilt so the placeholder is always at index 0
                                    // and the service's entities follow from index 1. For example,
                                    // entities ["A", "B"] give ["Select Raised Against", "A",
                                    // "B"].
                                    fragment.raisedAgainstNames.clear();
                                    fragment.raisedAgainstNames = new ArrayList<>();
                                    fragment.raisedAgainstNames.add(0, "Select Raised Against");
                                    fragment.raisedAgainstNames.set(0, "Select Raised Against");
                                    fragment.raisedAgainstNames.addAll(1, fragment.resForm.getAgainstEntity());
                                    // Each row uses the add_new_record_layout layout, and its
                                    // txtCoutryName text view shows the name.
                                    ArrayAdapter<String> raisedAgainstAdapter = new ArrayAdapter<String>(fragment.activity, R.layout.add_new_record_layout, R.id.txtCoutryName, fragment.raisedAgainstNames) {
                                        @Override
                                        public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                                            // Drop-down rows are built through getView, so they
                                            // use the same layout and the regular typeface as the
                                            // closed spinner.
                                            final View dropDownView = super.getView(position, convertView, parent);
                                            final TextView textView = (TextView) dropDownView.findViewById(R.id.txtCoutryName);
                                            fragment.viewHelper.applyRegularTypeface(textView);
                                            return dropDownView;
                                        }

                                        @Override
                                        public View getView(final int position, final View convertView, final ViewGroup parent) {
                                            final View view = super.getView(position, convertView, parent);
                                            final TextView textView = (TextView) view.findViewById(R.id.txtCoutryName);
                                            fragment.viewHelper.applyRegularTypeface(textView);
                                            return view;
                                        }
                                    };
                                    // A new adapter is set on every reply, replacing the previous
                                    // list shown by the spinner.
                                    fragment.raisedAgainstSpinner.setAdapter(raisedAgainstAdapter);
                                    raisedAgainstAdapter.notifyDataSetChanged();
                                } else {
                                    // When Gson returns null, only a log line is written and the
                                    // spinner keeps its old adapter.
                                    Log.d("GrievanceFrgament", "No data available");
                                }
                            } catch (Exception e) {
                                // Any failure while parsing or filling the spinner hides the
                                // progress and shows each collected field error in its own popup.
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
            } catch (Exception exception) {
            }
        }
    }
}
