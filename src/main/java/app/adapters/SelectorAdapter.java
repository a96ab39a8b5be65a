/*
 * Shows a pick list of PayloadWrapper entries, each row displaying the entry's value. On every
 * bind it attaches a SelectorHeaderClickListener to the text and a SelectorItemClickListener to
 * the whole row, both tied to this adapter and the holder. The header listener reaches the
 * selection state through the callback field, which it treats as a BankSelectionCallback, to fill
 * an EditText and close a dialog.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.PayloadWrapper;
import app.util.UiHelper;
import nsdl.npslite.R;

public class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public List<PayloadWrapper> items;
    /**
     * Must be a BankSelectionCallback, since SelectorHeaderClickListener casts it to that type.
     */
    public SelectorAdapter.SelectionCallback callback;
    public LayoutInflater inflater;

    public SelectorAdapter(Activity activity, List<PayloadWrapper> items, SelectorAdapter.SelectionCallback callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        new UiHelper(activity);
        this.inflater = this.activity.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.row_selector, parent, false);
        return new SelectorAdapter.HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectorAdapter.HeaderViewHolder holder = (SelectorAdapter.HeaderViewHolder)viewHolder;
        holder.headerText.setText(this.items.get(position).value);
        // Both listeners get the holder rather than a position, so the row is worked out from
        // getLayoutPosition when tapped, not at bind time.
        holder.headerText.setOnClickListener(new SelectorHeaderClickListener(this, holder));
        holder.itemView.setOnClickListener(new SelectorItemClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Declares no methods; it is used only as the type of the callback field.
     */
    public interface SelectionCallback {
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            this.headerText = (TextView)view.findViewById(R.id.txtHeader);
        }
    }
}
