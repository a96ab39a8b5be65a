/*
 * Tests AadharSeedingActivity against the local backend. The screen is opened from MainActivity1's
 * drawer after login, or built directly. The flow runs from the prefilled PRAN through the Aadhaar
 * number and captcha, a consent dialog and an OTP request, to the OTP entry and a success popup
 * that finishes the activity. The tests drive the activity's own fields and read
 * captchaGenerator.answer, so the captcha is always answered correctly unless a test changes it.
 * Server messages are awaited with Idle.until, and each popup is dismissed before the next step.
 */
package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.MathCaptcha;
import nsdl.npslite.R;
import support.Backend;
import support.Idle;
import support.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class AadharSeedingTest {
    /* The Aadhaar number of LoginFlow.PRAN's member in stubs/data/members.json. */
    private static final String AADHAAR = "234567890123";

    /* Logs in and opens the screen from the drawer. */
    private static AadharSeedingActivity openFromDrawer() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction fires the drawer item as a tap would, and the home screen
        // records the intent it starts.
        drawer.getMenu().performIdentifierAction(R.id.nav_aadhaar_seeding, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        // Robolectric does not launch the recorded intent, so the activity is built from it.
        return Robolectric.buildActivity(AadharSeedingActivity.class, next).setup().get();
    }

    /* Aadhaar and captcha, then the consent dialog: ticking shows OK, which requests the OTP. */
    private static void submit(AadharSeedingActivity activity, String aadhaar) {
        activity.aadhaarInput.setText(aadhaar);
        activity.captchaInput.setText(activity.captchaGenerator.answer);
        activity.submitButton.performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        View ok = consent.findViewById(R.id.btnSeedDeclOk);
        // OK stays GONE until the declaration box is ticked.
        assertEquals(View.GONE, ok.getVisibility());
        consent.findViewById(R.id.chkDeclarationSeed).performClick();
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
    }

    private static void enterOtp(AadharSeedingActivity activity, String otp) {
        activity.otpInput.setText(otp);
        activity.submitOtpButton.performClick();
    }

    @Test
    public void seedingEndToEnd() {
        AadharSeedingActivity activity = openFromDrawer();
        assertEquals(LoginFlow.PRAN, activity.pranInput.getText().toString());
        submit(activity, AADHAAR);
        assertTrue(Idle.until(() -> Idle.dialogText().contains("OTP has been sent to the mobile number XXXXXX3210")));
        // Once the OTP is sent, the OTP layout replaces the submit layout.
        assertEquals(View.VISIBLE, activity.otpLayout.getVisibility());
        assertEquals(View.GONE, activity.submitLayout.getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        enterOtp(activity, LoginFlow.smsOtp(LoginFlow.PRAN));
        // The success message masks the Aadhaar number down to its last four digits and names the
        // PRAN.
        assertTrue(Idle.until(() -> Idle.dialogText().contains("XXXXXXXX0123 has been seeded with PRAN " + LoginFlow.PRAN)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close_popup).performClick();
        // Closing the success popup finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /* An Aadhaar number not of this PRAN and a wrong OTP get the server's messages; Resend OTP sends a new one that seeds. */
    @Test
    public void wrongAadhaarAndWrongOtpThenResend() {
        AadharSeedingActivity activity = openFromDrawer();
        // A different 12-digit number passes the local checks, so the mismatch comes from the
        // server.
        submit(activity, "345678901234");
        assertTrue(Idle.until(() -> Idle.dialogText().contains("does not match the records of this PRAN")));
        ShadowDialog.getLatestDialog().dismiss();

        submit(activity, AADHAAR);
        assertTrue(Idle.until(() -> activity.otpLayout.getVisibility() == View.VISIBLE));
        ShadowDialog.getLatestDialog().dismiss();
        String otp = LoginFlow.smsOtp(LoginFlow.PRAN);
        // Picks a wrong OTP: 000000, or 111111 when 000000 happens to be the right one.
        enterOtp(activity, otp.equals("000000") ? "111111" : "000000");
        assertTrue(Idle.until(() -> Idle.dialogText().contains("The OTP entered is incorrect")));
        ShadowDialog.getLatestDialog().dismiss();
        // A wrong OTP leaves the activity open for another try.
        assertFalse(activity.isFinishing());

        activity.cancelRequestButton.performClick();
        // Waits for both the sent popup and a new OTP, so the following entry uses the resent
        // code.
        assertTrue(Idle.until(() -> Idle.dialogText().contains("OTP has been sent") && !LoginFlow.smsOtp(LoginFlow.PRAN).equals(otp)));
        // Resending empties the OTP field.
        assertEquals("", activity.otpInput.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        enterOtp(activity, LoginFlow.smsOtp(LoginFlow.PRAN));
        assertTrue(Idle.until(() -> Idle.dialogText().contains("has been seeded")));
    }

    /* PRAN and Aadhaar presence and length, captcha empty and wrong: each refused before any request. */
    @Test
    public void inputChecks() {
        // The activity is built without an intent here, and its PRAN field is emptied first.
        Backend.server();
        AadharSeedingActivity activity = Robolectric.buildActivity(AadharSeedingActivity.class).setup().get();
        // The checks run in order: PRAN empty, PRAN of 11 digits, Aadhaar empty, Aadhaar of 11
        // digits, captcha empty and captcha wrong. Each earlier field is fixed before the next
        // check is reached.
        activity.pranInput.setText("");
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.lbl_seed_enter_pran), ShadowToast.getTextOfLatestToast());
        activity.pranInput.setText("11001234567");
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.lbl_vpf_pran_length_must_be_12_characters), ShadowToast.getTextOfLatestToast());
        activity.pranInput.setText(LoginFlow.PRAN);
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.lbl_seed_enter_aadhar), ShadowToast.getTextOfLatestToast());
        activity.aadhaarInput.setText("23456789012");
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.lbl_aadhaar_length_must_be_12_characters), ShadowToast.getTextOfLatestToast());

        activity.aadhaarInput.setText(AADHAAR);
        activity.submitButton.performClick();
        // The captcha checks use a dialog instead of a toast; its first line holds the message.
        assertEquals(activity.getString(R.string.lbl_vp_please_enter_value_for_captcha), Idle.dialogText().split("\n")[0]);
        ShadowDialog.getLatestDialog().dismiss();
        MathCaptcha before = activity.captchaGenerator;
        activity.captchaInput.setText(before.answer + "1");
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.lbl_vp_details_are_incorrect), Idle.dialogText().split("\n")[0]);
        // A wrong answer swaps in a new MathCaptcha and clears the typed answer.
        assertNotSame(before, activity.captchaGenerator);
        assertEquals("", activity.captchaInput.getText().toString());
    }
}
