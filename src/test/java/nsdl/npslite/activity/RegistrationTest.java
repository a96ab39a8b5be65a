package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import nsdl.npslite.R;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* eAPY registration: the register-online popup's Registration screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /* The stand-in runs and the app's server setting points at it before any screen opens. */
    @Before
    public void startStandIn() {
        Backend.server();
    }

    /* The rows of the picker dialog the tap opened, once laid out. */
    static RecyclerView pickerRows(int count) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyclerView);
        // Rows exist only after the RecyclerView is laid out, so the test waits until exactly
        // count rows are there. Any other count fails the assertion.
        assertTrue(Idle.until(() -> rows.getChildCount() == count));
        return rows;
    }

    static String rowText(RecyclerView rows, int i) {
        // Reads the header text of row i; i must be below the list's child count.
        return ((TextView) rows.getChildAt(i).findViewById(R.id.txtHeader)).getText().toString();
    }

    @Test
    public void bankListFromStandInAndBankChosen() throws Exception {
        MainActivity login = LoginFlow.openLogin();
        login.findViewById(R.id.btnRegisterOnline).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOfflineLogin).performClick();
        Registration registration = PreLoginScreensTest.open(login, Registration.class);
        JSONArray banks = Backend.server().data.file("banks").getJSONArray("banks");
        // The wait ends when the screen's bankList holds as many entries as the data. By then the
        // progress dialog must be closed.
        assertTrue(Idle.until(() -> registration.bankList.size() == banks.length()));
        assertFalse(registration.progressDialog.isShowing());

        EditText bank = registration.findViewById(R.id.edtBank);
        bank.performClick();
        RecyclerView rows = pickerRows(banks.length());
        Set<String> names = new HashSet<>();
        Set<String> shown = new HashSet<>();
        // Names are compared as sets, so the rows may list the banks in any order.
        for (int i = 0; i < banks.length(); i++) {
            names.add(banks.getJSONObject(i).getString("name"));
            shown.add(rowText(rows, i));
        }
        assertEquals(names, shown);
        // Row 2 is picked, so the data needs at least three banks. The chosen text must appear in
        // the bank field, and the picker must close.
        String chosen = rowText(rows, 2);
        rows.getChildAt(2).performClick();
        assertEquals(chosen, bank.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void taxPayerYesShowsMessageAndKycOpensUidaiPage() {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        EditText taxPayer = registration.findViewById(R.id.edtTaxPayer);

        taxPayer.performClick();
        RecyclerView rows = pickerRows(2);
        // The picker has two rows, Yes at 0 and No at 1. Tapping a row's header text works as well
        // as tapping the row itself.
        rows.getChildAt(1).findViewById(R.id.txtHeader).performClick();
        assertEquals("No", taxPayer.getText().toString());
        // Choosing No shows no popup text.
        assertEquals("", Idle.dialogText());

        taxPayer.performClick();
        rows = pickerRows(2);
        rows.getChildAt(0).performClick();
        assertEquals("Yes", taxPayer.getText().toString());
        // Choosing Yes shows the lbl_tax_yes_error message.
        assertTrue(Idle.dialogText().startsWith(registration.getString(R.string.lbl_tax_yes_error)));

        // Each KYC option sets kycType and asks in a yes/no popup before opening its UIDAI page
        // outside the app.
        registration.findViewById(R.id.rbVid).performClick();
        assertEquals("VID", registration.kycType);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_popUp_yes_button).performClick();
        assertEquals("https://resident.uidai.gov.in/vidgeneration", PreLoginScreensTest.viewedUrl(registration));
        registration.findViewById(R.id.rbOfflineKyc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_no_popUp_yes_button).performClick();
        assertEquals("https://resident.uidai.gov.in/offline-kyc", PreLoginScreensTest.viewedUrl(registration));
    }

    @Test
    public void deniedStorageAskedAgainOnlyWhileItMayBe() {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        // The request is launched, then its result is delivered by hand, with a denial for each
        // permission asked.
        registration.permissionLauncher.launch(registration.permissions);
        ShadowActivity.PermissionsRequest asked = shadowOf(registration).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denied once: asked again.
        shadowOf(registration.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        registration.onRequestPermissionsResult(asked.requestCode, registration.permissions, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(registration).getLastRequestedPermission();
        assertNotSame(asked, again);
        // Denied for good (the system answers at once): not asked again.
        shadowOf(registration.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        registration.onRequestPermissionsResult(again.requestCode, registration.permissions, denied);
        assertSame(again, shadowOf(registration).getLastRequestedPermission());
    }

    @Test
    public void bankTappedInRegistrationWithBankOpensItsPage() {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        // Next opens the subscriber details screen. Its intent is consumed here, so the following
        // tap's intent is the next one read.
        registration.findViewById(R.id.btnNext).performClick();
        PreLoginScreensTest.open(registration, RegistrationSubscriberDetails.class);

        registration.findViewById(R.id.txtRegisterWithBank).performClick();
        RegistrationWithBankActivity withBank = PreLoginScreensTest.open(registration, RegistrationWithBankActivity.class);
        RecyclerView list = withBank.findViewById(R.id.recyclerView);
        // The list must show four banks, with State Bank of India in row 2.
        assertTrue(Idle.until(() -> list.getChildCount() == 4));
        assertEquals("State Bank of India", ((TextView) list.getChildAt(2).findViewById(R.id.item_text)).getText().toString());

        View row = list.getChildAt(2);
        // The touch point is the middle of row 2. For example, a row with left 0 and width 400
        // gives x = 0 + 400 / 2 = 200, and y is found the same way from top and height.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a tap. It is dispatched to the list,
        // so the list's own touch handling must find the row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The link opened must be the tapped bank's url from bankList.
        assertEquals(withBank.bankList.get(2).getUrl(), PreLoginScreensTest.viewedUrl(withBank));
        assertEquals("https://registration.example", withBank.bankList.get(2).getUrl());
    }
}
