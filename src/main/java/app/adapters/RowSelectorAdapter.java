/*
 * Binds a list of SessionData entries to rows inflated from row_selector, showing each entry's
 * text in the header view. The header and the whole row each get their own click listener holding
 * this adapter and the holder. Those listeners pass the tapped position to the adapter's callback.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.model.SessionData;
import app.util.UiHelper;
import nsdl.npslite.R;

public class RowSelectorAdapter extends RecyclerView.Adapter<RowSelectorAdapter.RowHolder> {
    public Activity activity;
    public List<SessionData> items;
    public LayoutInflater inflater;
    public RowSelectCallback callback;

    public RowSelectorAdapter(Activity activity, List<SessionData> items, RowSelectCallback callback) {
        super();
        this.activity = activity;
        this.items = items;
        this.callback = callback;
        new UiHelper(activity);
        this.inflater = activity.getLayoutInflater();
    }


    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View itemView = inflater.inflate(R.layout.row_selector, parent, false);
        return new RowHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        holder.headerText.setText(items.get(position).text);
        // New listeners are made on every bind. They read the holder's position at click time, so
        // a recycled holder reports its current row, not the first row it showed.
        holder.headerText.setOnClickListener(new RowSelectorHeaderClickListener(this,holder));
        holder.itemView.setOnClickListener(new RowSelectorItemClickListener(this,holder));
    }

    @Override
    public int getItemCount() {
        // items must be non-null; an empty list shows no rows.
        return items.size();
    }

    /**
     * The click listeners cast it to TaxYesSelectionListener, so the callback must be one.
     */
    public interface RowSelectCallback {
        void onItemSelected(int position, View view);
    }

    public class RowHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public RowHolder(View itemView) {
            super(itemView);
            this.headerText = (TextView) itemView.findViewById(R.id.txtHeader);
        }
    }


}
