/*
 * Click listener that only dismisses the dialog given at construction and leaves the address
 * activity open.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;

import nsdl.npslite.activity.AddressDetailsActivity;

public class AddressDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public AddressDismissListener(final AddressDetailsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
