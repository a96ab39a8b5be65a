/*
 * Fetches grievance sub-categories through OpenConnectionTask and loads them into
 * GrievanceFragment's sub-category spinner. handleMessage sets the static service name and starts
 * the task. onResult parses the JSON reply into a GrievanceResForm and shares its field errors
 * with the fragment and AccountData. It then rebuilds fragment.subCategories as a placeholder
 * followed by the returned map entries. When NSDLApplication.statusCode is "0" it binds a new
 * typeface-styled adapter to the spinner; otherwise it shows each field error in a popup.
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
import java.util.Map;

import app.request.OpenConnectionTask;
import app.util.AccountData;
import app.util.AppState;
import app.util.ApplicationHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievanceResForm;
import nsdl.npslite.model.GrievanceSubCategory;

/**
 * Handler for the grievance sub-category request. Message what 1 fetches sub-categories and fills
 * the fragment's spinner. Any other value hides progress and shows the no-internet popup.
 */
public class GrievanceSubCategoryHandler extends Handler {

    /**
     * Fragment whose spinner, subCategories list, fieldErrors and progress indicator the reply
     * updates; it also supplies the Activity the task and adapter use.
     */
    public final GrievanceFragment fragment;

    public GrievanceSubCategoryHandler(GrievanceFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                try {
                    // serviceName is a static shared by all tasks, so it must be set right before
                    // this task is built and executed.
                    OpenConnectionTask.serviceName = "cgmsLite/cgmsSubCat";
                    new OpenConnectionTask(fragment.activity) {
                        @Override
                        public void onResult(String result) {
                            AppState.serverResponse = result;
                            // The timeout is reported as the result text itself, matched
                            // case-insensitively against a fixed literal rather than a string
                            // resource.
                            if (result.equalsIgnoreCase("socket time out")) {
                                GrievanceFragment.hideProgress(fragment);
                                fragment.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                            } else {
                                try {
                                    // Reset to an empty list before parsing, so that if parsing
                                    // throws before the field errors are assigned, the catch block
                                    // finds nothing to show.
                                    fragment.fieldErrors = new ArrayList<>();
                                    fragment.fieldErrors.clear();
                                    Gson gson = new Gson();
                                    JsonReader reader = new JsonReader(new StringReader(AppState.serverResponse));
                                    // Lenient mode lets Gson accept loosely formed JSON instead of
                                    // throwing.
                                    reader.setLenient(true);
                                    GrievanceResForm data = gson.fromJson(reader, GrievanceResForm.class);
                                    if (data != null) {
                                        fragment.fieldErrors = data.getFieldErrors();
                                        // The field-error list is also placed on the shared
                                        // AccountData, which is created first when none exists.
                                        if (ApplicationHelper.getInstance().getAccountData() == null) {
                                            ApplicationHelper.getInstance().setAccountData(new AccountData());
                                            ApplicationHelper.getInstance().getAccountData().setFieldErrors(fragment.fieldErrors);
                                        } else {
                                            ApplicationHelper.getInstance().getAccountData().setFieldErrors(fragment.fieldErrors);
                                        }
                                        // The old list is emptied and then replaced by a fresh
                                        // one, so the adapter built below wraps a list holding
                                        // only this reply's entries.
                                        fragment.subCategories.clear();
                                        fragment.subCategories = new ArrayList<>();

                                        // Position 0 is a placeholder with key "0", so real
                                        // sub-categories start at position 1 in the spinner.
                                        fragment.subCategories.add(new GrievanceSubCategory("0", "Select Sub-Category"));

                                        // Entries are added in the map's own iteration order. The
                                        // raw Map.Entry casts need every key and value to be a
                                        // String. Any other type throws ClassCastException into
                                        // the catch below, as does a null map, leaving the list
                                        // only partly filled.
                                        for (Map.Entry entry : data.getGrvncSubCat().entrySet()) {
                                            String key = (String) entry.getKey();
                                            String value = (String) entry.getValue();
                                            GrievanceSubCategory category = new GrievanceSubCategory(key, value);
                                            fragment.subCategories.add(category);
                                        }
                                    } else {
                                        Log.d("GrievanceFrgament", "No data available");
                                    }
                                    // Only status code "0" fills the spinner. Any other code
                                    // shows each field error in its own popup instead.
                                    if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                        GrievanceFragment.hideProgress(fragment);
                                        // Without parsed data the spinner keeps whatever adapter
                                        // it had before.
                                        if (data != null) {
                                            // Closed and drop-down rows are both inflated from
                                            // add_new_record_layout, and their txtCoutryName view
                                            // gets the regular typeface; ArrayAdapter fills that
                                            // text from each GrievanceSubCategory's toString.
                                            ArrayAdapter<GrievanceSubCategory> categoryAdapter = new ArrayAdapter<GrievanceSubCategory>(fragment.activity, R.layout.add_new_record_layout, R.id.txtCoutryName, fragment.subCategories) {
                                                @Override
                                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                                    // Calling super.getView here builds drop-down rows
                                                    // the same way as the closed row, so both look
                                                    // alike.
                                                    View v = super.getView(position, convertView, parent);
                                                    TextView tv = v.findViewById(R.id.txtCoutryName);
                                                    fragment.viewHelper.applyRegularTypeface(tv);
                                                    return v;
                                                }

                                                @Override
                                                public View getView(int position, View convertView, ViewGroup parent) {
                                                    View v = super.getView(position, convertView, parent);
                                                    TextView tv = v.findViewById(R.id.txtCoutryName);
                                                    fragment.viewHelper.applyRegularTypeface(tv);
                                                    return v;
                                                }
                                            };
                                            categoryAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
                                            // The adapter wraps fragment.subCategories directly,
                                            // so later changes to that list show in the spinner
                                            // once the adapter is notified.
                                            fragment.subCategorySpinner.setAdapter(categoryAdapter);
                                            categoryAdapter.notifyDataSetChanged();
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
                                    // Any exception from parsing, list building or binding ends
                                    // here; field errors gathered before it are each shown in
                                    // their own popup.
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
                    // If creating or starting the task throws, progress is still hidden so the
                    // screen does not stay in a loading state.
                    GrievanceFragment.hideProgress(fragment);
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
