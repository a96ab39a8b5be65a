package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.AppState;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity;
import nsdl.npslite.activity.MainActivity1;

/* Test support: the login screen as a user goes through it, against the stand-in. */
public final class LoginFlow {
    /* A member of stubs/data/members.json. */
    public static final String PRAN = "110012345678";

    private LoginFlow() {
    }

    /* Launches MainActivity (phone permission granted) and lets the 3-second splash pass; returns it showing the login screen. */
    public static MainActivity openLogin() {
        Backend.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppState.lastMessage = "";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check's reply shares the app's static status fields: wait until it is handled.
        Idle.until(() -> activity.findViewById(R.id.edtUserId) != null && !AppState.lastMessage.isEmpty());
        return activity;
    }

    /* Enters the PRAN and taps Login; true once the OTP step shows. */
    public static boolean requestOtp(MainActivity activity, String pran) {
        ((EditText) activity.findViewById(R.id.edtUserId)).setText(pran);
        activity.findViewById(R.id.btnLogin).performClick();
        return Idle.until(() -> activity.findViewById(R.id.otpData).getVisibility() == View.VISIBLE);
    }

    /* The one-time password in the SMS the stand-in texted to the member of this PRAN. */
    public static String smsOtp(String pran) {
        String mobile = Backend.server().data.member(pran).optString("mobile");
        return Backend.server().lastSms(mobile).replaceAll("\\D*(\\d{6}).*", "$1");
    }

    /* Logs the member in through the login screen; returns the MainActivity1 the app then starts. */
    public static MainActivity1 logIn(String pran) {
        MainActivity activity = openLogin();
        requestOtp(activity, pran);
        ((EditText) activity.findViewById(R.id.edtOtp)).setText(smsOtp(pran));
        activity.findViewById(R.id.btnSubmit).performClick();
        Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        MainActivity1 home = Robolectric.buildActivity(MainActivity1.class, next).setup().get();
        Idle.forMillis(100);
        return home;
    }
}
