/*
 * Covers the statement-of-transaction screen in MainActivity1. It is reached from the options menu
 * or from the download button on the first screen after login. The member picks a financial year
 * in a spinner and taps Submit. The outcomes are a saved PDF with a notification, a not-available
 * message, a session-ended popup that leads to LoginFragment, and a refusal of the prompt entry.
 * shownStatement waits until a StatementFragment is current and has a view. position finds a year
 * label in the spinner and submit selects it and taps Submit. AccountScreensTest supplies the
 * shared shown, confirm and saved helpers.
 */
package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;
import stub.Pdf;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* Statement of transaction: the year list, the confirm dialog and the statement PDF. */
@RunWith(RobolectricTestRunner.class)
public class StatementTest {

    /* The statement screen opened from the options menu, its year list built. */
    static View openFromMenu(MainActivity1 home) {
        // clickMenuItem dispatches the options item as if the member had picked it.
        shadowOf(home).clickMenuItem(R.id.action_stmt_tran);
        return shownStatement(home);
    }

    static View shownStatement(MainActivity1 home) {
        // Both conditions are needed, because the fragment can be current before its view exists.
        // Without the second check, getView below could be null.
        assertTrue(Idle.until(() -> AccountScreensTest.shown(home) instanceof StatementFragment
                && AccountScreensTest.shown(home).getView() != null));
        return AccountScreensTest.shown(home).getView();
    }

    /* Selects the year (a "YYYY-YYYY" entry, or the prompt at 0) and taps Submit. */
    static void submit(View screen, int position) {
        ((Spinner) screen.findViewById(R.id.spinner_from_year)).setSelection(position);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Compares the label with each spinner item by equals. If the year is absent, the test fails
     * with the label named instead of a position being returned.
     */
    static int position(View screen, String year) {
        Spinner years = screen.findViewById(R.id.spinner_from_year);
        for (int i = 0; i < years.getCount(); i++) {
            if (year.equals(years.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(year + " is not in the year list");
    }

    @Test
    public void statementOfAYearWithTransactionsIsSavedFromHomesDownloadButton() throws Exception {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        // After login the SohFragment is shown first; its download button is the other way into
        // the statement screen.
        assertTrue(Idle.until(() -> AccountScreensTest.shown(home) instanceof SohFragment));
        AccountScreensTest.shown(home).getView().findViewById(R.id.btnDownloadStmt).performClick();
        View screen = shownStatement(home);

        // The member's transactions fall in April 2023 - March 2024.
        submit(screen, position(screen, "2023-2024"));
        // The PDF-downloaded popup confirms the save before the files are counted.
        assertTrue(AccountScreensTest.confirm(R.string.lbl_pay_pdf_downloaded));
        File[] files = AccountScreensTest.saved(home, "TRANSACTION_STATEMENT");
        // Exactly one saved file's name holds TRANSACTION_STATEMENT.
        assertEquals(1, files.length);
        // Pdf.text extracts the text of the saved PDF so its lines can be matched.
        String pdf = Pdf.text(Files.readAllBytes(files[0].toPath()));
        assertTrue(pdf.contains("Financial year: 2023-2024"));
        assertTrue(pdf.contains("Monthly contribution for Jan 2024"));
        assertTrue(pdf.contains("Account maintenance charges"));
        // The download also posts notification 101, titled Statement Downloaded.
        Notification posted = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
        assertEquals("Statement Downloaded", posted.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void yearWithoutTransactionsAnswersNotAvailable() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        View screen = openFromMenu(home);
        Spinner years = screen.findViewById(R.id.spinner_from_year);
        // The last spinner entry is a year in which this member has no transactions.
        submit(screen, years.getCount() - 1);
        assertTrue(AccountScreensTest.confirm(R.string.sot_not_available));
        // A not-available reply saves no file.
        assertEquals(0, AccountScreensTest.saved(home, "TRANSACTION_STATEMENT").length);
    }

    @Test
    public void endedSessionPopupClosesToTheLoginScreen() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        View screen = openFromMenu(home);
        // The token is ended after the screen and its year list are up, so the statement request
        // is the one that gets refused.
        Backend.server().tokens.end(NSDLApplication.accessToken);
        submit(screen, position(screen, "2023-2024"));
        assertTrue(AccountScreensTest.confirm(R.string.session_expires));
        // Closing the session popup makes LoginFragment the current fragment inside MainActivity1;
        // no new activity is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close_popup).performClick();
        assertTrue(Idle.until(() -> AccountScreensTest.shown(home) instanceof LoginFragment));
    }

    @Test
    public void yearPromptIsRefused() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        View screen = openFromMenu(home);
        // Keeps the latest dialog, so the check at the end can show that no new dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        // Position 0 is the prompt entry, not a year.
        submit(screen, 0);
        // Gives any posted dialog or toast time to appear.
        Idle.forMillis(100);
        assertEquals(home.getString(R.string.lbl_sot_select_financial_year), ShadowToast.getTextOfLatestToast());
        // Only a toast answers the prompt; the latest dialog is unchanged.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }
}
