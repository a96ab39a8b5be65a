/*
 * Switches between a text view and a button from the checkbox state: checked shows the button and
 * hides the text, unchecked shows the text and hides the button.
 */
package app.callbacks;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import nsdl.npslite.activity.AddressDetailsActivity;

public class AddressCheckBoxListener implements View.OnClickListener {

    public final TextView textView;
    public final Button button;

    public AddressCheckBoxListener(final AddressDetailsActivity activity, TextView textView, Button button) {
        this.textView = textView;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the listener is attached only to a CheckBox; any other view throws
        // ClassCastException.
        CheckBox checkBox = (CheckBox) v;

        if (checkBox.isChecked()) {
            this.textView.setVisibility(View.GONE);
            this.button.setVisibility(View.VISIBLE);
        } else {
            this.textView.setVisibility(View.VISIBLE);
            this.button.setVisibility(View.GONE);
        }
    }
}
