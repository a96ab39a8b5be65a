/*
 * Handles a tap on a selector row's text. It writes the chosen entry's value into the EditText
 * held by the BankSelectionCallback and then dismisses that callback's dialog.
 */
package app.adapters;

import android.view.View;

import app.callbacks.BankSelectionCallback;
import app.model.PayloadWrapper;

public class SelectorHeaderClickListener implements View.OnClickListener {
    public final SelectorAdapter adapter;
    public final SelectorAdapter.HeaderViewHolder holder;

    public SelectorHeaderClickListener(SelectorAdapter adapter, SelectorAdapter.HeaderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        SelectorAdapter.SelectionCallback callback = this.adapter.callback;
        // The position indexes the callback's own items list, not the adapter's, so the two lists
        // must be in the same order for the tapped row's value to be written.
        int position = this.holder.getLayoutPosition();
        BankSelectionCallback selection = (BankSelectionCallback)callback;
        selection.editText.setText(((PayloadWrapper)selection.items.get(position)).value);
        selection.dialog.dismiss();
    }
}
