/*
 * Handles the SohDetails reply after login. A non-empty, non-timeout reply is parsed leniently,
 * stored on the shared AccountData, and the app moves to MainActivity1 with the login task
 * cleared. A timeout or empty reply instead falls through to the shared tail, which shows the
 * timeout message, shows the submit button again and logs out.
 */
package app.grievance;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;
import nsdl.npslite.model.SohDetails;

import app.request.OpenConnectionTask;
import app.util.AccountData;
import app.util.AppState;
import app.util.ApplicationHelper;

public class SohCallback extends OpenConnectionTask {
    public final LoginFragment loginFragment;

    public final String activityName;

    public SohCallback(LoginFragment loginFragment, Activity context, String activityName) {
        super(context);
        this.loginFragment = loginFragment;
        this.activityName = activityName;
    }

    @Override
    public void onResult(String  result) {
        Log.d("Testing", "Activity:-" + result);
        AppState.response = result;
        if (AppState.response.equalsIgnoreCase("Socket time out")) {
            LoginFragment.dismissLoadingDialog();
        } else if (!AppState.response.equalsIgnoreCase("")) {
            loginFragment.fieldErrors.clear();
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(new StringReader(AppState.response));
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
            // single-quoted strings, instead of rejecting it.
            jsonReader.setLenient(true);
            SohDetails response = gson.fromJson(jsonReader, SohDetails.class);
            if (response != null) {
                ApplicationHelper instance = ApplicationHelper.getInstance();
                // AccountData is created on first use; later replies only replace sohDetails on
                // the existing object.
                if (ApplicationHelper.instance.accountData == null) {
                    instance.setAccountData(new AccountData());
                    ApplicationHelper.instance.accountData.sohDetails = response;
                } else {
                    ApplicationHelper.getInstance();
                    ApplicationHelper.instance.accountData.sohDetails = response;
                }
            }
            // Navigation happens even when parsing yields null, in which case the stored
            // sohDetails is left as it was.
            LoginFragment.uiHelper.saveActivityName(activityName);
            Intent intent = new Intent(loginFragment.getActivity(), MainActivity1.class);
            // NEW_TASK together with CLEAR_TASK makes MainActivity1 the root of a fresh task, so
            // Back does not return to the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("security_page", "No");
            loginFragment.getActivity().startActivity(intent);
            LoginFragment.dismissLoadingDialog();

            loginFragment.getActivity().finish();
            return;
        } else {
            LoginFragment.dismissLoadingDialog();
        }
        // Reached only from the timeout and empty-reply branches, because the success branch
        // returns first.
        LoginFragment.uiHelper.showResourceMessage(R.string.lbl_the_request_timed_out);
        loginFragment.submitButton.setVisibility(View.VISIBLE);
        LoginFragment.logout(loginFragment);
    }
}
