/*
 * Tests the ePRAN search screen, which takes a subscriber name, account number, date of birth and
 * a math captcha and asks the Backend server for a match. On a match, a PDF is saved under
 * Downloads/APY, a notification that opens it is posted, and the name field is cleared. With no
 * match, the server's message is shown and the input is kept. An empty name or a wrong captcha is
 * refused on the device. The open and fill helpers start the server before the activity and type
 * every field, taking the captcha answer from the screen's own generator.
 */
package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.MathCaptcha;
import nsdl.npslite.R;
import stub.Pdf;
import support.Backend;
import support.FileRoots;
import support.Idle;
import support.LoginFlow;

@RunWith(RobolectricTestRunner.class)
public class EpranSearchTest {

    /**
     * The server is started before the activity is built, so the screen's server setting already
     * points at it.
     */
    private static EpranSearchActivity open() {
        Backend.server();
        return Robolectric.buildActivity(EpranSearchActivity.class).setup().get();
    }

    private static void fill(EpranSearchActivity activity, String name, String account, String day, String month, String year) {
        activity.subNameField.setText(name);
        activity.acNumberField.setText(account);
        activity.dayField.setText(day);
        activity.monthField.setText(month);
        activity.yearField.setText(year);
        // The answer comes from the screen's current MathCaptcha, so it matches whichever captcha
        // is being shown.
        activity.captchaField.setText(activity.captchaGenerator.answer);
    }

    /* From the login screen's button: name, account, date picked, captcha; the ePRAN PDF is saved. */
    @Test
    public void matchSavesEpranPdf() throws Exception {
        FileRoots.forget();
        MainActivity login = LoginFlow.openLogin();
        login.findViewById(R.id.btnAPYInformation).performClick();
        // The login button only starts an intent, and the test builds the search activity from it.
        Intent next = shadowOf(login).getNextStartedActivity();
        EpranSearchActivity activity = Robolectric.buildActivity(EpranSearchActivity.class, next).setup().get();

        activity.findViewById(R.id.imageDOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in the picker, so 7 is August, which is read back below as 8.
        picker.updateDate(1990, 7, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.forMillis(10);
        // The day and month come back without leading zeros, giving 15/8/1990.
        assertEquals("15/8/1990", activity.dayField.getText() + "/" + activity.monthField.getText() + "/" + activity.yearField.getText());
        activity.subNameField.setText("ramesh kumar");
        activity.acNumberField.setText("30214567890");
        activity.captchaField.setText(activity.captchaGenerator.answer);
        activity.submitButton.performClick();

        String done = activity.getString(R.string.lbl_pdf_downloaded);
        assertTrue(Idle.until(() -> Idle.dialogText().contains(done)));
        File[] saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY")
                .listFiles((dir, file) -> file.startsWith("EPRAN_SEARCH") && file.endsWith(".pdf"));
        assertEquals(1, saved.length);
        String text = Pdf.text(Files.readAllBytes(saved[0].toPath()));
        // The name typed in lower case appears capitalised in the PDF, next to the PRAN the server
        // returns.
        assertTrue(text, text.contains("PRAN: 110012345678") && text.contains("Name: Ramesh Kumar"));
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(101);
        Intent view = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewing intent's data ends in the saved file's name.
        assertEquals(saved[0].getName(), view.getData().getLastPathSegment());
        // A successful search empties the name field.
        assertEquals("", activity.subNameField.getText().toString());
    }

    /* Date typed (the day and month watchers move on at two characters); no member matches. */
    @Test
    public void noMatchShowsServerMessage() {
        EpranSearchActivity activity = open();
        // Focus starts on the day field so that the watcher's move to the month can be seen.
        activity.dayField.requestFocus();
        activity.dayField.setText("16");
        assertTrue(activity.monthField.hasFocus());
        activity.monthField.setText("08");
        assertTrue(activity.yearField.hasFocus());
        // A date of 16 August, unlike the 15th used in the first test, finds no member.
        fill(activity, "Ramesh Kumar", "30214567890", "16", "08", "1990");
        activity.submitButton.performClick();

        assertTrue(Idle.until(() -> Idle.dialogText().contains("No record found")));
        // Unlike a match, a search with no match leaves the typed name in place.
        assertEquals("Ramesh Kumar", activity.subNameField.getText().toString());
    }

    /* An empty name and a wrong captcha are refused on the device; a wrong answer brings a new captcha. */
    @Test
    public void emptyFieldAndWrongCaptchaAreRefused() {
        EpranSearchActivity activity = open();
        // A name made of a single space counts as empty.
        fill(activity, " ", "30214567890", "15", "8", "1990");
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.lbl_please_enter_sub_name), Idle.dialogText().split("\n")[0]);
        ShadowDialog.getLatestDialog().dismiss();

        fill(activity, "Ramesh Kumar", "30214567890", "15", "8", "1990");
        MathCaptcha before = activity.captchaGenerator;
        // Appending a digit makes the answer wrong, whatever it was.
        activity.captchaField.setText(before.answer + "1");
        activity.submitButton.performClick();
        assertEquals(activity.getString(R.string.lbl_vp_details_are_incorrect), Idle.dialogText().split("\n")[0]);
        // A wrong answer replaces the generator and empties the captcha field, so the old answer
        // cannot be reused.
        assertNotSame(before, activity.captchaGenerator);
        assertEquals("", activity.captchaField.getText().toString());
        // No progress dialog was created, so the refusal happens before any request is made.
        assertNull(activity.progressDialog);
    }
}
