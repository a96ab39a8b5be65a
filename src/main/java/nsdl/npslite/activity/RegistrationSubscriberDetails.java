/*
 * Shows a fixed layout and has no behaviour of its own beyond setting the content view.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

import nsdl.npslite.R;

public class RegistrationSubscriberDetails extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_subscriber_details);

    }

}
