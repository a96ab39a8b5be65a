/*
 * Shows grievance records as cards with four label and value pairs: token number, receipt date,
 * resolution remark and status. onCreateViewHolder inflates the card, and the holder looks up the
 * eight text views and applies the regular typeface to each once. onBindViewHolder fills them per
 * row, hides absent fields and attaches a GrievanceTokenClickListener to the token value. That
 * listener reads this adapter's grievances and activity fields back when tapped to open the
 * token's detail screen, so both must stay set for as long as rows can be tapped.
 */
package app.adapters;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.UiHelper;
import nsdl.npslite.R;
import nsdl.npslite.model.GrievanceDtlsForm;

public class GrievanceStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by GrievanceTokenClickListener to get the fragment manager that swaps in the token
     * detail screen.
     */
    public Activity activity;
    /**
     * Also read by GrievanceTokenClickListener at the bound position, so replacing or reordering
     * this list without notifying the adapter can make a token tap open another row's record.
     */
    public List<GrievanceDtlsForm> grievances;
    public UiHelper typefaceHelper;

    public GrievanceStatusAdapter(Activity activity, List<GrievanceDtlsForm> grievances) {
        new Handler();
        this.grievances = grievances;
        this.activity = activity;
        this.typefaceHelper = new UiHelper(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_grievence_status_row, parent, false);
        return new GrievanceStatusAdapter.GrievanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // For each field, a null or literal "null" value hides its label and empties its value
        // view; a present value shows the label again, as a recycled holder may have hidden it.
        GrievanceStatusAdapter.GrievanceViewHolder holder = (GrievanceStatusAdapter.GrievanceViewHolder)viewHolder;
        if (this.grievances.get(position).getTokenNumber() != null && !this.grievances.get(position).getTokenNumber().equalsIgnoreCase("null")) {
            holder.tokenValue.setText(this.grievances.get(position).getTokenNumber());
            holder.tokenLabel.setVisibility(View.VISIBLE);
        } else {
            holder.tokenLabel.setVisibility(View.GONE);
            holder.tokenValue.setText("");
        }

        if (this.grievances.get(position).getCrtdTmstmp() != null && !this.grievances.get(position).getCrtdTmstmp().equalsIgnoreCase("null")) {
            holder.receiptDateValue.setText(this.grievances.get(position).getCrtdTmstmp());
            holder.receiptDateLabel.setVisibility(View.VISIBLE);
        } else {
            holder.receiptDateLabel.setVisibility(View.GONE);
            holder.receiptDateValue.setText("");
        }

        if (this.grievances.get(position).getClosingRem() != null && !this.grievances.get(position).getClosingRem().equalsIgnoreCase("null")) {
            holder.resolutionRemarkValue.setText(this.grievances.get(position).getClosingRem());
            holder.resolutionRemarkLabel.setVisibility(View.VISIBLE);
        } else {
            holder.resolutionRemarkLabel.setVisibility(View.GONE);
            holder.resolutionRemarkValue.setText("");
        }

        if (this.grievances.get(position).getStsDesc() != null && !this.grievances.get(position).getStsDesc().equalsIgnoreCase("null")) {
            holder.statusValue.setText(this.grievances.get(position).getStsDesc());
            holder.statusLabel.setVisibility(View.VISIBLE);
        } else {
            holder.statusLabel.setVisibility(View.GONE);
            holder.statusValue.setText("");
        }

        // A new listener is made on every bind and captures this bind's position; because a reused
        // holder is bound again, the listener follows the row now shown. Example: a holder first
        // bound at position 0 and later rebound at 7 ends up with a listener for row 7.
        holder.tokenValue.setOnClickListener(new GrievanceTokenClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Any exception from size(), such as a NullPointerException when the grievances list is
        // null, leaves the count at 0, so the list shows empty.
        int count = 0;

        try {
            count = this.grievances.size();
            return count;
        } catch (Exception e) {
            return count;
        }
    }

    /**
     * Inner rather than static, so its constructor can reach the enclosing adapter's typeface
     * helper.
     */
    public class GrievanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tokenLabel;
        public TextView tokenValue;

        public TextView receiptDateLabel;
        public TextView receiptDateValue;

        public TextView resolutionRemarkLabel;

        public TextView resolutionRemarkValue;

        public TextView statusLabel;
        public TextView statusValue;

        /**
         * Each label and value view is looked up once here and kept for every later bind of this
         * holder.
         */
        public GrievanceViewHolder(View view) {
            super(view);
            this.tokenLabel = (TextView)view.findViewById(R.id.txtTokenLabel);
            this.tokenValue = (TextView)view.findViewById(R.id.txtTokenValue);
            this.receiptDateLabel = (TextView)view.findViewById(R.id.txtGravReceiptDateLable);
            this.receiptDateValue = (TextView)view.findViewById(R.id.txtGravReceiptDateValue);
            this.resolutionRemarkLabel = (TextView)view.findViewById(R.id.txtGravResolnRemark);
            this.resolutionRemarkValue = (TextView)view.findViewById(R.id.txtGravResolnRemarkValue);
            this.statusLabel = (TextView)view.findViewById(R.id.txtGrvStatus);
            this.statusValue = (TextView)view.findViewById(R.id.txtGrvStatusvalue);

            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.tokenLabel);
            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.tokenValue);
            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.statusLabel);
            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.statusValue);
            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.receiptDateLabel);
            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.receiptDateValue);
            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.resolutionRemarkLabel);
            GrievanceStatusAdapter.this.typefaceHelper
                    .applyRegularTypeface(this.resolutionRemarkValue);
        }

        @Override
        public void onClick(View view) {
            // Not attached to any view; fails if ever invoked
            this.getLayoutPosition();
            throw null;
        }
    }
}
