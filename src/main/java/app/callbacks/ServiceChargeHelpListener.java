/*
 * Replaces the current dialog with a help dialog that loads the service charge page into a
 * WebView. It dismisses the given dialog, builds a titleless cancelable dialog from the
 * web_browser layout, enables JavaScript, and loads a URL built by OpenConnectionTask.baseUrl. One
 * second later, ShowWebRunnable swaps the loading text for the WebView. The help dialog's dismiss
 * button gets an UpdateMobileListener, so closing it that way also starts the mobile update
 * request.
 */
package app.callbacks;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.request.OpenConnectionTask;
import nsdl.npslite.R;
import nsdl.npslite.activity.AddressDetailsActivity;

public class ServiceChargeHelpListener implements View.OnClickListener {

    public final AddressDetailsActivity activity;
    public final Dialog dialog;

    public ServiceChargeHelpListener(final AddressDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        Dialog dialogHelp = new Dialog(this.activity);
        // requestWindowFeature must come before setContentView; Android throws an
        // AndroidRuntimeException if content was already added.
        dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHelp.setContentView(R.layout.web_browser);
        dialogHelp.setCancelable(true);

        TextView heading = (TextView) dialogHelp.findViewById(R.id.heading);
        TextView loading = (TextView) dialogHelp.findViewById(R.id.textView11);

        heading.setText(this.activity.getString(R.string.lbl_transaction_charge));

        WebView webView = (WebView) dialogHelp.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Overview mode zooms the page out so that its width fits the WebView.
        webSettings.setLoadWithOverviewMode(true);

        String helpUrl = OpenConnectionTask.baseUrl("https://help.portal.example/eNPS/mobApp/getHelpHtmlFile.html?fileName=ServiceCharge");


        webView.loadUrl(helpUrl);

        // A Handler created here binds to the calling thread's looper, the main thread in a click
        // callback. The fixed 1000 ms delay does not wait for the page to finish loading.
        new Handler().postDelayed(new ShowWebRunnable(this.activity, loading, webView), 1000);

        Button dismissButton = (Button) dialogHelp.findViewById(R.id.dismiss_button);
        dismissButton.setOnClickListener(new UpdateMobileListener(this.activity, dialogHelp));

        this.activity.uiHelper.applyTypeface(heading);
        this.activity.uiHelper.applyTypeface(dismissButton);

        dialogHelp.show();
    }
}
