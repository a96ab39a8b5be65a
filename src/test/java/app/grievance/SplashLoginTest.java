/*
 * Covers MainActivity's cold start. A splash with the title and no action bar appears first, and
 * the login form replaces it after 3000 ms of simulated time. That switch still happens when the
 * activity is stopped in the background while the delay runs out. DebuggerDetector.isBeingTraced
 * reports false in the test JVM.
 */
package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.security.DebuggerDetector;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity;
import support.Backend;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class SplashLoginTest {

    @Test
    public void launchShowsSplashThenLoginScreen() {
        // Starts the local backend before the activity launches, so any request the screen makes
        // goes to it.
        Backend.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Atal Pension Yojana", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        assertFalse(activity.getSupportActionBar().isShowing());
        // The PRAN field is absent, not just hidden, so the login layout is not in place during
        // the splash.
        assertNull(activity.findViewById(R.id.edtUserId));

        // Advances the looper clock past the splash delay.
        Idle.forMillis(3000);

        View pran = activity.findViewById(R.id.edtUserId);
        assertTrue(pran.isShown());
        assertEquals("PRAN", ((TextView) pran).getHint().toString());
        assertEquals("Login", ((TextView) activity.findViewById(R.id.btnLogin)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnLogin).isShown());
        assertTrue(activity.findViewById(R.id.btnRegisterOnline).isShown());
        assertTrue(activity.findViewById(R.id.chkRemember).isShown());
        assertFalse(activity.findViewById(R.id.otpData).isShown());
    }

    @Test
    public void splashLeftInTheBackgroundStillGivesWayToLogin() {
        Backend.server();
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class).setup();
        // Pauses, saves state and stops the activity, as when the app goes to the background. The
        // 3000 ms then pass while it is stopped.
        launch.pause().saveInstanceState(new Bundle()).stop();
        Idle.forMillis(3000);
        MainActivity activity = launch.start().resume().get();
        // After the restart, a short idle is enough for the login form to show.
        Idle.forMillis(100);
        assertTrue(activity.findViewById(R.id.edtUserId).isShown());
    }

    @Test
    public void isBeingTracedIsFalseWithoutTracer() throws Exception {
        assertFalse(DebuggerDetector.isBeingTraced());
    }
}
