package nsdl.npslite.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.grievance.LoginFragment;
import app.grievance.SplashFragment;
import nsdl.npslite.R;

/**
 * Launcher: shows the splash, which then puts the login screen into the same container. Started
 * again after a logout with the extras "pop_up" and "comingBack", it shows the login screen at
 * once with those extras as its arguments.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            Fragment fragment = new SplashFragment();
            if (getIntent().hasExtra("pop_up")) {
                fragment = new LoginFragment();
                fragment.setArguments(getIntent().getExtras());
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }
}
