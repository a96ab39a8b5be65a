/*
 * Click handler that starts ApyCalculatorActivity from MainActivity1 with the string extra
 * "Calculator" set to "downgrade", then dismisses the dialog. Both the activity and the dialog are
 * fixed at construction.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import nsdl.npslite.activity.ApyCalculatorActivity;
import nsdl.npslite.activity.MainActivity1;

public class DowngradeCalculatorListener implements View.OnClickListener {

    public final MainActivity1 activity;
    public final Dialog dialog;

    public DowngradeCalculatorListener(MainActivity1 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, ApyCalculatorActivity.class).putExtra("Calculator", "downgrade"));
        this.dialog.dismiss();
    }
}
