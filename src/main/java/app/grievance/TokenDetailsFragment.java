/*
 * Shows the details of a grievance token. The token text is taken from the arguments at once;
 * then, after a 3000 ms network check, DetailsHandler posts the details request, and the reply
 * fills the six text views. The fragment, its UiHelper and DetailsHandler share the activity and
 * view fields, and the reply arrives in the anonymous OpenConnectionTask's onResult. Failures
 * become popups: a failed check gives the no-internet popup, a timeout or parse error gives the
 * timeout message, and a non-zero status gives one popup per field error.
 */
package app.grievance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import app.request.OpenConnectionTask;
import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievancePrevTokenViewForm;

/**
 * Details of one grievance, opened from a token in the status list with the argument "TokenNo".
 * They are fetched with cgmsLite/cgmsTokenDetails/ (header tokenId = AppState.tokenNumber). The
 * back button pops this fragment.
 */
public class TokenDetailsFragment extends Fragment {
    /**
     * Set in onCreateView; it is the context for the request task and for the timeout string.
     */
    public Activity activity;
    public UiHelper uiHelper;
    /**
     * tokenText first shows the argument and is then overwritten with the token number from the
     * reply.
     */
    public TextView tokenText, categoryText, descriptionText, receiptDateText, statusText, remarkText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_token_details_layout, container, false);
        // activity and uiHelper must be set before startNetworkCheck, because the handler uses
        // both when its message arrives.
        activity = getActivity();
        uiHelper = new UiHelper(activity);
        tokenText = view.findViewById(R.id.txtDetailsToken);
        categoryText = view.findViewById(R.id.txtDetailsCategory);
        descriptionText = view.findViewById(R.id.txtDetailsDescription);
        receiptDateText = view.findViewById(R.id.txtDetailsReceiptDate);
        statusText = view.findViewById(R.id.txtDetailsStatus);
        remarkText = view.findViewById(R.id.txtDetailsRemark);
        view.findViewById(R.id.btnDetailsBack).setOnClickListener(new BackStackPopClickListener(this));
        // getArguments() must be non-null here, or this line throws.
        tokenText.setText(getArguments().getString("TokenNo"));
        // The check replies after 3000 ms, so the details load at least three seconds after the
        // view is created.
        uiHelper.startNetworkCheck(new DetailsHandler(), 3000);
        return view;
    }

    /**
     * A non-static inner class, so it reaches the fragment's fields directly and holds the
     * fragment while a message is pending.
     */
    @SuppressLint("HandlerLeak")
    public class DetailsHandler extends Handler {
        @SuppressLint("StaticFieldLeak")
        @Override
        public void handleMessage(Message msg) {
            // what is 1 only when a network was connected at the moment of the check.
            if (msg.what != 1) {
                uiHelper.showNoInternetPopup();
                return;
            }
            // A static field the task reads; it is set just before the task is created so that
            // this request uses this path.
            OpenConnectionTask.serviceName = "cgmsLite/cgmsTokenDetails/";
            new OpenConnectionTask(activity) {
                @Override
                public void onResult(String result) {
                    // A timeout arrives as this string instead of JSON and is reported before any
                    // parsing.
                    if (result.equalsIgnoreCase(activity.getString(R.string.txt_socket_time_out))) {
                        uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                        return;
                    }
                    try {
                        JsonReader reader = new JsonReader(new StringReader(result));
                        reader.setLenient(true);
                        GrievancePrevTokenViewForm details = new Gson().fromJson(reader, GrievancePrevTokenViewForm.class);
                        // Success is taken from the global NSDLApplication.statusCode, not from
                        // the parsed form.
                        if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                            tokenText.setText(details.getTokenNumber());
                            categoryText.setText(details.getCategDesc());
                            descriptionText.setText(details.getGrvDescription());
                            receiptDateText.setText(details.getFormRcvdDt());
                            statusText.setText(details.getStsDesc());
                            remarkText.setText(details.getClosingRem());
                        } else {
                            // If the reply has no field-error list, this loop throws, and the
                            // catch shows the timeout message instead.
                            for (FieldErrorDTO error : details.getFieldErrors()) {
                                uiHelper.showTextPopup(error.getErrorMsg());
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or view error is reported to the user as a timeout.
                        uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }
            }.execute();
        }
    }
}
