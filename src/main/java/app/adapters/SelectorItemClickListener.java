/*
 * Handles a tap on a selector row by writing the chosen entry's value into the callback's text
 * field and then dismissing its dialog.
 */
package app.adapters;

import android.view.View;

import app.callbacks.BankSelectionCallback;
import app.model.PayloadWrapper;

public class SelectorItemClickListener implements View.OnClickListener {
    public final SelectorAdapter adapter;
    public final SelectorAdapter.HeaderViewHolder holder;

    public SelectorItemClickListener(SelectorAdapter adapter, SelectorAdapter.HeaderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        SelectorAdapter.SelectionCallback callback = this.adapter.callback;
        // The row's layout position is used as an index into the callback's items list, not into
        // the adapter's own list.
        int position = this.holder.getLayoutPosition();
        BankSelectionCallback selection = (BankSelectionCallback)callback;
        selection.editText.setText(((PayloadWrapper)selection.items.get(position)).value);
        selection.dialog.dismiss();
    }
}
