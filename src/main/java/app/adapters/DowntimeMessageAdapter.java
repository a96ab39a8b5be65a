/*
 * Shows a list of plain text messages in a RecyclerView, one row per string. The constructor takes
 * the inflater from the activity and builds a typeface helper from the context. Each holder made
 * in onCreateViewHolder finds its text view and applies that helper's typeface once, and
 * onBindViewHolder only sets the row's text. The list is held by reference, so a caller that
 * changes it must notify the adapter for the row count and texts to follow.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.util.UiHelper;
import nsdl.npslite.R;

public class DowntimeMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    /**
     * Both getItemCount and onBindViewHolder read this list at call time, so it must not be null
     * once the RecyclerView asks for rows.
     */
    public ArrayList<String> messages;
    public UiHelper typefaceHelper;

    public DowntimeMessageAdapter(Activity activity, Context context, ArrayList<String> messages) {
        this.messages = messages;
        this.typefaceHelper = new UiHelper(context);
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.downtime_msg_item_layout, parent, false);
        return new DowntimeMessageAdapter.MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((DowntimeMessageAdapter.MessageViewHolder)viewHolder).messageText.setText(this.messages.get(position));
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * Inner rather than static, so its constructor can reach the enclosing adapter's typeface
     * helper.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView messageText;

        public MessageViewHolder(View view) {
            super(view);
            this.messageText = (TextView)view.findViewById(R.id.item_text);
            DowntimeMessageAdapter.this.typefaceHelper.applyTypeface(this.messageText);
        }
    }
}
