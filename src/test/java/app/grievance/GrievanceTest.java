/*
 * Robolectric tests of the grievance screen in the home activity. After openGrievanceScreen logs
 * in and opens it, the click, type and choose helpers act on views found through the shared home
 * field. They pause with Idle so posted work runs, and popups are read back through
 * Idle.dialogText or shownDialogTexts. One test raises an enquiry and finds it by token and by
 * date range; two walk the field checks in the order the screen reports them. The last binds
 * GrievanceStatusAdapter directly to check that a reused row follows its grievance.
 */
package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.adapters.GrievanceStatusAdapter;
import app.util.AppState;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;
import nsdl.npslite.model.GrievanceDtlsForm;
import support.Idle;
import support.LoginFlow;

/* Raising an enquiry or grievance through the stand-in, then finding it by token and by date. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceTest {
    /**
     * Set only by openGrievanceScreen. Every helper reads views through it, so tests that use them
     * must call that first.
     */
    private MainActivity1 home;

    /* Spinners select as on a device: Robolectric otherwise also calls the listener directly. */
    @Before
    public void realSpinnerSelection() {
        // Set before each test and cleared after it, because system properties are JVM-wide and
        // would otherwise carry into other test classes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void raiseEnquiryThenFindItByTokenAndDateAndOpenDetails() {
        openGrievanceScreen();
        click(R.id.rabEnquiery);
        choose(R.id.spnSelectCatagory, "Contribution");
        choose(R.id.spnSelectSubCatagory, "Contribution not shown in account");
        // Choosing this sub-category brings up an FAQ popup; pressing not-satisfied carries on to
        // the raise form.
        assertTrue(Idle.until(() -> Idle.dialogText().contains("within three working days")));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnEnqNotSatisfied).performClick();
        choose(R.id.spnRaisedAgainst, "APY Service Provider");
        choose(R.id.spnRaisedAgainstEntityId, "6000123 - State Bank of India, Pune Main Branch");
        type(R.id.edtGrievanceDescp, "My March contribution is not shown");
        type(R.id.editMobileNo, "9876543210");
        click(R.id.btnGrivSubmit);
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("Your token number is")));
        // The token is the ten digits between "is" and "Please note" in the success popup text.
        Matcher token = Pattern.compile("is (\\d{10}) Please note").matcher(Idle.dialogText());
        assertTrue(token.find());

        click(R.id.btnGrievStatusView);
        click(R.id.rbtnTokenNo);
        type(R.id.edtGravUsingTokenNo, token.group(1));
        click(R.id.btnStatusViewSubmit);
        // Waits for a result row's expand link, which needs the server's answer to be shown.
        assertTrue(Idle.until(() -> home.findViewById(R.id.txtGrievanceMore).isShown()));
        click(R.id.txtGrievanceMore);
        assertEquals(token.group(1), text(R.id.txtTokenValue));
        assertEquals("Open", text(R.id.txtGrvStatusvalue));
        // The receipt date must be today in dd/MM/yyyy, which marks the grievance just raised.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(R.id.txtGravReceiptDateValue));

        // Tapping the token opens the details view. It fills in later, so its status is polled.
        click(R.id.txtTokenValue);
        assertTrue(Idle.until(() -> "Open".equals(text(R.id.txtDetailsStatus))));
        assertEquals("Contribution - Contribution not shown in account", text(R.id.txtDetailsCategory));
        assertEquals("My March contribution is not shown", text(R.id.txtDetailsDescription));
        click(R.id.btnDetailsBack);
        // After back, the details view is gone from the hierarchy, so text() returns null.
        assertNull(home.findViewById(R.id.txtDetailsStatus));

        click(R.id.rbtnDate);
        LocalDate today = LocalDate.now();
        // The range runs from day 1, month 1 of the current year to today's day, month and year,
        // so it covers the grievance raised above.
        type(R.id.edtFromDateDD, "1");
        type(R.id.edtFromDateMM, "1");
        type(R.id.edtFromDateYYYY, String.valueOf(today.getYear()));
        type(R.id.edtToDateDD, String.valueOf(today.getDayOfMonth()));
        type(R.id.edtToDateMM, String.valueOf(today.getMonthValue()));
        type(R.id.edtToDateYYYY, String.valueOf(today.getYear()));
        click(R.id.btnStatusViewSubmit);
        assertTrue(Idle.until(() -> home.findViewById(R.id.txtGrievanceMore).isShown()));
        click(R.id.txtGrievanceMore);
        assertEquals(token.group(1), text(R.id.txtTokenValue));
    }

    @Test
    public void raiseFormChecksAndChoices() {
        openGrievanceScreen();
        AppState.grievanceType = ""; // as when the app has just started
        click(R.id.btnGrivSubmit);
        // Only the first line of the popup text is compared.
        assertEquals("Please select the type", Idle.dialogText().split("\n")[0]);
        click(R.id.chkPreviousToken);
        // Ticking previous token before any category is chosen is refused with a popup, and the
        // box is left unticked.
        assertTrue(Idle.dialogText().startsWith("Please select the category and sub-category first"));
        assertFalse(((CheckBox) home.findViewById(R.id.chkPreviousToken)).isChecked());

        // An answered enquiry: "satisfied" thanks the member and clears the form.
        click(R.id.rabEnquiery);
        choose(R.id.spnSelectCatagory, "PRAN Card");
        choose(R.id.spnSelectSubCatagory, "PRAN card not received");
        assertTrue(Idle.until(() -> Idle.dialogText().contains("The ePRAN can be downloaded")));
        Dialog faq = ShadowDialog.getLatestDialog();
        // Kept in faq so its own state can be checked after later dialogs become the latest one.
        faq.findViewById(R.id.btnEnqSatisfied).performClick();
        assertTrue(Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // A short pause lets the remaining dismissal work run before the FAQ's own state is
        // checked.
        Idle.forMillis(100);
        assertFalse(faq.isShowing());
        // The thank-you text is searched for among all dialogs still showing, not only the latest
        // one.
        assertTrue(shownDialogTexts().contains("Thank you"));
        // The form is reset: the category goes back to its first entry and raised-against drops to
        // a single entry.
        assertEquals("Select Category", ((Spinner) home.findViewById(R.id.spnSelectCatagory)).getSelectedItem().toString());
        assertEquals(1, ((Spinner) home.findViewById(R.id.spnRaisedAgainst)).getCount());

        // A grievance without an FAQ goes straight to "raised against"; an office entity fills
        // the read-only id field.
        click(R.id.rabGrav);
        // Waits out any progress dialog that the type switch brings up before the category is
        // picked.
        waitForServer();
        choose(R.id.spnSelectCatagory, "Contribution");
        // Each failed submit reports the first missing field, in this order: sub-category, raised
        // against, entity ID, description.
        click(R.id.btnGrivSubmit);
        assertEquals("Please select the sub-category", Idle.dialogText().split("\n")[0]);
        choose(R.id.spnSelectSubCatagory, "Contribution debited but not credited");
        click(R.id.btnGrivSubmit);
        assertEquals("Please select raised against", Idle.dialogText().split("\n")[0]);
        choose(R.id.spnRaisedAgainst, "APY Service Provider");
        click(R.id.btnGrivSubmit);
        assertEquals("Please select the raised against entity ID", Idle.dialogText().split("\n")[0]);
        // An office entry needs no entity pick. The read-only ID field is filled with the office's
        // code and name, so the next error is the description.
        choose(R.id.spnRaisedAgainst, "Central Recordkeeping Agency");
        assertEquals("CRA001 : Central Recordkeeping Agency, Mumbai", text(R.id.edtGrievanceAgainstID));
        click(R.id.btnGrivSubmit);
        assertEquals("Please enter the description", Idle.dialogText().split("\n")[0]);

        type(R.id.edtGrievanceDescp, "Debited twice");
        type(R.id.editAckTransNo, "123456789");
        click(R.id.btnGrivSubmit);
        // A nine-digit acknowledgement ID is refused and the field is emptied. The ten-digit one
        // typed later passes.
        assertEquals("Please enter a valid acknowledgement / transaction ID", Idle.dialogText().split("\n")[0]);
        assertEquals("", text(R.id.editAckTransNo));
        type(R.id.editEmailID, "not-an-email");
        click(R.id.btnGrivSubmit);
        assertEquals("Please enter a valid email ID", Idle.dialogText().split("\n")[0]);
        // A number starting with 0 is refused, while the first test's 9876543210 was accepted.
        type(R.id.editMobileNo, "0123456789");
        click(R.id.btnGrivSubmit);
        assertEquals("Please enter a valid mobile number", Idle.dialogText().split("\n")[0]);

        // Valid: raised, and then listed as a previous token of the same sub-category.
        type(R.id.editAckTransNo, "1234567890");
        type(R.id.editEmailID, "ramesh@example.com");
        click(R.id.btnGrivSubmit);
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("Your token number is")));
        Matcher token = Pattern.compile("is (\\d{10}) ").matcher(Idle.dialogText());
        assertTrue(token.find());
        // Closing the popup and choosing grievance again starts a fresh form, with the same
        // category and sub-category picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_close_popup).performClick();
        click(R.id.rabGrav);
        waitForServer();
        choose(R.id.spnSelectCatagory, "Contribution");
        choose(R.id.spnSelectSubCatagory, "Contribution debited but not credited");
        // More than one raised-against entry shows that the sub-category's data has loaded before
        // the previous-token box is ticked.
        assertTrue(Idle.until(() -> ((Spinner) home.findViewById(R.id.spnRaisedAgainst)).getCount() > 1));
        click(R.id.chkPreviousToken);
        assertTrue(Idle.until(() -> home.findViewById(R.id.linearPreviousToken).isShown()));
        // The new token is the second spinner item, after the first entry.
        assertEquals(token.group(1), ((Spinner) home.findViewById(R.id.spnPrevToken)).getItemAtPosition(1));
    }

    @Test
    public void statusSearchChecksAndUnknownToken() {
        openGrievanceScreen();
        click(R.id.btnGrievStatusView);
        click(R.id.rbtnTokenNo);
        click(R.id.btnStatusViewSubmit);
        assertEquals("Please enter the token number", Idle.dialogText().split("\n")[0]);
        // Seven digits fail the format check. A well-formed but unknown token reaches the server
        // and gets a not-found popup.
        type(R.id.edtGravUsingTokenNo, "1234567");
        click(R.id.btnStatusViewSubmit);
        assertEquals("Please enter a proper token number", Idle.dialogText().split("\n")[0]);
        type(R.id.edtGravUsingTokenNo, "9999999999");
        click(R.id.btnStatusViewSubmit);
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("No grievance found for token number 9999999999")));

        click(R.id.rbtnDate);
        click(R.id.btnStatusViewSubmit);
        assertEquals("Please enter the date", Idle.dialogText().split("\n")[0]);
        // Day 0 together with month 13 shows only the date error, so the day is checked first and
        // the bad From day is cleared.
        type(R.id.edtFromDateDD, "0");
        type(R.id.edtFromDateMM, "1");
        type(R.id.edtFromDateYYYY, "2020");
        type(R.id.edtToDateDD, "31");
        type(R.id.edtToDateMM, "13");
        type(R.id.edtToDateYYYY, "2020");
        click(R.id.btnStatusViewSubmit);
        assertEquals("Please enter a valid value for date", Idle.dialogText().split("\n")[0]);
        assertEquals("", text(R.id.edtFromDateDD));
        type(R.id.edtFromDateDD, "1");
        click(R.id.btnStatusViewSubmit);
        assertEquals("Please enter a valid value for month", Idle.dialogText().split("\n")[0]);
        type(R.id.edtToDateMM, "12");
        // A two-digit year fails the year check. With 2020 the range is valid but matches nothing.
        type(R.id.edtToDateYYYY, "24");
        click(R.id.btnStatusViewSubmit);
        assertEquals("Please enter correct year", Idle.dialogText().split("\n")[0]);
        type(R.id.edtToDateYYYY, "2020");
        click(R.id.btnStatusViewSubmit);
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("No grievance found for the given dates")));
    }

    /* A status row recycled between a resolved and an open grievance shows only what its grievance has. */
    @Test
    public void recycledStatusRowFollowsItsGrievance() {
        // A bare Activity is enough, because the adapter is only given a context and a list.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GrievanceDtlsForm open = new GrievanceDtlsForm();
        open.setTokenNumber("1000000002");
        GrievanceDtlsForm resolved = new GrievanceDtlsForm();
        resolved.setTokenNumber("1000000001");
        resolved.setClosingRem("Contribution credited");
        GrievanceStatusAdapter adapter = new GrievanceStatusAdapter(activity, Arrays.asList(open, resolved));
        GrievanceStatusAdapter.GrievanceViewHolder row =
                (GrievanceStatusAdapter.GrievanceViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Position 1 is the resolved grievance with a closing remark. Binding the open one next
        // must clear the remark text, and binding the resolved one again must make the label
        // visible again.
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 0);
        assertEquals("", row.resolutionRemarkValue.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.resolutionRemarkLabel.getVisibility());
    }

    /* Logs in and opens "raise grievance" from the drawer. */
    private void openGrievanceScreen() {
        home = LoginFlow.logIn(LoginFlow.PRAN);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_grievance));
        // The pause lets the fragment transaction from the drawer item run before any view is
        // looked up.
        Idle.forMillis(100);
    }

    private void click(int id) {
        // Every click is followed by 100 ms of idle time, so handlers and posted UI work finish
        // before the next step.
        home.findViewById(id).performClick();
        Idle.forMillis(100);
    }

    private void type(int id, String value) {
        ((EditText) home.findViewById(id)).setText(value);
    }

    /**
     * Returns null when the view is not in the hierarchy, which the details-back check relies on.
     */
    private String text(int id) {
        View view = home.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /* Waits for the spinner to list the item (its data comes from the stand-in), then picks it. */
    private void choose(int id, String item) {
        Spinner spinner = home.findViewById(id);
        // The item text doubles as the failure message, naming an item that never appeared.
        assertTrue(item, Idle.until(() -> position(spinner, item) >= 0));
        // With real spinner selection on, the listener is reached through the main looper, so the
        // pause below lets it run.
        spinner.setSelection(position(spinner, item));
        Idle.forMillis(100);
    }

    /* Waits until no progress dialog shows, i.e. the stand-in's answer has been shown. */
    private static void waitForServer() {
        assertTrue(Idle.until(() -> {
            // Any ProgressDialog still showing keeps the wait going. The result is also true when
            // no dialog was ever shown.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        }));
    }

    /* The texts of every dialog still showing, one per line. */
    private static String shownDialogTexts() {
        StringBuilder texts = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts.toString();
    }

    /**
     * Walks the view tree depth first. Buttons and EditTexts extend TextView, so their texts are
     * collected too.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // String.valueOf compares items by their string form and turns null items into "null".
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(item)) {
                return i;
            }
        }
        // -1 means the item is not listed yet, and choose keeps polling until it is.
        return -1;
    }
}
