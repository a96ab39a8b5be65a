/*
 * Robolectric tests for screens opened from the home drawer. Each test logs in with LoginFlow,
 * opens an item through drawer, and waits with Idle.until until shown returns the expected
 * fragment with a built view. It then compares text views with the Backend server's member data or
 * with fixed strings. The ePRAN test uses confirm for the yes-then-popup step and saved to read
 * the written file, and also checks the notification and its viewer intent. The last test stops
 * the server to reach the timeout popup.
 */
package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;
import stub.Pdf;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* The drawer's account screens: account details, ePRAN download, recent contributions. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Returns the fragment now in the home content container, or null before any has been added.
     */
    static Fragment shown(MainActivity1 home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Calls the activity's item handler with the menu item directly, so the drawer never has to be
     * opened.
     */
    static void drawer(MainActivity1 home, int itemId) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
    }

    /* Taps Yes in the confirm dialog just shown; true once a popup with the expected text shows. */
    static boolean confirm(int expected) {
        // The latest dialog must be the confirmation at call time. The expected text is resolved
        // through that dialog's context before the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        String text = ShadowDialog.getLatestDialog().getContext().getString(expected);
        return Idle.until(() -> Idle.dialogText().contains(text));
    }

    /**
     * Lists PDFs under the app's own external Downloads/APY folder whose names begin with prefix.
     * listFiles gives null when the folder is missing; this becomes an empty array, so length
     * checks report zero instead of throwing.
     */
    static File[] saved(Context context, String prefix) {
        File[] files = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY")
                .listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".pdf"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void accountDetailsShowTheMembersSummary() throws Exception {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        drawer(home, R.id.nav_account_details);
        // Waiting for getView() as well as the fragment type makes sure the view exists before its
        // texts are read.
        assertTrue(Idle.until(() -> shown(home) instanceof AccountDetailsFragment && shown(home).getView() != null));

        View screen = shown(home).getView();
        JSONObject member = Backend.server().data.member(LoginFlow.PRAN);
        assertEquals(home.getString(R.string.title_acc_details), home.toolbarTitle.getText().toString());
        assertEquals(LoginFlow.PRAN, text(screen, R.id.pran_value));
        assertEquals(member.getString("name"), text(screen, R.id.name_label_value));
        // The address is compared as one whole literal string rather than taken from the member
        // data.
        assertEquals("12 Gandhi Road Shivaji Nagar Pune Maharashtra India 411005", text(screen, R.id.address_value));
        assertEquals(member.getString("mobile"), text(screen, R.id.mobile_no_value));
        assertEquals(member.getString("email"), text(screen, R.id.email_id_value));
        assertEquals("Active", text(screen, R.id.tier_status_value));
        assertEquals("APY-SP Name", text(screen, R.id.cho_name));
        assertEquals(member.getJSONObject("serviceProvider").getString("name"), text(screen, R.id.cho_name_value));
        assertEquals(home.getString(R.string.lbl_ad_monthly), text(screen, R.id.txtContriFrequencyValue));
        assertEquals("Auto Choice", text(screen, R.id.scheme_choice_value));
        // Amounts read as the rupee resource, one space, then the number.
        assertEquals(home.getString(R.string.Rs) + " 5000", text(screen, R.id.cbo_reg_no_value));
        assertEquals(home.getString(R.string.Rs) + " 577", text(screen, R.id.cbo_name_value));
    }

    @Test
    public void epranIsSavedNotifiedAndOfferedToAPdfViewer() throws Exception {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        drawer(home, R.id.nav_account_details);
        assertTrue(Idle.until(() -> shown(home) instanceof AccountDetailsFragment && shown(home).getView() != null));

        // From the account details button (no storage request from API 30 on).
        shown(home).getView().findViewById(R.id.btnDownloadEpran).performClick();
        assertTrue(confirm(R.string.lbl_pay_pdf_downloaded));
        // Exactly one file with this prefix shows that the download wrote once.
        File[] files = saved(home, "E-PRAN_VIEW");
        assertEquals(1, files.length);
        // Pdf.text pulls the text out of the saved bytes, so the PRAN and name are checked inside
        // the document itself.
        String pdf = Pdf.text(Files.readAllBytes(files[0].toPath()));
        assertTrue(pdf.contains(LoginFlow.PRAN));
        assertTrue(pdf.contains("Ramesh Kumar"));

        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looked up by id 101 on the shadow notification manager. Null would mean nothing was
        // posted under that id.
        Notification posted = shadowOf(notifications).getNotification(101);
        assertNotNull(posted);
        assertEquals("E-Pran Downloaded", posted.extras.getString(Notification.EXTRA_TITLE));
        // The intent saved inside the content PendingIntent must view the file as application/pdf.
        Intent viewer = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());

        // From the drawer (MainActivity1's own ePRAN dialog).
        drawer(home, R.id.nav_epran);
        // The drawer item must reach the same success popup through its own dialog.
        assertTrue(confirm(R.string.lbl_pay_pdf_downloaded));
    }

    @Test
    public void recentContributionsListTheLastTransactions() throws Exception {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        drawer(home, R.id.nav_recent_contri);
        assertTrue(Idle.until(() -> shown(home) instanceof RecentContriFragment && shown(home).getView() != null));
        assertEquals(home.getString(R.string.title_recent_contribution), home.toolbarTitle.getText().toString());

        ListView list = shown(home).getView().findViewById(R.id.listTransaction);
        JSONArray transactions = Backend.server().data.member(LoginFlow.PRAN).getJSONArray("transactions");
        // Each transaction in the server data must become one row.
        assertEquals(transactions.length(), list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so recycling cannot affect the
        // texts. Row 0 holds the debit dated 20/03/2024.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("20/03/2024", text(newest, R.id.txt_date));
        assertEquals(home.getString(R.string.lbl_lt_debit), text(newest, R.id.txt_type));
        assertEquals(home.getString(R.string.Rs) + " 2", text(newest, R.id.txt_amount));
        assertEquals("Account maintenance charges", text(newest, R.id.txt_remarks));
        View contribution = list.getAdapter().getView(1, null, list);
        assertEquals(home.getString(R.string.lbl_lt_credit), text(contribution, R.id.txt_type));
        assertEquals(home.getString(R.string.Rs) + " 577", text(contribution, R.id.txt_amount));

        // The server out of reach: the timeout popup, not a crash.
        Backend.server().stop();
        drawer(home, R.id.nav_recent_contri);
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith(home.getString(R.string.lbl_the_request_timed_out))));
    }
}
