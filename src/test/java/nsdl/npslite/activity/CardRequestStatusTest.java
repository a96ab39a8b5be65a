/*
 * Drives the PRAN card request status screen under Robolectric. One test makes a full card request
 * through CardFlow up to the payment receipt, then opens the status screen from the same card
 * activity and looks for that request three ways: by its acknowledgement number, by a
 * today-to-today date range, and in an old range that should hold nothing. The other test checks
 * the messages shown for a missing or malformed acknowledgement number and for bad dates. Both
 * tests reach the status screen by choosing the third card type on the card form. List rows are
 * read by binding the adapter's own view holders rather than the laid-out children.
 */
package nsdl.npslite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import nsdl.npslite.R;
import support.Idle;

/* PRAN card request status (card type "View request status"), through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardRequestStatusTest {

    @Test
    public void recordedRequestIsListedByAckNumberAndByDates() throws Exception {
        // The card activity is kept because, after the receipt, the test returns to it to open the
        // status screen.
        PrintAPYCardActivity card = CardFlow.open();
        // Runs from the card form through the OTP, address, payment choice and payment page to the
        // receipt, whose acknowledgement number is the search key below.
        PaymentReceiptActivity receipt = CardFlow.runPaymentPage(CardFlow.confirmAndPay(CardFlow.requestCard(card)));
        String ack = PrintCardTest.text(receipt, R.id.txt_ackn_no_value);

        PRANprintRequestStatusView status = openStatus(card);
        status.findViewById(R.id.rbtnTokenNo).performClick();
        CardFlow.type(status, R.id.edtGravUsingTokenNo, ack);
        status.findViewById(R.id.btnStatusViewSubmit).performClick();
        // Waits for rows, then requires exactly one, because a search by acknowledgement number
        // should match only the request just made.
        assertTrue(Idle.until(() -> rows(status) > 0));
        assertEquals(1, rows(status));
        String row = row(status, 0);
        // The row holds optional leading digits, the acknowledgement number, a dd/MM/yyyy date,
        // the request kind and its status, separated by two spaces.
        assertTrue(row, row.matches("\\d*" + ack + "  \\d\\d/\\d\\d/\\d{4}  Print  Payment Failed"));

        // Today to today, picked from the calendars.
        status.findViewById(R.id.rbtnDate).performClick();
        pickToday(status, R.id.ImgBtnFromDate);
        pickToday(status, R.id.ImgBtnToDate);
        // The list already holds the row from the search by number, so the wait below watches for
        // a new adapter instance instead of a row count.
        RecyclerView.Adapter<?> byAck = list(status).getAdapter();
        status.findViewById(R.id.btnStatusViewSubmit).performClick();
        assertTrue(Idle.until(() -> list(status).getAdapter() != byAck));
        // The date range may list more than one request, so the test only checks that this one is
        // among them.
        assertTrue(contains(status, ack));

        // A range with no request.
        status.findViewById(R.id.btnStatusViewReset).performClick();
        // Reset comes first so the typed dates are the only ones in play; the whole range lies
        // long before the request made above.
        typeDates(status, "1", "1", "2000", "31", "12", "2000");
        status.findViewById(R.id.btnStatusViewSubmit).performClick();
        assertTrue(Idle.until(() -> Idle.dialogText().startsWith("No PRAN card request was found")));
    }

    @Test
    public void ackNumberAndDateChecks() {
        PRANprintRequestStatusView status = openStatus(CardFlow.open());

        status.findViewById(R.id.rbtnTokenNo).performClick();
        status.findViewById(R.id.btnStatusViewSubmit).performClick();
        assertEquals("Please enter the acknowledgement number", message());
        // Seven digits get a different message from an empty field.
        CardFlow.type(status, R.id.edtGravUsingTokenNo, "1234567");
        status.findViewById(R.id.btnStatusViewSubmit).performClick();
        assertEquals("Please enter a proper acknowledgement number", message());

        status.findViewById(R.id.rbtnDate).performClick();
        status.findViewById(R.id.btnStatusViewSubmit).performClick();
        assertEquals("Please enter the date", message());
        // The three cases each change one field from otherwise usable dates: day 32, month 13,
        // then a two-digit to-year.
        assertEquals("Date value cannot be 0", submitDates(status, "32", "1", "2024", "1", "2", "2024"));
        assertEquals("Please enter a valid value for month", submitDates(status, "1", "13", "2024", "1", "2", "2024"));
        assertEquals("Please enter correct year", submitDates(status, "1", "1", "2024", "1", "2", "24"));
        // Two digits of the day move on to the month.
        status.findViewById(R.id.edtToDateDD).requestFocus();
        CardFlow.type(status, R.id.edtToDateDD, "12");
        assertTrue(status.findViewById(R.id.edtToDateMM).hasFocus());
    }

    /* Card type "View request status" with a valid date of birth and captcha opens the status screen. */
    private static PRANprintRequestStatusView openStatus(PrintAPYCardActivity card) {
        // Pressed first because the same activity may already have been through a card request, as
        // in the first test.
        card.findViewById(R.id.btnCancel).performClick();
        // Card type 3, with the same date of birth and captcha used for a card request, goes
        // straight to the status screen without an OTP step.
        CardFlow.fillForm(card, "15", "8", "1990", R.id.radioPrintCardType3);
        card.findViewById(R.id.btnSubmit).performClick();
        return CardFlow.next(card, PRANprintRequestStatusView.class);
    }

    private static void pickToday(PRANprintRequestStatusView status, int button) {
        status.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Calling the dialog's own click handler with the positive button hands the chosen date to
        // the screen's listener, as pressing OK would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void typeDates(PRANprintRequestStatusView status, String... parts) {
        // The parts are matched by position: from day, month and year, then to day, month and
        // year, so exactly six are needed.
        int[] ids = {R.id.edtFromDateDD, R.id.edtFromDateMM, R.id.edtFromDateYYYY, R.id.edtToDateDD, R.id.edtToDateMM, R.id.edtToDateYYYY};
        for (int i = 0; i < ids.length; i++) {
            CardFlow.type(status, ids[i], parts[i]);
        }
    }

    private static String submitDates(PRANprintRequestStatusView status, String... parts) {
        // Reset first, so that a value left from the previous case cannot decide the message.
        status.findViewById(R.id.btnStatusViewReset).performClick();
        typeDates(status, parts);
        status.findViewById(R.id.btnStatusViewSubmit).performClick();
        return message();
    }

    private static String message() {
        return Idle.dialogText().split("\n")[0];
    }

    private static RecyclerView list(PRANprintRequestStatusView status) {
        return status.findViewById(R.id.recyclerVIDRequestList);
    }

    private static int rows(PRANprintRequestStatusView status) {
        // Before any search the list has no adapter, and that counts as zero rows.
        return list(status).getAdapter() == null ? 0 : list(status).getAdapter().getItemCount();
    }

    /* The text of a list row, as the list's adapter draws it. */
    @SuppressWarnings("unchecked")
    private static String row(PRANprintRequestStatusView status, int position) {
        // Binding a fresh holder reads a row's text even when the RecyclerView has not laid that
        // position out as a child. The cast only makes the wildcard adapter callable.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list(status).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(status), 0);
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.item_text)).getText().toString();
    }

    private static boolean contains(PRANprintRequestStatusView status, String ack) {
        // rows is read again on each pass, and the first row that contains the number ends the
        // search.
        for (int i = 0; i < rows(status); i++) {
            if (row(status, i).contains(ack)) {
                return true;
            }
        }
        return false;
    }
}
