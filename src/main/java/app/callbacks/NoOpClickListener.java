/*
 * Click listener that ignores every click; its constructor takes MainActivity1 but keeps nothing.
 */
package app.callbacks;

import android.view.View;

import nsdl.npslite.activity.MainActivity1;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(MainActivity1 activity) {
    }

    @Override
    public void onClick(View v) {
        //NO-OP
    }
}
