/*
 * Drives MainActivity's login through the local backend from Backend.server(): PRAN checks, the
 * OTP request, OTP checks, submission and the handoff to MainActivity1. Each test starts from
 * LoginFlow.openLogin(). LoginFlow.requestOtp must succeed before the OTP panel exists, and
 * LoginFlow.smsOtp reads the code the backend texted, so no test has to know an OTP in advance.
 * Replies from the server arrive asynchronously and are awaited with Idle.until. Local input
 * checks show their popup during the click, so popupText reads them at once from the latest
 * dialog.
 */
package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity;
import nsdl.npslite.activity.MainActivity1;
import nsdl.npslite.widgets.ClearableEditText;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* Log in with PRAN and one-time password through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginOtpTest {

    @Test
    public void requestAndSubmitOtpLogsIn() {
        MainActivity activity = LoginFlow.openLogin();

        // requestOtp returns true once the OTP panel is reached, so the sent-OTP popup is already
        // up when the next line reads it.
        assertTrue(LoginFlow.requestOtp(activity, LoginFlow.PRAN));
        assertTrue(Idle.dialogText().contains("OTP has been sent to your registered mobile number XXXXXX3210"));
        // While an OTP is pending, the PRAN field is disabled and the Login and Register buttons
        // are hidden; only Cancel brings them back.
        assertFalse(activity.findViewById(R.id.edtUserId).isEnabled());
        assertFalse(activity.findViewById(R.id.btnLogin).isShown());
        assertFalse(activity.findViewById(R.id.btnRegisterOnline).isShown());

        ((EditText) activity.findViewById(R.id.edtOtp)).setText(LoginFlow.smsOtp(LoginFlow.PRAN));
        activity.findViewById(R.id.btnSubmit).performClick();
        // Submission goes over the network, so the test polls until an activity start is recorded;
        // peek leaves the intent queued for the read below.
        assertTrue(Idle.until(() -> shadowOf(activity).peekNextStartedActivity() != null));

        // The token the stand-in issued is kept under accessToken and was accepted by the home call.
        assertEquals(LoginFlow.PRAN, Backend.server().tokens.pran(NSDLApplication.accessToken));
        // getNextStartedActivity consumes the recorded intent, unlike peekNextStartedActivity
        // above.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity1.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pranChecks() {
        MainActivity activity = LoginFlow.openLogin();
        // Each case is refused by a local check during the click, so no wait is needed. A
        // whitespace-only PRAN counts as empty, 11 digits fails the length check, and a
        // 12-character value with "!" or an inner space fails the later checks.
        assertEquals("Please enter PRAN", loginMessage(activity, "  "));
        assertEquals("PRAN length must be 12 characters", loginMessage(activity, "11001234567"));
        assertEquals("PRAN should not contain special characters", loginMessage(activity, "11001234567!"));
        assertEquals("PRAN should not contain spaces", loginMessage(activity, "1100 1234567"));
        // None of the refused PRANs opened the OTP panel.
        assertFalse(activity.findViewById(R.id.otpData).isShown());
    }

    @Test
    public void unknownPranGetsTheFieldError() {
        MainActivity activity = LoginFlow.openLogin();
        ((EditText) activity.findViewById(R.id.edtUserId)).setText("999999999999");
        activity.findViewById(R.id.btnLogin).performClick();
        // This PRAN passes every local check, so the refusal is the server's reply and must be
        // awaited.
        assertTrue(Idle.until(() -> Idle.dialogText().contains("The PRAN entered is not registered for APY")));
        assertFalse(activity.findViewById(R.id.otpData).isShown());
    }

    @Test
    public void otpChecksAndWrongOtp() {
        MainActivity activity = LoginFlow.openLogin();
        assertTrue(LoginFlow.requestOtp(activity, LoginFlow.PRAN));
        EditText otp = activity.findViewById(R.id.edtOtp);

        // An empty OTP and a 5-digit OTP are both refused locally, each with its own popup text.
        otp.setText("");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter OTP", popupText());
        otp.setText("12345");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("OTP must be of 6 digits", popupText());

        String right = LoginFlow.smsOtp(LoginFlow.PRAN);
        // Builds a well-formed but wrong OTP: the right one plus one, wrapped by % 1000000 and
        // padded to six digits. For example, 042317 gives 042318, and 999999 wraps to 000000.
        otp.setText(String.format("%06d", (Integer.parseInt(right) + 1) % 1000000));
        activity.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Idle.until(() -> Idle.dialogText().contains("The OTP entered is incorrect")));
        // After a wrong OTP, the Submit button stays shown and no activity starts, so the member
        // can try again.
        assertTrue(activity.findViewById(R.id.btnSubmit).isShown());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void regenerateCancelRememberAndClearIcon() {
        MainActivity activity = LoginFlow.openLogin();
        ((CheckBox) activity.findViewById(R.id.chkRemember)).setChecked(true);
        assertTrue(LoginFlow.requestOtp(activity, LoginFlow.PRAN));
        // The mobile number comes from the member's record, and lastSms gives the latest text sent
        // to it; first keeps the OTP message so a later change can be detected.
        String mobile = Backend.server().data.member(LoginFlow.PRAN).optString("mobile");
        String first = Backend.server().lastSms(mobile);

        // Regenerate: the typed OTP is cleared and the stand-in texts a new one.
        EditText otp = activity.findViewById(R.id.edtOtp);
        otp.setText("111111");
        // Regenerate empties the OTP field at once, during the click, while the new text comes
        // later.
        activity.findViewById(R.id.btnRegenerateOtp).performClick();
        assertEquals("", otp.getText().toString());
        // Polls until the latest text to the member's mobile differs from the first one.
        assertTrue(Idle.until(() -> !first.equals(Backend.server().lastSms(mobile))));

        // Cancel: back to the PRAN step.
        otp.setText("222222");
        // Cancel returns to the PRAN step and also empties the OTP field.
        activity.findViewById(R.id.btnCancel).performClick();
        assertFalse(activity.findViewById(R.id.otpData).isShown());
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
        assertTrue(activity.findViewById(R.id.edtUserId).isEnabled());
        assertEquals("", otp.getText().toString());

        // Remember PRAN: kept, and filled in on the next visit.
        assertEquals(LoginFlow.PRAN, activity.getSharedPreferences("mypre", Context.MODE_PRIVATE).getString("username", null));
        // A fresh MainActivity prefills the PRAN because the remember box was ticked before the
        // OTP request.
        MainActivity again = LoginFlow.openLogin();
        ClearableEditText pran = again.findViewById(R.id.edtUserId);
        assertEquals(LoginFlow.PRAN, pran.getText().toString());

        // Clear icon: shown while the focused field has text; a tap on it empties the field.
        pran.requestFocus();
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // clear icon.
        assertNotNull(pran.getCompoundDrawables()[2]);
        long now = SystemClock.uptimeMillis();
        // width - 1 is the rightmost pixel, where the clear icon sits; y = 1 stays inside the
        // view.
        float x = pran.getWidth() - 1;
        // A DOWN and an UP at the same time and spot make a tap. The final 0 is the meta state.
        pran.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        pran.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals("", pran.getText().toString());
        // Once the field is empty, the icon is removed again.
        assertNull(pran.getCompoundDrawables()[2]);
    }

    /**
     * Types the PRAN, taps Login and returns the popup text, so it only works for checks that show
     * their popup during the click.
     */
    private static String loginMessage(MainActivity activity, String pran) {
        ((EditText) activity.findViewById(R.id.edtUserId)).setText(pran);
        activity.findViewById(R.id.btnLogin).performClick();
        return popupText();
    }

    /* The text of the message popup just shown. */
    private static String popupText() {
        // Reads the disclamor_text view of the most recently shown dialog, whether or not that
        // dialog has since been dismissed.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.disclamor_text)).getText().toString();
    }
}
