/*
 * Checks the home screen reached by logging in through LoginFlow against the Backend server. It
 * covers the member's name, holdings, scheme shares and scheme list, then logout by back press, by
 * the toolbar menu and after ten minutes without input, and finally each drawer entry. Logout is
 * proved two ways: the app's account data is cleared, and a later home call, made by
 * laterCallStatus with the token the app still holds, gets status 99996 from the server. Fragments
 * are read from the content_main container. A @Before resets the static AppState flag so that each
 * test starts as a new process would.
 */
package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.grievance.GrievanceFragment;
import app.grievance.LoginFragment;
import app.grievance.SohFragment;
import app.grievance.StatementFragment;
import app.request.OpenConnectionTask;
import app.util.AppState;
import app.util.ApplicationHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import support.Idle;
import support.LoginFlow;

/* Home after login, logout (menu, back, inactivity) and the drawer, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void freshStart() {
        // A new process starts with no earlier logout recorded (AppState is static).
        AppState.comingBack = false;
    }

    @Test
    public void homeShowsMembersNameAndHoldings() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);

        // stubs/data/members.json: Ramesh Kumar, holdings 32819.31 + 4176.05, 577.00 in transit.
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertEquals("Ramesh Kumar", text(nav.getHeaderView(0), R.id.welcomeUserName));
        assertEquals("Ramesh Kumar", text(home, R.id.user_name));
        assertEquals(LoginFlow.PRAN, text(home, R.id.pran));
        // The total is 32819.31 + 4176.05 = 36995.36, shown with a thousands separator and two
        // decimals.
        assertEquals("Rs. 36,995.36", text(home, R.id.total_holdings_main));
        assertEquals("Total holdings as on 28-Mar-2024", text(home, R.id.total_holding_date));
        assertEquals("Tier I Holdings", text(home, R.id.label_holding));
        assertEquals("Rs. 36,995.36", text(home, R.id.holding_value));
        assertEquals("Rs. 577.00", text(home, R.id.transit_value));

        TableLayout legend = home.findViewById(R.id.child_layout);
        assertEquals(2, legend.getChildCount());
        assertEquals("APY Scheme - Central Govt", ((TextView) ((TableRow) legend.getChildAt(0)).getChildAt(1)).getText().toString());
        // Each share is its value over the total: 32819.31 / 36995.36 ≈ 88.71%.
        assertEquals("88.71%", ((TextView) ((TableRow) legend.getChildAt(0)).getChildAt(2)).getText().toString());
        // 4176.05 / 36995.36 ≈ 11.29%, so the two shares add up to 100%.
        assertEquals("11.29%", ((TextView) ((TableRow) legend.getChildAt(1)).getChildAt(2)).getText().toString());

        ListView list = home.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built straight from the adapter for position 1, the second scheme, without
        // scrolling the list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("APY Scheme - State Govt", text(row, R.id.scheme_name));
        assertEquals("210.1000", text(row, R.id.unit_value));
        assertEquals("19.8765", text(row, R.id.nav_value));
        assertEquals("Rs. 4,176.05", text(row, R.id.amount_value));

        // The view made again with new scheme values shows the new shares.
        SohFragment soh = (SohFragment) content(home);
        // Setting the second scheme to the first one's value makes each of them half of 65638.62.
        soh.schemes.get(1).setValue("32819.31");
        // Detaching and then attaching makes the fragment build its view again, so the changed
        // schemes are read.
        home.getSupportFragmentManager().beginTransaction().detach(soh).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(soh).commitNow();
        legend = home.findViewById(R.id.child_layout);
        // An exact half is shown as 50%, with no decimals.
        assertEquals("50%", ((TextView) ((TableRow) legend.getChildAt(1)).getChildAt(2)).getText().toString());
    }

    @Test
    public void logoutAsksFirstThenEndsTheSessionAndReturnsToLogin() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);

        // Back on home asks first; cancelling stays on home.
        home.onBackPressed();
        assertTrue(Idle.dialogText().contains("Are you sure you want to logout?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling leaves the holdings fragment in place.
        assertTrue(content(home) instanceof SohFragment);

        // The toolbar menu's logout asks the same, and confirming logs out.
        home.toolbar.getMenu().performIdentifierAction(R.id.action_logout, 0);
        assertTrue(Idle.dialogText().contains("Are you sure you want to logout?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_button).performClick();
        // Confirming starts the login activity, and the wait is for that start.
        assertTrue(Idle.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        // Once logout has gone through, the account data held by ApplicationHelper is gone.
        assertEquals(null, ApplicationHelper.getInstance().accountData);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("comingBack"));
        MainActivity login = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The user id field may not exist at once, so the test waits for it before checking the
        // login button.
        assertTrue(Idle.until(() -> login.findViewById(R.id.edtUserId) != null));
        assertTrue(login.findViewById(R.id.btnLogin).isShown());

        // A home call made after logout, with the token the app still holds, is answered with
        // status 99996.
        assertEquals("99996", laterCallStatus(login));
    }

    @Test
    public void tenMinutesWithoutInputLogOut() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // The app compares wall-clock HH:mm:ss stamps: a zone where it is noon now keeps the
            // ten minutes below clear of midnight.
            int noon = (int) (12 * 3600000L - System.currentTimeMillis() % 86400000L);
            // For example, at 03:00 UTC (10800000 ms into the day) the offset is 43200000 −
            // 10800000 = 32400000, nine hours east, which makes local time 12:00; at 20:00 UTC the
            // offset is −28800000.
            TimeZone.setDefault(new SimpleTimeZone(noon, "noon"));
            MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);

            // Ten minutes pass on the wall clock and on the looper's clock without any input.
            TimeZone.setDefault(new SimpleTimeZone(noon + 600000, "noon+10"));
            // The zone moves ten minutes ahead while the looper runs the same ten minutes, so both
            // the app's timer and its HH:mm:ss comparison see ten minutes gone.
            Idle.forMillis(600000);

            // Inactivity swaps the home content for the login fragment inside the same activity,
            // unlike the menu logout, which starts the login activity.
            assertTrue(Idle.until(() -> content(home) instanceof LoginFragment));
            assertTrue(Idle.until(() -> home.findViewById(R.id.edtUserId) != null));
            assertEquals(null, ApplicationHelper.getInstance().accountData);
            assertEquals("99996", laterCallStatus(home));
        } finally {
            // The default zone belongs to the whole JVM, so it is restored even when an assertion
            // fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreens() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);

        // Each entry swaps the content_main fragment and sets the toolbar title.
        drawer(home, R.id.action_stmt_tran);
        assertTrue(Idle.until(() -> content(home) instanceof StatementFragment));
        assertEquals("SOT", home.toolbarTitle.getText().toString());

        drawer(home, R.id.action_home);
        assertTrue(Idle.until(() -> content(home) instanceof SohFragment));
        assertEquals("Home", home.toolbarTitle.getText().toString());

        drawer(home, R.id.nav_grievance);
        assertTrue(Idle.until(() -> content(home) instanceof GrievanceFragment));
        assertEquals("Raise Grievance", home.toolbarTitle.getText().toString());

        // ePRAN: the download dialog, at once on this API level and after a storage grant.
        drawer(home, R.id.nav_epran);
        assertTrue(Idle.dialogText().contains("Do you want to download your ePRAN?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Request code 30000 with a storage grant brings back the same download question.
        home.onRequestPermissionsResult(30000, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Idle.dialogText().contains("Do you want to download your ePRAN?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        drawer(home, R.id.nav_calculator);
        assertTrue(Idle.dialogText().contains("Upgrade Pension"));
        // Upgrade in the calculator dialog starts ApyCalculatorActivity with Calculator set to
        // Upgrade.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpgrade).performClick();
        assertStarted(home, ApyCalculatorActivity.class, "Upgrade");

        drawer(home, R.id.action_logout);
        // The drawer's logout asks the same question as the toolbar menu and the back press.
        assertTrue(Idle.dialogText().contains("Are you sure you want to logout?"));
    }

    /* A tap on a drawer entry. */
    private static void drawer(MainActivity1 home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        // Running the looper for 100 ms lets the fragment change and the title update happen
        // before the caller checks them.
        Idle.forMillis(100);
    }

    private static void assertStarted(Activity from, Class<?> screen, String calculator) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(calculator, next.getStringExtra("Calculator"));
    }

    /* The status of a home call made afterwards with the access token the app still holds. */
    private static String laterCallStatus(Activity activity) {
        String[] reply = new String[1];
        // The static status is emptied first, so a value from an earlier call cannot pass for this
        // one's.
        NSDLApplication.statusCode = "";
        // The task reads the service to call from this static field.
        OpenConnectionTask.serviceName = "soh_2.00.00";
        // An anonymous subclass records the result; the one-element array lets the callback write
        // a value that this method can read.
        new OpenConnectionTask(activity) {
            @Override
            public void onResult(String result) {
                reply[0] = result;
            }
        }.execute();
        // The wait ends when any result arrives, and the status code set during the call is then
        // returned.
        Idle.until(() -> reply[0] != null);
        return NSDLApplication.statusCode;
    }

    private static Fragment content(MainActivity1 home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as above, for a view such as a drawer header or a list row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
