/*
 * Clears the session once this request returns, whatever the reply. It always calls clearSession
 * on MainActivity1. If that activity is in the foreground, it shows LoginFragment in the main
 * content area; otherwise it finishes the activity. The reply is also kept in
 * AppState.responseBody.
 */
package app.callbacks;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.grievance.LoginFragment;
import app.request.OpenConnectionTask;
import app.util.AppState;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;

public class MainResponseTask extends OpenConnectionTask {

    public final MainActivity1 mainActivity;


    public MainResponseTask(MainActivity1 activity, Activity context) {

        super(context);
        this.mainActivity = activity;

    }

    @Override
    public void onResult(String data) {

        // Stored first, because the second test reads the reply through AppState.responseBody
        // rather than through the parameter.
        AppState.responseBody = data;


        // All three branches do the same work. The status code is tested before the reply body.
        if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {

            // Cleared before the foreground check, so the session is gone even when the activity
            // is finished instead.
            mainActivity.clearSession();

            if (mainActivity.inForeground) {

                Bundle args = new Bundle();

                // pop_up and comingBack are passed as string arguments to the new LoginFragment.
                args.putString("pop_up", "");
                args.putString("comingBack", "yes");

                Fragment fragment;
                fragment = new LoginFragment();
                fragment.setArguments(args);
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment);
                // commitAllowingStateLoss allows the switch even if state was already saved, and
                // the return skips the finish() at the end.
                fragmentTransaction.commitAllowingStateLoss();
                return;
            }

        } else if (AppState.responseBody.equalsIgnoreCase("99996")) {

            // Reached when the status is not "0" but the whole body equals "99996"; it does the
            // same as the first branch.
            mainActivity.clearSession();


            if (mainActivity.inForeground) {

                Bundle args = new Bundle();

                args.putString("pop_up", "");
                args.putString("comingBack", "yes");

                Fragment fragment;
                fragment = new LoginFragment();
                fragment.setArguments(args);
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.commitAllowingStateLoss();
                return;
            }

        } else {

            // Every other reply, including errors, takes this path, so clearSession runs for every
            // result.
            mainActivity.clearSession();

            if (mainActivity.inForeground) {

                Bundle args = new Bundle();

                args.putString("pop_up", "");
                args.putString("comingBack", "yes");

                Fragment fragment;
                fragment = new LoginFragment();
                fragment.setArguments(args);
                FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment);
                fragmentTransaction.commitAllowingStateLoss();
                return;
            }

        }

        // only reached when the activity is not in the foreground
        mainActivity.finish();


    }
}
