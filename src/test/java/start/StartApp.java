package start;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nsdl.npslite.activity.MainActivity;
import support.Backend;
import support.LoginFlow;

/*
 * The start command (README): runs the app in Robolectric against the backend stand-in, lets the
 * splash pass and prints what the login screen shows. Not a test: its name keeps it out of the
 * test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        System.out.println("Backend stand-in at " + Backend.server().baseUrl());
        MainActivity activity = LoginFlow.openLogin();
        java.util.List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        androidx.fragment.app.Fragment top = shown.get(shown.size() - 1);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ", " + top.getClass().getSimpleName() + ":");
        print(top.requireView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
