/*
 * Click listener that passes the click to the receipt activity's onBackPressed, so the view
 * behaves like the system Back key, including any override there.
 */
package app.callbacks;

import android.view.View;

import nsdl.npslite.activity.PaymentReceiptActivity;

public class BackPressListener implements View.OnClickListener {

    public final PaymentReceiptActivity activity;

    public BackPressListener(final PaymentReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View ve) {
        this.activity.onBackPressed();
    }
}
