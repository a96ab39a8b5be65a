/*
 * Click listener that closes the dialog given to its constructor, as used by the storage-denied
 * popup's close button.
 */
package app.grievance;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener{

    public final Dialog dialog;

    public DialogDismissListener(AccountDetailsFragment accountDetailsFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
