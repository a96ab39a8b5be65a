/*
 * Shows a list of banks, one text row per LoginURLDTO showing its bank name. The inflater comes
 * from the activity and the typeface helper from the context. Each holder applies that typeface
 * once when it is created, and binding only sets the name. No row here has click handling.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.UiHelper;
import nsdl.npslite.R;
import nsdl.npslite.model.LoginURLDTO;

public class NetBankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    /**
     * Held by reference; the row count follows this list's current size, so a change to it needs a
     * notify call on the adapter.
     */
    public List<LoginURLDTO> banks;
    public UiHelper typefaceHelper;

    public NetBankingAdapter(Activity activity, Context context, List<LoginURLDTO> banks) {
        this.banks = banks;
        this.typefaceHelper = new UiHelper(context);
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.row_netbanking, parent, false);
        return new NetBankingAdapter.BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NetBankingAdapter.BankViewHolder holder = (NetBankingAdapter.BankViewHolder)viewHolder;
        holder.bankNameText.setText(this.banks.get(position).getBankName());
    }

    @Override
    public int getItemCount() {
        return this.banks.size();
    }

    /**
     * Inner so its constructor can use the adapter's typeface helper.
     */
    public class BankViewHolder extends RecyclerView.ViewHolder {
        public TextView bankNameText;

        public BankViewHolder(View view) {
            super(view);
            this.bankNameText = (TextView)view.findViewById(R.id.item_text);
            NetBankingAdapter.this.typefaceHelper.applyTypeface(this.bankNameText);
        }
    }
}
