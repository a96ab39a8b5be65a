/*
 * Tests ApyCalculatorActivity, which works out pension upgrade and downgrade figures from the
 * backend's chart. The mode comes from the "Calculator" intent extra, set either by the drawer's
 * calculator dialog or directly by open. search fills the PRAN, amount and the captcha's own
 * answer and taps Search, and the reply fills calculatorLayout. The tests cover a downgrade, an
 * upgrade with a shortfall, two amounts the server refuses, and local refusals of a missing PRAN
 * and a wrong captcha, after which nothing is sent.
 */
package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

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
public class ApyCalculatorTest {
    /* A member of stubs/data/members.json with a pension of 3000, age at entry 37, born 02/03/1985. */
    private static final String SUNITA = "110098765432";

    private static ApyCalculatorActivity open(String mode) {
        Backend.server();
        // The mode text is passed as given; one test uses "downgrade" in lower case.
        Intent intent = new Intent().putExtra("Calculator", mode);
        return Robolectric.buildActivity(ApyCalculatorActivity.class, intent).setup().get();
    }

    private static void search(ApyCalculatorActivity activity, String pran, String amount) {
        activity.pranInput.setText(pran);
        activity.amountInput.setText(amount);
        activity.captchaInput.setText(activity.captcha.answer);
        activity.searchButton.performClick();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /* Drawer, calculator dialog, Downgrade: 5000 to 2000 at age at entry 30 (chart: 577 to 231). */
    @Test
    public void downgradeFromDrawerShowsChartResult() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_calculator, 0);
        // The dialog's Downgrade button starts the calculator with a recorded intent that carries
        // the mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDowngrade).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        ApyCalculatorActivity activity = Robolectric.buildActivity(ApyCalculatorActivity.class, next).setup().get();
        // When a mode is given, the mode choice stays hidden.
        assertEquals(View.GONE, activity.modeGroup.getVisibility());

        search(activity, LoginFlow.PRAN, "2000");

        assertTrue(Idle.until(() -> activity.calculatorLayout.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.lbl_pension_dview), text(activity.pensionView));
        assertEquals("Ramesh Kumar", text(activity.subNameValue));
        assertEquals("Downgrade", text(activity.requestTypeValue));
        // Going from 5000 to 2000 changes the contribution from 577 to 231. The reduction of 3000
        // goes in pensionDownGardeValue, and the shortfall is 0.
        assertEquals("5000", text(activity.exitingPensionValue));
        assertEquals("577", text(activity.exitingContributionValue));
        assertEquals("3000", text(activity.pensionDownGardeValue));
        assertEquals("2000", text(activity.subNewPensionValue));
        assertEquals("231", text(activity.newContributionValue));
        assertEquals("0", text(activity.shortFallValue));
        // After the search, the PRAN field is locked.
        assertTrue(!activity.pranInput.isEnabled());
    }

    /* Upgrade, refix view: 3000 to 5000 at age at entry 37 (chart: 654 to 1087), shortfall for each month since entry. */
    @Test
    public void upgradeRefixShowsContributionAndShortfall() {
        ApyCalculatorActivity activity = open("Upgrade");
        activity.refixRadio.setChecked(true);
        search(activity, SUNITA, "5000");

        assertTrue(Idle.until(() -> activity.calculatorLayout.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.lbl_pension_uview), text(activity.pensionView));
        assertEquals("Upgrade", text(activity.requestTypeValue));
        assertEquals("654", text(activity.exitingContributionValue));
        // 433 = 1087 - 654, the extra monthly contribution for the higher pension.
        assertEquals("433", text(activity.pensionDownGardeValue));
        assertEquals("5000", text(activity.subNewPensionValue));
        assertEquals("1087", text(activity.newContributionValue));
        // Counts the whole months from entry to today, so the expected shortfall grows with the
        // run date; for example, 24 months gives 433 * 24 = 10392.
        long months = ChronoUnit.MONTHS.between(LocalDate.of(2022, 3, 2), LocalDate.now());
        assertEquals(String.valueOf(433 * months), text(activity.shortFallValue));
    }

    /* An upgrade to less than the present pension, and an amount outside the chart, get the server's messages. */
    @Test
    public void amountsTheRulesRefuse() {
        ApyCalculatorActivity activity = open("Upgrade");
        activity.refixRadio.setChecked(true);
        // An upgrade to 2000 is below the present pension of 3000.
        search(activity, SUNITA, "2000");
        assertTrue(Idle.until(() -> Idle.dialogText().contains("more than the present pension of Rs 3000")));
        ShadowDialog.getLatestDialog().dismiss();

        // 2500 is not one of the chart's amounts.
        search(activity, SUNITA, "2500");
        assertTrue(Idle.until(() -> Idle.dialogText().contains("must be Rs 1000, 2000, 3000, 4000 or 5000")));
        // After both refusals the result layout stays hidden.
        assertEquals(View.GONE, activity.calculatorLayout.getVisibility());
    }

    /* A wrong captcha answer is refused with a new captcha, and nothing is sent. */
    @Test
    public void wrongCaptchaIsRefused() {
        ApyCalculatorActivity activity = open("downgrade");
        activity.amountInput.setText("2000");
        activity.searchButton.performClick();
        // With the PRAN empty, the toast comes before any captcha check.
        assertEquals(activity.getString(R.string.lbl_l_please_enter_pran), ShadowToast.getTextOfLatestToast());

        activity.pranInput.setText(LoginFlow.PRAN);
        MathCaptcha before = activity.captcha;
        activity.captchaInput.setText(before.answer + "1");
        activity.searchButton.performClick();
        // A wrong answer shows a dialog whose first line holds the message.
        assertEquals(activity.getString(R.string.lbl_vid_captcha_incorrect), Idle.dialogText().split("\n")[0]);
        assertNotSame(before, activity.captcha);
        assertEquals("", activity.captchaInput.getText().toString());
        // After 4000 ms no progress dialog exists and no result is shown, so no request was sent.
        Idle.forMillis(4000);
        assertEquals(null, activity.progressDialog);
        assertEquals(View.GONE, activity.calculatorLayout.getVisibility());
    }
}
