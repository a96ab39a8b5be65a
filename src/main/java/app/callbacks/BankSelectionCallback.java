/*
 * Carries the EditText, item list and dialog that a selector tap needs.
 * SelectorHeaderClickListener reads these three fields to fill in the field and close the dialog.
 */
package app.callbacks;

import android.app.Dialog;
import android.widget.EditText;

import java.util.List;

import app.adapters.SelectorAdapter;
import nsdl.npslite.activity.Registration;

public class BankSelectionCallback implements SelectorAdapter.SelectionCallback {
    public final Dialog dialog;
    public final EditText editText;
    public final List items;

    public BankSelectionCallback(Registration registration, EditText editText, List items, Dialog dialog) {
        this.editText = editText;
        this.items = items;
        this.dialog = dialog;
    }
}
