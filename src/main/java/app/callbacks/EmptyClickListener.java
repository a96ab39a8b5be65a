/*
 * Click listener whose onClick does nothing; attaching it makes a view clickable while each click
 * has no effect.
 */
package app.callbacks;

import android.view.View;

import nsdl.npslite.activity.PaymentReceiptActivity;

public class EmptyClickListener implements View.OnClickListener {

    public EmptyClickListener(final PaymentReceiptActivity activity) {

    }

    @Override
    public void onClick(View v) {
        // Empty listener
    }
}
