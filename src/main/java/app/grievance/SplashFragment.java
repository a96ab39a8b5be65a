/*
 * Shows a splash screen with the action bar hidden and, after a delay, adds LoginFragment to the
 * activity's fragment container. The fragment is its own Runnable: onCreate posts it to the
 * handler, onDestroy removes it, and run performs the fragment transaction.
 */
package app.grievance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.UiHelper;
import nsdl.npslite.R;

public class SplashFragment extends Fragment implements Runnable {
    public UiHelper viewHelper;
    /**
     * Bound to the looper of the thread that creates the fragment, and used only to post and
     * cancel run.
     */
    public final Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        /** Hiding the action bar on the splash screen */
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // The cast above needs the host to be an AppCompatActivity with a support action bar.
        viewHelper = new UiHelper(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler uses the current thread's looper, so run() executes on this
        // thread after 3000 ms, unless the fragment is destroyed first.
        handler.postDelayed(this, 3000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash_screen_layout, container, false);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        TextView txtDevBy = (TextView) rootView.findViewById(R.id.txtDevBy);
        viewHelper.applyTypeface(txtTitle);
        viewHelper.applyTypeface(txtDevBy);
        final TextView txtNewName = (TextView) rootView.findViewById(R.id.txtNewName);
        // Html.fromHtml turns the bold and italic tags into styled text before it is shown.
        txtNewName.setText(Html.fromHtml("<b>Acme Widgets Corp</b> <i>(formerly Foobar Systems Co)</i>"));
        return rootView;
    }

    @Override
    public void run() {
        try {
            Bundle bundle = new Bundle();
            // LoginFragment receives an empty "pop_up" argument.
            bundle.putString("pop_up", "");
            Fragment fragment = new LoginFragment();
            fragment.setArguments(bundle);
            // If the fragment is no longer attached, getActivity returns null and the resulting
            // exception is swallowed, so no login screen is added.
            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add places LoginFragment in the container without removing this fragment, and
            // commitAllowingStateLoss lets the commit proceed even if the activity state was
            // already saved during the delay.
            fragmentTransaction.add(R.id.fragmentContainer, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }
}
