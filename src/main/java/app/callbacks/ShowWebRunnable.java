/*
 * Runnable that hides the loading text and shows the WebView; it changes views, so it must run on
 * the main thread, as the help dialog's delayed post does.
 */
package app.callbacks;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import nsdl.npslite.activity.AddressDetailsActivity;

public class ShowWebRunnable implements Runnable {
    public final TextView textView;
    public final WebView webView;

    public ShowWebRunnable(AddressDetailsActivity activity, TextView textView, WebView webView) {
        this.textView = textView;
        this.webView = webView;
    }

    @Override
    public void run() {
        this.textView.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
    }
}
