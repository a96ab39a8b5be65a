/*
 * Click listener that dismisses the stored dialog; the activity argument is ignored.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.PaymentReceiptActivity;

public class PaymentReceiptDismissListener implements View.OnClickListener {

    public final Dialog d;

    public PaymentReceiptDismissListener(PaymentReceiptActivity activity, Dialog dialog) {

        d = dialog;
    }

    @Override
    public void onClick(View v) {
        d.dismiss();
    }
}
