/*
 * Lists four podcast entries and opens the selected one's web address with an ACTION_VIEW intent.
 * onCreate styles the action-bar title with a black colour and an asset font, tints the back arrow
 * black, and registers the activity as the click listener for all four rows. onClick maps the
 * tapped row's id to its fixed address and hands that address to openUrl.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import app.span.CustomTypefaceSpan;

import nsdl.npslite.R;

public class PodcastsActivity extends AppCompatActivity implements View.OnClickListener {

    public RelativeLayout apySchemeLayout;
    public RelativeLayout apyMobileLayout;
    public RelativeLayout eapyLayout;
    public RelativeLayout apySotLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_podcasts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String fontName = "";
        final String libraryFontFile = "Cambria_regular.ttf";

        String Title = getString(R.string.lbl_apy_podcasts);
        // The title is wrapped in an HTML font tag for its black colour and then spanned;
        // RelativeSizeSpan(1f) keeps the original size.
        SpannableString subTitle = new SpannableString(Html.fromHtml("<font color='" + "#000" + "'>" + Title + "</font>"));
        subTitle.setSpan(new RelativeSizeSpan(1f), 0, subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The font is loaded from assets on each onCreate, and Typeface.createFromAsset throws
        // RuntimeException if the file is missing.
        Typeface libraryTypeFace = Typeface.createFromAsset(getResources().getAssets(), libraryFontFile);
        CustomTypefaceSpan libraryTypefaceSpan = new CustomTypefaceSpan(fontName, libraryTypeFace);
        subTitle.setSpan(libraryTypefaceSpan, 0, subTitle.length(), 0);

        getSupportActionBar().setTitle(subTitle);

        // SRC_ATOP recolours the back icon's opaque pixels black while keeping its shape.
        Drawable backBtnDrawable = getResources().getDrawable(R.drawable.back);
        backBtnDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backBtnDrawable);

        apySchemeLayout = (RelativeLayout) findViewById(R.id.rlApyScheme);
        apyMobileLayout = (RelativeLayout) findViewById(R.id.rlApyMobile);
        eapyLayout = (RelativeLayout) findViewById(R.id.rlEAPY);
        apySotLayout = (RelativeLayout) findViewById(R.id.rlApySot);

        // One listener serves all four rows, and onClick tells them apart by view id.
        apySchemeLayout.setOnClickListener(this);
        apyMobileLayout.setOnClickListener(this);
        eapyLayout.setOnClickListener(this);
        apySotLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id outside the four cases leaves url null, so nothing is opened.
        String url = null;

        switch (v.getId()) {
            case R.id.rlApyScheme:
                url = "https://audio.example/apy-scheme-eligibility-and-benefits";
                break;

            case R.id.rlApyMobile:
                url = "https://audio.example/apy-mobile-app-how-to-download-and-its-features";
                break;

            case R.id.rlEAPY:
                url = "https://audio.example/e-apy-process";
                break;

            case R.id.rlApySot:
                url = "https://audio.example/downloading-apy-transaction-statement-and-epran";
                break;
        }

        if (url != null) {
            openUrl(url);
        }
    }


    /**
     * Any failure to start a viewer, such as ActivityNotFoundException when no app handles the
     * address, is swallowed, so the tap simply does nothing.
     */
    public final void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

        } catch (Exception ignore) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like the back key, and the event is reported as handled.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
}
