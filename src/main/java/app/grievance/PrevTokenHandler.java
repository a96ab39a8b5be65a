/*
 * Takes the result of a network check and, when connected, starts the previous-token request
 * through OpenConnectionTask. The reply either fills the fragment's previous-token spinner or
 * shows one popup per field error. The handler and the task share state only through the fragment:
 * its progress display, viewHelper popups, fieldErrors and previousTokenNames. Progress is hidden
 * before any popup or list update, and also when starting the task throws.
 */
package app.grievance;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;

import app.request.OpenConnectionTask;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievancePrevTokenForm;
import nsdl.npslite.model.GrievanceResForm;

/**
 * Handler for the previous-token request. Message what 1 fetches the member's earlier tokens for
 * the chosen type, category and sub-category and lists them in the previous-token spinner. Any
 * other value hides progress and shows the no-internet popup.
 */
public class PrevTokenHandler extends Handler {
    /**
     * Fragment whose views, helper and lists this handler and its task read and write.
     */
    public final GrievanceFragment fragment;

    public PrevTokenHandler(GrievanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SuppressLint({"StaticFieldLeak"})
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            GrievanceFragment.hideProgress(fragment);
            fragment.viewHelper.showNoInternetPopup();
            return;
        }
        try {
            // serviceName is a static field the task reads, so it must be set before the task is
            // created and executed.
            OpenConnectionTask.serviceName = "cgmsLite/cgmsprevtoken";
            new OpenConnectionTask(fragment.activity) {
                @Override
                public void onResult(String result) {
                    GrievanceFragment.hideProgress(fragment);
                    // A timeout comes back as the txt_socket_time_out text instead of JSON, so it
                    // is checked before any parsing.
                    if (result.equalsIgnoreCase(fragment.getString(R.string.txt_socket_time_out))) {
                        fragment.viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                        return;
                    }
                    // Reset first, so a parse failure leaves an empty list rather than the errors
                    // from an earlier reply.
                    fragment.fieldErrors = new ArrayList<>();
                    try {
                        JsonReader reader = new JsonReader(new StringReader(result));
                        // Lenient mode lets Gson accept a reply that is not strictly valid JSON.
                        reader.setLenient(true);
                        GrievanceResForm data = new Gson().fromJson(reader, GrievanceResForm.class);
                        fragment.fieldErrors = data.getFieldErrors();
                        // Success is read from the global NSDLApplication.statusCode, not from the
                        // parsed form.
                        if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                            // The spinner's adapter holds previousTokenNames, so the tokens are
                            // added after its placeholder.
                            fragment.resetPreviousTokenSpinner();
                            // A null token list throws here and falls to the catch, so the
                            // field-error popups run after the spinner was already reset.
                            for (GrievancePrevTokenForm token : data.getGriTokenDtlsFormList()) {
                                fragment.previousTokenNames.add(token.getTokenNo());
                            }
                            ((ArrayAdapter) fragment.previousTokenSpinner.getAdapter()).notifyDataSetChanged();
                            // The previous-token row is made visible only after a successful
                            // reply.
                            fragment.previousTokenLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    } catch (Exception e) {
                    }
                    // This is reached on a non-zero status or after any exception. One popup is
                    // shown per field error, so several errors stack several dialogs.
                    if (fragment.fieldErrors != null) {
                        for (FieldErrorDTO error : fragment.fieldErrors) {
                            fragment.viewHelper.showTextPopup(error.getErrorMsg());
                        }
                    }
                }
            }.execute();
        } catch (Exception e) {
            // Only failures while creating or starting the task land here; errors inside onResult
            // are handled there.
            GrievanceFragment.hideProgress(fragment);
        }
    }
}
