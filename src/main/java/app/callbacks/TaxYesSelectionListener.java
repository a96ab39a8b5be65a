/*
 * Row-selection callback for a picker dialog that copies the chosen SessionData's text into the
 * EditText and closes the dialog. When that text equals "Yes" ignoring case, it also shows the
 * lbl_tax_yes_error popup.
 */
package app.callbacks;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import app.adapters.RowSelectorAdapter;
import app.model.SessionData;
import nsdl.npslite.R;
import nsdl.npslite.activity.Registration;

public class TaxYesSelectionListener implements RowSelectorAdapter.RowSelectCallback {

    public final EditText editText;
    /**
     * This is a raw list, and each picked item is cast to SessionData, so an item of another type
     * throws ClassCastException.
     */
    public final List items;
    public final Dialog dialog;
    public final Registration registration;

    public TaxYesSelectionListener(Registration registration, EditText editText, List items, Dialog dialog) {
        this.registration = registration;
        this.editText = editText;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int position, View view) {
        this.editText.setText(((SessionData) this.items.get(position)).text);
        this.dialog.dismiss();
        // "YES" also triggers the popup, while " yes" with a leading space does not.
        if (this.editText.getText().toString().equalsIgnoreCase("Yes")) {
            this.registration.uiHelper.showTextPopup(this.registration.getString(R.string.lbl_tax_yes_error));
        }
    }
}
