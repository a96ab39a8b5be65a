/*
 * Shows transaction rows through an ArrayAdapter: date, credit or debit, formatted amount and
 * remarks. getView inflates a row only when no recycled view is passed in, caches its text views
 * in a TransactionViewHolder stored as the view's tag, and then fills the row from the list entry
 * at that position. The viewHolder field only carries the holder from the inflate-or-reuse step to
 * the binding step within one call, and each call overwrites it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.List;

import app.util.UiHelper;
import nsdl.npslite.R;
import nsdl.npslite.model.TransactionData;

public class TransactionAdapter extends ArrayAdapter {
    public Context context;
    public int layoutResource;
    public LayoutInflater inflater;
    public List<TransactionData> transactions;
    public TransactionAdapter.TransactionViewHolder viewHolder;
    public UiHelper typefaceHelper;

    /**
     * The same list goes to ArrayAdapter and to the transactions field; getCount, getItem and
     * getView all read the field.
     */
    public TransactionAdapter(Context context, int layoutResource, int textViewResourceId, List transactions) {
        super(context, layoutResource, textViewResourceId, transactions);
        this.context = context;
        this.layoutResource = layoutResource;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.transactions = transactions;
        this.typefaceHelper = new UiHelper(context);
    }

    @Override
    public int getCount() {
        return this.transactions.size();
    }

    @Override
    public Object getItem(int position) {
        return this.transactions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // views are looked up once; otherwise the holder saved in the view's tag is reused and
        // findViewById is not run again.
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutResource, parent, false);
            this.viewHolder = new TransactionAdapter.TransactionViewHolder();
            this.viewHolder.dateText = (TextView)convertView.findViewById(R.id.txt_date);
            this.viewHolder.typeText = (TextView)convertView.findViewById(R.id.txt_type);
            this.viewHolder.amountText = (TextView)convertView.findViewById(R.id.txt_amount);
            this.viewHolder.remarksText = (TextView)convertView.findViewById(R.id.txt_remarks);
            this.viewHolder.dateLabel = (TextView)convertView.findViewById(R.id.txtDateLable);
            this.viewHolder.typeLabel = (TextView)convertView.findViewById(R.id.txt_type_label);
            this.viewHolder.remarksLabel = (TextView)convertView.findViewById(R.id.remarks_label);
            this.viewHolder.amountLabel = (TextView)convertView.findViewById(R.id.txt_amt_label);

            // Any exception while applying typefaces is ignored, and the row still gets its tag
            // and data.
            try {
                this.typefaceHelper.applyTypeface(this.viewHolder.dateText);
                this.typefaceHelper.applyTypeface(this.viewHolder.typeText);
                this.typefaceHelper.applyTypeface(this.viewHolder.amountText);
                this.typefaceHelper.applyTypeface(this.viewHolder.remarksText);
                this.typefaceHelper.applyTypeface(this.viewHolder.dateLabel);
                this.typefaceHelper.applyTypeface(this.viewHolder.typeLabel);
                this.typefaceHelper.applyTypeface(this.viewHolder.remarksLabel);
                this.typefaceHelper.applyTypeface(this.viewHolder.amountLabel);
            } catch (Exception e) {
            }

            // The reuse branch reads the holder back from this tag, so it must be set before the
            // view is returned.
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (TransactionAdapter.TransactionViewHolder)convertView.getTag();
        }

        TransactionAdapter.TransactionViewHolder holder = this.viewHolder;
        TransactionData data = this.transactions.get(position);
        if (data != null) {
            holder.dateText.setText(data.getDate());
            // Only exactly "C" (case-sensitive) shows as credit; any other value, including "c",
            // shows as debit, and a null type throws NullPointerException.
            if (data.getCr_db_Type().equals("C")) {
                holder.typeText.setText(R.string.lbl_lt_credit);
            } else {
                holder.typeText.setText(R.string.lbl_lt_debit);
            }

            // DecimalFormat uses only the last grouping interval, so this pattern groups every
            // three digits and keeps up to two decimals with trailing zeros dropped. Example, in
            // an English locale: "1234567.5" shows as 1,234,567.5 and "500.00" shows as 500.
            DecimalFormat format = new DecimalFormat("##,##,###.##");
            // parseDouble throws NumberFormatException for non-numeric text and
            // NullPointerException for null, and neither is caught in getView.
            double amount = Double.parseDouble(data.getContriAmt());
            String formattedAmount = format.format(amount);
            holder.amountText.setText(this.context.getResources().getString(R.string.Rs) + " " + formattedAmount);
            holder.remarksText.setText(data.getRemarks());
        } else {
            // On a null entry no view is updated, so a recycled row keeps the values it showed
            // before, and the toast appears each time the row is drawn.
            Toast.makeText(this.getContext(), "Data not available.", Toast.LENGTH_LONG).show();
        }

        return convertView;
    }

    /**
     * Static because it holds only view references and needs nothing from the adapter.
     */
    public static class TransactionViewHolder {
        public TextView dateText;
        public TextView typeText;
        public TextView amountText;
        public TextView remarksText;
        public TextView typeLabel;
        public TextView dateLabel;
        public TextView amountLabel;
        public TextView remarksLabel;

        public TransactionViewHolder() {
        }
    }
}
