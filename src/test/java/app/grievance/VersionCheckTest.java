/*
 * Checks the version check that the login screen runs on opening, against the version object the
 * backend serves. setUp keeps the original minVersion and clears AppState.lastMessage. Each test
 * edits the shared object in place before opening the screen. restore puts minVersion back and
 * empties downtime, so later tests see the original reply.
 */
package app.grievance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppState;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* The version check the login screen runs when it opens, against stubs/data/version.json. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /**
     * This is the backend's own object, so a put here changes its next reply.
     */
    private JSONObject version;
    private String minVersion;

    @Before
    public void setUp() {
        version = Backend.server().data.file("version");
        minVersion = version.optString("minVersion");
        // Cleared so that the wait in currentVersionShowsNoPopup only passes once this run's check
        // has set it.
        AppState.lastMessage = "";
    }

    @After
    public void restore() throws Exception {
        version.put("minVersion", minVersion).put("downtime", "");
    }

    @Test
    public void currentVersionShowsNoPopup() {
        LoginFlow.openLogin();
        // lastMessage becoming non-empty shows the reply was handled; an empty dialog text then
        // means no popup was shown.
        assertTrue(Idle.until(() -> !AppState.lastMessage.isEmpty()));
        assertEquals("", Idle.dialogText());
    }

    @Test
    public void outdatedVersionShowsUpdatePopup() throws Exception {
        // A minimum version of 9.0 is above the app's version, so the update popup is shown.
        version.put("minVersion", "9.0");
        LoginFlow.openLogin();
        assertTrue(Idle.until(() -> Idle.dialogText().contains("A new version of the app is available")));
        assertTrue(Idle.dialogText().contains("Update"));
    }

    @Test
    public void downtimeShowsDowntimeNotice() throws Exception {
        // Any non-empty downtime text makes the screen show the maintenance notice.
        version.put("downtime", "Scheduled maintenance until 6 AM");
        LoginFlow.openLogin();
        assertTrue(Idle.until(() -> Idle.dialogText().contains("The service is down for maintenance")));
    }
}
