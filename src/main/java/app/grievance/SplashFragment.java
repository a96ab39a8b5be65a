package app.grievance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.UiHelper;
import nsdl.npslite.R;

/**
 * Splash screen that replaces itself with LoginFragment 3 seconds after creation.
 */
public class SplashFragment extends a.m.b.m implements Runnable {
    public UiHelper viewHelper;

    @Override
    public void M(Context context) {
        super.M(context);
        /** Hiding the action bar on the splash screen */
        ((a.b.c.l) i()).y().f();
        viewHelper = new UiHelper(i());
    }

    @Override
    public void P(Bundle savedInstanceState) {
        super.P(savedInstanceState);
        // The no-argument Handler uses the current thread's looper, so run() executes on this
        // thread after 3000 ms.
        new Handler().postDelayed(this, 3000);
    }

    @Override
    public View S(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash_screen_layout, container, false);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        TextView txtDevBy = (TextView) rootView.findViewById(R.id.txtDevBy);
        viewHelper.applyTypeface(txtTitle);
        viewHelper.applyTypeface(txtDevBy);
        final TextView txtNewName = (TextView) rootView.findViewById(R.id.txtNewName);
        // Fixed HTML text, rendered with its bold and italic parts.
        txtNewName.setText(Html.fromHtml("<b>Acme Widgets Corp</b> <i>(formerly Foobar Systems Co)</i>"));
        return rootView;
    }

    @Override
    public void run() {
        // Any failure during the replace is ignored, and the splash then stays on screen.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pop_up", "");
            a.m.b.m fragment = new LoginFragment();
            fragment.v0(bundle);
            a.m.b.c0 fragmentManager = this.i().t();
            a.m.b.a_2 fragmentTransaction = new a.m.b.a_2(fragmentManager);
            fragmentTransaction.b(R.id.fragmentContainer, fragment);
            fragmentTransaction.h();
        } catch (Exception ignored) {
        }
    }
}
