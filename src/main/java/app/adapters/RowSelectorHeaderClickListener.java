/*
 * Forwards a tap on a row's header text to the adapter's callback, cast to
 * TaxYesSelectionListener. It passes the holder's layout position read at click time and the
 * tapped view.
 */
package app.adapters;

import android.view.View;

import app.callbacks.TaxYesSelectionListener;

public class RowSelectorHeaderClickListener implements View.OnClickListener {
    public final RowSelectorAdapter owner;
    public final RowSelectorAdapter.RowHolder holder;

    public RowSelectorHeaderClickListener(RowSelectorAdapter owner, RowSelectorAdapter.RowHolder rowHolder) {
        this.owner = owner;
        this.holder = rowHolder;
    }

    @Override
    public void onClick(View v) {
        ((TaxYesSelectionListener) owner.callback).onItemSelected(holder.getLayoutPosition(), v);
    }
}
