/*
 * Stores the raw reply in the shared AppState.response and closes the loading dialog; the reply is
 * neither parsed nor shown to the user here.
 */
package app.grievance;

import android.app.Activity;

import app.request.OpenConnectionTask;
import app.util.AppState;

 public class LogCallback extends OpenConnectionTask {
     public LogCallback(LoginFragment loginFragment, Activity activity) {
         super(activity);
     }

     @Override
    public void onResult(String  result) {
         AppState.response = result;
         LoginFragment.dismissLoadingDialog();
    }
}
