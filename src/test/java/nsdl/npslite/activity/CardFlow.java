package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import nsdl.npslite.R;
import support.Backend;
import support.Idle;
import support.LoginFlow;

/* Test support for the PRAN card screens: the steps a member takes, against the stand-in. */
final class CardFlow {
    private CardFlow() {
    }

    /* Logs in and opens "PRAN card printing" from the drawer. */
    static PrintAPYCardActivity open() {
        MainActivity1 home = LoginFlow.logIn(LoginFlow.PRAN);
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_print_card, 0);
        return next(home, PrintAPYCardActivity.class);
    }

    /* The activity the given one started, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        assertTrue(Idle.until(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Idle.forMillis(100);
        return activity;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /* Types the date of birth, picks the card type and answers the captcha. */
    static void fillForm(PrintAPYCardActivity card, String day, String month, String year, int cardType) {
        type(card, R.id.atxt_day, day);
        type(card, R.id.atxt_month, month);
        type(card, R.id.atxt_year, year);
        card.findViewById(cardType).performClick();
        type(card, R.id.edt_math_image, card.captcha.answer);
    }

    /* Requests the card (member's date of birth, OTP from the SMS) up to the address screen. */
    static AddressDetailsActivity requestCard(PrintAPYCardActivity card) {
        fillForm(card, "15", "8", "1990", R.id.radioPrintCardType1);
        card.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Idle.until(() -> card.otpLayout.getVisibility() == View.VISIBLE));
        assertEquals("OTP has been sent to your registered mobile number XXXXXX3210", Idle.dialogText().split("\n")[0]);
        type(card, R.id.edt_otp, LoginFlow.smsOtp(LoginFlow.PRAN));
        card.findViewById(R.id.btn_Submit).performClick();
        return next(card, AddressDetailsActivity.class);
    }

    /* Confirms the address, picks BillDesk, accepts the declaration and the service charges. */
    static MainPage confirmAndPay(AddressDetailsActivity details) {
        details.findViewById(R.id.btnConfirm).performClick();
        details.findViewById(R.id.radioBilldesk).performClick();
        details.findViewById(R.id.btnMakePaymet).performClick();
        Dialog declaration = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, declaration.findViewById(R.id.btnSubmit).getVisibility());
        declaration.findViewById(R.id.chkDeclaration).performClick();
        declaration.findViewById(R.id.btnSubmit).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Transaction Charges", ((TextView) help.findViewById(R.id.heading)).getText().toString());
        WebView charges = help.findViewById(R.id.webview);
        assertEquals(Backend.server().baseUrl() + "/eNPS/mobApp/getHelpHtmlFile.html?fileName=ServiceCharge",
                shadowOf(charges).getLastLoadedUrl());
        Idle.forMillis(1000);
        assertEquals(View.VISIBLE, charges.getVisibility());
        help.findViewById(R.id.dismiss_button).performClick();
        return next(details, MainPage.class);
    }

    /*
     * Acts as the WebView's browser: loads the payment page the app opened and makes the call
     * its script makes on the AndroidFunction bridge (Success or Failure with its arguments).
     */
    static PaymentReceiptActivity runPaymentPage(MainPage page) throws Exception {
        WebView web = page.findViewById(R.id.webview);
        String html;
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("AndroidFunction\\.(\\w+)\\((.*)\\);").matcher(html);
        assertTrue(html, call.find());
        List<String> args = new ArrayList<>();
        Matcher arg = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(call.group(2));
        while (arg.find()) {
            args.add(arg.group(1).replace("\\/", "/"));
        }
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidFunction");
        Class<?>[] types = new Class<?>[args.size()];
        Arrays.fill(types, String.class);
        bridge.getClass().getMethod(call.group(1), types).invoke(bridge, args.toArray());
        return next(page, PaymentReceiptActivity.class);
    }
}
