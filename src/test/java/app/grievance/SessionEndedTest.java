/*
 * Logs in, ends the session's token on the backend, and then makes an account call from the
 * drawer. The app must start MainActivity with the "pop_up" extra set to "session". The login
 * screen built from that intent shows the PRAN field and the session-expired message.
 */
package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity;
import nsdl.npslite.activity.MainActivity1;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* A call with a token the stand-in has ended: the session message, and back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionEndedTest {

    @Test
    public void endedTokenLeadsBackToLoginWithSessionMessage() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        String token = NSDLApplication.accessToken;
        // The backend now maps the token to no PRAN, so the next call that carries it is refused.
        Backend.server().tokens.end(token);
        assertNull(Backend.server().tokens.pran(token));

        MenuItem accountDetails = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_account_details);
        // Calls the drawer listener directly, which issues the account-details request with the
        // ended token.
        home.onNavigationItemSelected(accountDetails);
        assertTrue(Idle.until(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The "pop_up" extra tells the login screen which message to show.
        assertEquals("session", back.getStringExtra("pop_up"));

        // Robolectric only records started activities, so the login screen is built from the
        // recorded intent.
        MainActivity login = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // Only 100 ms pass, yet the PRAN field is shown, so this launch does not wait out the 3000
        // ms splash that a cold start needs.
        Idle.forMillis(100);
        assertTrue(login.findViewById(R.id.edtUserId).isShown());
        assertTrue(Idle.dialogText().contains("Your session has expired. Please log in again."));
    }
}
