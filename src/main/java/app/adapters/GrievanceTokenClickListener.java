/*
 * Opens the detail screen for one grievance token when its value is tapped. onClick copies the
 * token into the shared AppState.tokenNumber and passes it in a Bundle under "TokenNo" to a new
 * TokenDetailsFragment. It then swaps that fragment into the content_main container of the
 * adapter's activity through the framework fragment manager.
 */
package app.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import app.grievance.TokenDetailsFragment;
import app.util.AppState;
import nsdl.npslite.R;

public class GrievanceTokenClickListener implements View.OnClickListener {
    public final GrievanceStatusAdapter adapter;
    /**
     * Fixed at bind time; onClick reads the adapter's list at this index when tapped, so the
     * record opened is whatever sits there at that moment.
     */
    public final int position;

    public GrievanceTokenClickListener(GrievanceStatusAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        AppState.tokenNumber = this.adapter.grievances.get(this.position).getTokenNumber();
        Bundle arguments = new Bundle();
        arguments.putString("TokenNo", AppState.tokenNumber);
        Fragment tokenDetail = new TokenDetailsFragment();
        tokenDetail.setArguments(arguments);
        FragmentManager fragmentManager = this.adapter.activity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, tokenDetail);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // On the back stack, so Back removes the detail fragment and brings the replaced screen
        // back instead of leaving the activity.
        transaction.addToBackStack("");
        transaction.commit();
    }
}
