/*
 * Opens ApyCalculatorActivity with the extra Calculator set to "Upgrade" when its view is tapped,
 * then dismisses the dialog it was created with.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import nsdl.npslite.activity.ApyCalculatorActivity;
import nsdl.npslite.activity.MainActivity1;

public class UpgradeClickListener implements View.OnClickListener {
    public final MainActivity1 activity;
    public final Dialog dialog;

    public UpgradeClickListener(MainActivity1 activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ApyCalculatorActivity.class);
        // putExtra returns the same Intent, so the extra is already set when startActivity
        // receives it.
        this.activity.startActivity(intent.putExtra("Calculator", "Upgrade"));
        this.dialog.dismiss();
    }
}
