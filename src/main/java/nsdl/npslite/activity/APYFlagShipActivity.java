/*
 * Shows a screen whose action bar has a styled title and a black back arrow, then opens a progress
 * dialog and passes an ApyInfoHandler, built with this activity, to UiHelper.startNetworkCheck
 * together with 3000. The public fields let other classes reach the activity's views and helpers.
 * showProgress stores the dialog in progressDialog and the static dismissProgress closes it, so
 * showProgress must run before dismissProgress.
 */
package nsdl.npslite.activity;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ApyInfoHandler;
import app.span.CustomTypefaceSpan;
import app.util.UiHelper;
import app.util.WebObjResultHandler;

import nsdl.npslite.R;

public class APYFlagShipActivity extends AppCompatActivity
{
    public WebView webView;

    public ProgressDialog progressDialog = null;

    public WebObjResultHandler resultHandler;

    public UiHelper uiHelper;

    /**
     * Throws a NullPointerException if showProgress has not yet set progressDialog; a dialog that
     * is already hidden is left alone.
     */
    public static void dismissProgress(APYFlagShipActivity flagShipActivity)
    {
        if (flagShipActivity.progressDialog.isShowing())
            flagShipActivity.progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apy_flag_ship);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString(this.getString(R.string.lbl_apy_flagship));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);

        CharSequence ss = Html.fromHtml("<font color='#000'>" + s + "</font>");
        getSupportActionBar().setTitle(ss);

        Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.back);
        // Both names refer to the same Drawable, so the black SRC_ATOP filter tints that instance
        // before it becomes the up indicator.
        Drawable wrappedDrawable = unwrappedDrawable;
        wrappedDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(wrappedDrawable);

        uiHelper = new UiHelper(APYFlagShipActivity.this);

        webView = findViewById(R.id.webview);
        TextView txtData = findViewById(R.id.txtData);

        resultHandler = new WebObjResultHandler();

        // Any exception from showing the dialog or starting the check is caught and dropped
        // without a message or log.
        try
        {
            showProgress();
            ApyInfoHandler infoHandler = new ApyInfoHandler(APYFlagShipActivity.this);
            uiHelper.startNetworkCheck(infoHandler, 3000);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Builds the please-wait text in Cambria_regular and shows an indeterminate dialog titled with
     * the loading string. It stores the dialog in progressDialog for dismissProgress, then sets
     * the title to the separate Cambria asset. Each call overwrites the earlier reference.
     */
    public final void showProgress()
    {
        SpannableString s = new SpannableString(this.getString(R.string.lbl_please_wait));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);

        progressDialog = ProgressDialog.show(APYFlagShipActivity.this, getResources().getString(R.string.lbl_loading), s, true);
        // The platform title view is found by its name. If the id is absent, getIdentifier returns
        // 0, findViewById returns null and the title keeps the default font.
        TextView textView = (TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Cambria.ttf");
        if (textView != null) textView.setTypeface(typeface);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action-bar up arrow has id android.R.id.home; it acts as the back key and returns
        // true to mark the item handled, while other items go to the superclass.
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
