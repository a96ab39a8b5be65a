/*
 * Lists the member's tier 1 transactions from the shared account data, using TransactionAdapter
 * with the row_transaction layout and its txt_date view.
 */
package app.grievance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.adapters.TransactionAdapter;
import app.util.ApplicationHelper;
import nsdl.npslite.R;
import nsdl.npslite.model.LastTransactyionForm;

/**
 * Lists the member's last contributions, which LastTransactionHandler stored in the shared account
 * data before opening this screen.
 */
public class RecentContriFragment extends Fragment {

    public ListView transactionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recent_contri_layout, container, false);
        transactionList = (ListView) v.findViewById(R.id.listTransaction);

        // The data is read once, when the view is created, so later changes to the account data do
        // not refresh the list.
        LastTransactyionForm lastTransactyionForm = ApplicationHelper.getInstance().accountData.lastTransactionForm;
        // With no form or no tier 1 list, the list view gets no adapter and stays empty instead of
        // failing.
        if (lastTransactyionForm != null && lastTransactyionForm.getTier1List() != null) {
            transactionList.setAdapter(new TransactionAdapter(getActivity(), R.layout.row_transaction,
                    R.id.txt_date, lastTransactyionForm.getTier1List()));
        }
        return v;
    }
}
