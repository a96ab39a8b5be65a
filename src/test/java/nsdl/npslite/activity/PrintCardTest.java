package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppState;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import stub.CardServices;
import stub.Pdf;
import stub.Reply;
import support.Backend;
import support.FileRoots;
import support.Idle;
import support.LoginFlow;

/* PRAN card printing: request, OTP, address and charges, payment and receipt, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintCardTest {

    @Test
    public void paidRequestEndsInReceiptSavedAsPdf() throws Exception {
        // The print screen must show the PRAN that LoginFlow logs in with.
        PrintAPYCardActivity card = CardFlow.open();
        assertEquals(LoginFlow.PRAN, text(card, R.id.txt_pran_value));

        // The member's address and the charges (stubs/data/card_charges.json: 50.00 + 18% GST).
        AddressDetailsActivity details = CardFlow.requestCard(card);
        // No log line may contain the member's street, so the address reply's contents must stay
        // out of the log.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Gandhi Road")));
        assertEquals("Ramesh Kumar", text(details, R.id.txtSubNameValue));
        assertEquals(LoginFlow.PRAN, text(details, R.id.txtPranValue));
        assertEquals("12 Gandhi Road, Shivaji Nagar", text(details, R.id.txtAddressValue));
        assertEquals("411005", text(details, R.id.txtPinCodeValue));
        assertEquals("Pune", text(details, R.id.txtCityValue));
        assertEquals("Maharashtra", text(details, R.id.txtStateValue));
        assertEquals("50.00", text(details, R.id.txtPranPrintChargeValue));
        // Worked: 18% of 50.00 is 9.00, and the net amount is 50.00 + 9.00 = 59.00. All three
        // values are shown with two decimals.
        assertEquals("9.00", text(details, R.id.txtGSTValue));
        assertEquals("59.00", text(details, R.id.txtNetAmountValue));

        MainPage page = CardFlow.confirmAndPay(details);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(Backend.server().baseUrl() + "/eNPS/mobApp/SubAPYMobilePay.html?id=" + AppState.paymentId + "&applicationType=APY", url);

        // The billing stand-in reports this payment as made.
        CardServices.pay(Backend.server(), AppState.paymentId);
        // The payment is marked as made first, so running the page on ends at a success receipt.
        PaymentReceiptActivity receipt = CardFlow.runPaymentPage(page);
        assertEquals("Transaction Success !!!", text(receipt, R.id.txt_failure_msg));
        assertEquals("Ramesh Kumar", text(receipt, R.id.txt_subs_name_value));
        // The receipt repeats the same charges: the 59.00 total as the amount, the 9.00 GST as tax
        // and the 50.00 charge as the service fee.
        assertEquals("59.00", text(receipt, R.id.txt_contri_amt_value));
        assertEquals("9.00", text(receipt, R.id.txt_serv_charge_tax_value));
        assertEquals("50.00", text(receipt, R.id.txt_payment_service_fees_value));
        // The transaction date is compared with today's date in day/month/year form, taken when
        // the assertion runs.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(receipt, R.id.txt_trans_date_value));
        String ack = text(receipt, R.id.txt_ackn_no_value);
        assertEquals(8, ack.length());
        String receiptNo = NSDLApplication.paramMap.get("contriReceiptNo");
        // The receipt number kept in paramMap starts with RCPT and ends with the eight-character
        // acknowledgement number shown on screen. The message argument prints the number if the
        // check fails.
        assertTrue(receiptNo, receiptNo != null && receiptNo.startsWith("RCPT") && receiptNo.endsWith(ack));
        // A paid receipt hides the cancel button, the reverse of the failed receipt below.
        assertEquals(View.GONE, receipt.findViewById(R.id.btnn_cancel).getVisibility());

        FileRoots.forget();
        receipt.findViewById(R.id.btn_save_receipt).performClick();
        assertTrue(Idle.until(() -> Idle.dialogText().contains("PDF downloaded successfully")));
        // The saved file is looked up by name prefix and .pdf suffix in an APY folder under the
        // app's external downloads directory. Exactly one such file must exist.
        File[] saved = new File(receipt.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "APY")
                .listFiles((dir, name) -> name.startsWith("EPRAN_Print_Receipt") && name.endsWith(".pdf"));
        assertEquals(1, saved.length);
        // Pdf.text turns the file's bytes into text, so the title, acknowledgement number and
        // amount can be matched.
        String pdf = Pdf.text(Files.readAllBytes(saved[0].toPath()));
        assertTrue(pdf, pdf.contains("APY PRAN Card Payment Receipt"));
        assertTrue(pdf, pdf.contains(ack));
        assertTrue(pdf, pdf.contains("Amount Paid: Rs. 59.00"));
    }

    @Test
    public void unpaidPaymentShowsFailedReceipt() throws Exception {
        PrintAPYCardActivity card = CardFlow.open();
        MainPage page = CardFlow.confirmAndPay(CardFlow.requestCard(card));

        // A load error, then a bridge call (on the bridge's own thread) with values that do not
        // decrypt: each ends at the cancel prompt.
        WebView web = page.findViewById(R.id.webview);
        // The web client's load-error callback is called directly with a null request and a null
        // error, so the app's handler must cope without them.
        shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        assertTrue(Idle.dialogText().startsWith("Do you really want to cancel the payment?"));
        ShadowDialog.getLatestDialog().dismiss();
        MainPage.PaymentJsInterface bridge = (MainPage.PaymentJsInterface) shadowOf(web).getJavascriptInterface("AndroidFunction");
        // The bridge call is made on a new thread and joined before the dialog is awaited, because
        // a JavaScript bridge is not called on the main thread.
        Thread call = new Thread(() -> bridge.Failure("F01", "", "59.00", "59.00", "59.00", "9.00", "50.00", "", "", "", "", "1"));
        call.start();
        call.join();
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("Do you really want to cancel the payment?")));
        ShadowDialog.getLatestDialog().dismiss();

        // With no payment marked as made, the same page run ends at a failed receipt that hides
        // saving and offers cancel.
        PaymentReceiptActivity receipt = CardFlow.runPaymentPage(page);
        assertEquals("Transaction Failed !!!", text(receipt, R.id.txt_failure_msg));
        assertEquals("59.00", text(receipt, R.id.txt_contri_amt_value));
        assertEquals(View.GONE, receipt.findViewById(R.id.btn_save_receipt).getVisibility());
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.btnn_cancel).getVisibility());

        // Cancel goes back to home.
        receipt.findViewById(R.id.btnn_cancel).performClick();
        // Cancel must start the home screen, MainActivity1.
        assertEquals(MainActivity1.class.getName(), shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPaymentShowsEachReplysErrorsOnce() throws Exception {
        AddressDetailsActivity details = CardFlow.requestCard(CardFlow.open());
        // Every updMobMaster call now gets a field error on pg, so each payment attempt is
        // refused.
        Backend.server().register("updMobMaster", call -> Reply.fieldError("pg", "Please select a payment option"));
        details.findViewById(R.id.btnConfirm).performClick();
        details.findViewById(R.id.radioBilldesk).performClick();
        // Refused twice: the second reply's error shows once, without the first one's.
        for (int attempt = 0; attempt < 2; attempt++) {
            // Each attempt walks the dialogs that the payment button opens: the declaration tick,
            // its submit button, then a dismiss button. Each is found on the latest dialog, so the
            // clicks must come in this order.
            details.findViewById(R.id.btnMakePaymet).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.chkDeclaration).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_button).performClick();
            assertTrue(Idle.until(() -> Idle.dialogText().startsWith("Please select a payment option")));
            // The second attempt is where this count matters. It proves the first reply's error
            // was not shown again next to the new one.
            assertEquals(1, popups("Please select a payment option"));
            // Closing the popup before the next attempt leaves none with this text showing.
            ShadowDialog.getLatestDialog().findViewById(R.id.button_close_popup).performClick();
        }
    }

    @Test
    public void dateCaptchaAndOtpChecks() {
        PrintAPYCardActivity card = CardFlow.open();

        // Typing two digits of the day moves on to the month.
        card.findViewById(R.id.atxt_day).requestFocus();
        // Focus is put on the day field first, since the move to the month is checked with
        // hasFocus.
        CardFlow.type(card, R.id.atxt_day, "15");
        assertTrue(card.findViewById(R.id.atxt_month).hasFocus());

        // Each check clears the form, fills it afresh and reads the popup's first line. Day 32,
        // month 13 and the two-digit year 90 each fail one of the form's checks.
        assertEquals("Please enter date of birth", submit(card, "", "8", "1990", R.id.radioPrintCardType1));
        assertEquals("Date value cannot be 0 or more than 31", submit(card, "32", "8", "1990", R.id.radioPrintCardType1));
        assertEquals("Month value cannot be 0 or more than 12", submit(card, "15", "13", "1990", R.id.radioPrintCardType1));
        assertEquals("Please enter correct year", submit(card, "15", "8", "90", R.id.radioPrintCardType1));

        // No card type: a toast.
        card.findViewById(R.id.btnCancel).performClick();
        // After Cancel clears the form, a valid date is typed with no card type chosen.
        CardFlow.type(card, R.id.atxt_day, "15");
        CardFlow.type(card, R.id.atxt_month, "8");
        CardFlow.type(card, R.id.atxt_year, "1990");
        card.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select the card type", ShadowToast.getTextOfLatestToast());

        // Captcha: empty, then wrong (a new puzzle is drawn).
        card.findViewById(R.id.radioPrintCardType1).performClick();
        card.findViewById(R.id.btnSubmit).performClick();
        // Only the popup's first line is compared, so any text after it is ignored.
        assertEquals("Please enter value for captcha", Idle.dialogText().split("\n")[0]);
        CardFlow.type(card, R.id.edt_math_image, "x");
        card.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Captcha is incorrect", Idle.dialogText().split("\n")[0]);
        // A wrong answer also empties the captcha field.
        assertEquals("", text(card, R.id.edt_math_image));

        // A date of birth picked from the calendar that is not the member's: the stand-in refuses it.
        card.findViewById(R.id.imageDOB).performClick();
        // The short wait lets the date picker show before it is read as the latest dialog.
        Idle.forMillis(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 7 is August. After OK the fields read 15, 8 and
        // 1991.
        picker.updateDate(1991, 7, 15);
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("15/8/1991", text(card, R.id.atxt_day) + "/" + text(card, R.id.atxt_month) + "/" + text(card, R.id.atxt_year));
        CardFlow.type(card, R.id.edt_math_image, card.captcha.answer);
        card.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("The date of birth entered does not match our records")));
        // A refused date leaves the OTP section hidden.
        assertEquals(View.GONE, card.otpLayout.getVisibility());

        // The right date, then a wrong one-time password.
        card.findViewById(R.id.btnCancel).performClick();
        CardFlow.fillForm(card, "15", "8", "1990", R.id.radioPrintCardType2);
        card.findViewById(R.id.btnSubmit).performClick();
        assertTrue(Idle.until(() -> card.otpLayout.getVisibility() == View.VISIBLE));
        card.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Please enter the OTP", ShadowToast.getTextOfLatestToast());
        String otp = LoginFlow.smsOtp(LoginFlow.PRAN);
        CardFlow.type(card, R.id.edt_otp, otp.equals("000000") ? "111111" : "000000");
        card.findViewById(R.id.btn_Submit).performClick();
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("The OTP entered is incorrect")));
        // No screen may start after a wrong OTP. peekNextStartedActivity reads the record without
        // removing anything.
        assertEquals(null, shadowOf(card).peekNextStartedActivity());
    }

    /* Fills the form (fresh), submits and returns the popup's message. */
    private static String submit(PrintAPYCardActivity card, String day, String month, String year, int cardType) {
        // Cancel first clears whatever an earlier check typed.
        card.findViewById(R.id.btnCancel).performClick();
        CardFlow.fillForm(card, day, month, year, cardType);
        card.findViewById(R.id.btnSubmit).performClick();
        // Only the popup's first line is returned, which is the message without what follows it.
        return Idle.dialogText().split("\n")[0];
    }

    /* How many popups showing now read this text. */
    private static long popups(String text) {
        // Only dialogs still showing that hold the disclamor_text view are counted, so closed
        // popups and dialogs with other layouts are skipped.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.disclamor_text) != null
                && text.equals(((TextView) d.findViewById(R.id.disclamor_text)).getText().toString())).count();
    }

    static String text(android.app.Activity activity, int id) {
        // Reads the shown text of any TextView, including EditText fields.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
