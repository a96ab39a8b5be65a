/*
 * Fetches the most recent transaction and shows it. On a what == 1 message it runs an
 * OpenConnectionTask against the last transaction service and parses the reply with Gson into
 * LastTransactyionForm. It stores the result on the ApplicationHelper singleton's AccountData and
 * swaps RecentContriFragment into the main content area under the recent contribution title.
 * Progress is dismissed on both the no-connection path and the result path.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import app.grievance.RecentContriFragment;
import app.request.OpenConnectionTask;
import app.util.AccountData;
import app.util.ApplicationHelper;
import app.util.AppState;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;
import nsdl.npslite.model.LastTransactyionForm;

/**
 * Handler for the last transaction request. A message with what == 1 starts the request; any other
 * value dismisses progress and shows the no-internet popup instead.
 */
public class LastTransactionHandler extends Handler {

    public final MainActivity1 activity;

    public LastTransactionHandler(final MainActivity1 activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            MainActivity1.dismissProgress(activity);
            this.activity.uiHelper.showNoInternetPopup();
        } else {
            // serviceName is a static field shared by every OpenConnectionTask, so it is set
            // immediately before this task is created and executed.
            OpenConnectionTask.serviceName = "sot/lastTransact";
            new OpenConnectionTask(activity) {
                @Override
                public void onResult(String result) {
                    MainActivity1 activity = LastTransactionHandler.this.activity;
                    MainActivity1.dismissProgress(activity);
                    // The raw reply replaces whatever an earlier request left in
                    // AppState.responseBody.
                    AppState.responseBody = result;

                    JsonReader jsonReader = new JsonReader(new StringReader(AppState.responseBody));
                    // Lenient mode accepts JSON that strict parsing rejects, such as unquoted
                    // names.
                    jsonReader.setLenient(true);

                    LastTransactyionForm lastTransactyionForm;
                    try {
                        lastTransactyionForm = new Gson().fromJson(jsonReader, LastTransactyionForm.class);
                    } catch (JsonParseException e) {
                        lastTransactyionForm = null;
                    }
                    // Gson returns null for an empty reply; that and a reply that is no JSON
                    // object (such as the timeout text) are shown as the timeout message.
                    if (lastTransactyionForm != null) {
                        ApplicationHelper applicationHelper = ApplicationHelper.getInstance();
                        // AccountData is created on first use, so the assignment below always has
                        // an object to write into.
                        if (ApplicationHelper.getInstance().accountData == null) {
                            applicationHelper.setAccountData(new AccountData());
                        } else {
                            ApplicationHelper.getInstance();
                        }
                        // Only lastTransactionForm is replaced; other AccountData fields, such as
                        // an earlier account summary, keep their values.
                        ApplicationHelper.getInstance().accountData.lastTransactionForm = lastTransactyionForm;
                        activity.currentFragment = new RecentContriFragment();
                        activity.toolbarTitle.setText(activity.getString(R.string.title_recent_contribution));
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.content_main, activity.currentFragment);
                        // commitAllowingStateLoss lets the switch happen even after the activity
                        // saved its state; the change may then be lost on restore.
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        activity.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }
            }.execute();
        }
    }
}
