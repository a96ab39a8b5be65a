/*
 * Presents a menu of rows, each a RelativeLayout holding a TextView label, and routes clicks on
 * either the row or its label to the same action. Four actions pass a web address to openUrl,
 * which hands it to whatever app handles a view intent. Five actions start other activities in
 * this package. onCreate binds the views, applies the UiHelper typeface to the labels and
 * registers this activity as the click listener on all of them.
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
import android.widget.TextView;

import app.span.CustomTypefaceSpan;
import app.util.UiHelper;

import nsdl.npslite.R;

public class ApyInformationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each row layout pairs with the label inside it, and onClick treats the two ids of a pair
     * alike.
     */
    public RelativeLayout formsLayout, pranSearchLayout, contributionMatrixLayout, subscriberBrochureLayout,
            contactLayout, downloadFormsLayout, faqLayout, apyFlagshipLayout, chatBoxLayout, podcastsLayout;

    public TextView formsLabel, pranSearchLabel, contributionMatrixLabel, brochureLabel,
            contactLabel, downloadFormsLabel, faqLabel, apyFlagshipLabel, chatBoxLabel, podcastsLabel;

    public UiHelper viewHelper;

    @Override
    public void onClick(View v) {
        // Stays null for the URL cases, which return early, and for unmatched ids, which return at
        // default. startActivity below therefore only runs with an Intent.
        Intent i = null;
        switch (v.getId()) {
            // Stacked case labels let the row and its label share one action.
            case R.id.rlForms:
            case R.id.txtForms:
                String formsUrl = "https://portal.example/forms.php";
                openUrl(formsUrl);
                return;

            case R.id.rlPranSearch:
            case R.id.txtPranSearch:
                i = new Intent(this, EpranSearchActivity.class);
                break;

            case R.id.rlDownloadForms:
            // Braces give each URL local its own scope inside the shared switch body.
            case R.id.txtDownloadForms: {
                String downloadFormsUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
                openUrl(downloadFormsUrl);
            }
            return;

            case R.id.rlSubscriberBrochure:
            case R.id.txtInformationBrochure: {
                String brochureUrl = "https://portal.example/scheme-details/APY_Information_Brochure_Hindi&English.pdf";
                openUrl(brochureUrl);
            }
            return;

            case R.id.rlFAQ:
            case R.id.txtFAQ: {
                String faqUrl = "https://portal.example/faq/APY_FAQs_Hindi_English_07092020.pdf";
                openUrl(faqUrl);
            }
            return;

            case R.id.rlApyFlagship:
            case R.id.txtApyFlagship:
                i = new Intent(this, APYFlagShipActivity.class);
                break;

            case R.id.rlChatBox:
            case R.id.txtChatBox:
                i = new Intent(this, ChatBoxActivity.class);
                break;

            case R.id.rlContact:
            case R.id.txtContact:
                i = new Intent(this, ContactActivity.class);
                break;

            case R.id.rlPodCasts:
            case R.id.txtPodcasts:
                i = new Intent(this, PodcastsActivity.class);
                break;

            default:
                return;
        }
        startActivity(i);
    }

    /**
     * Builds an ACTION_VIEW intent from the parsed URI and lets the system pick the handling app.
     * Any exception, such as when no app can handle it, is caught and dropped, so the click has no
     * visible effect.
     */
    public final void openUrl(String url) {
        try {
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
            startActivity(viewIntent);
        } catch (Exception e) {
        }

    }

    /**
     * Sets the black Cambria title and black back arrow, then binds, styles and registers ten
     * labels and ten row layouts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apy_information);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString(Html.fromHtml("<font color='#000'>" + getString(R.string.lbl_apy_information) + "</font>"));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);
        getSupportActionBar().setTitle(s);
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        viewHelper = new UiHelper(this);

        pranSearchLabel = (TextView) findViewById(R.id.txtPranSearch);
        contributionMatrixLabel = (TextView) findViewById(R.id.txtApyContributionMatrix);
        contactLabel = (TextView) findViewById(R.id.txtContact);
        formsLabel = (TextView) findViewById(R.id.txtForms);
        brochureLabel = (TextView) findViewById(R.id.txtInformationBrochure);
        faqLabel = (TextView) findViewById(R.id.txtFAQ);
        faqLabel = (TextView) findViewById(R.id.txtFAQ);
        downloadFormsLabel = (TextView) findViewById(R.id.txtDownloadForms);
        apyFlagshipLabel = (TextView) findViewById(R.id.txtApyFlagship);
        chatBoxLabel = (TextView) findViewById(R.id.txtChatBox);
        podcastsLabel = (TextView) findViewById(R.id.txtPodcasts);

        formsLayout = (RelativeLayout) findViewById(R.id.rlForms);
        pranSearchLayout = (RelativeLayout) findViewById(R.id.rlPranSearch);
        contributionMatrixLayout = (RelativeLayout) findViewById(R.id.rlContributionMatrix);
        subscriberBrochureLayout = (RelativeLayout) findViewById(R.id.rlSubscriberBrochure);
        contactLayout = (RelativeLayout) findViewById(R.id.rlContact);
        faqLayout = (RelativeLayout) findViewById(R.id.rlFAQ);
        downloadFormsLayout = (RelativeLayout) findViewById(R.id.rlDownloadForms);
        apyFlagshipLayout = (RelativeLayout) findViewById(R.id.rlApyFlagship);
        chatBoxLayout = (RelativeLayout) findViewById(R.id.rlChatBox);
        podcastsLayout = (RelativeLayout) findViewById(R.id.rlPodCasts);

        viewHelper.applyTypeface(pranSearchLabel);
        viewHelper.applyTypeface(contributionMatrixLabel);
        viewHelper.applyTypeface(contactLabel);
        viewHelper.applyTypeface(formsLabel);
        viewHelper.applyTypeface(brochureLabel);
        viewHelper.applyTypeface(faqLabel);
        viewHelper.applyTypeface(downloadFormsLabel);
        viewHelper.applyTypeface(apyFlagshipLabel);
        viewHelper.applyTypeface(chatBoxLabel);
        viewHelper.applyTypeface(podcastsLabel);

        // The contribution matrix label and row get this listener too; their clicks reach onClick,
        // match no case and return at default.
        pranSearchLabel.setOnClickListener(this);
        contributionMatrixLabel.setOnClickListener(this);
        contactLabel.setOnClickListener(this);
        formsLabel.setOnClickListener(this);
        brochureLabel.setOnClickListener(this);
        faqLabel.setOnClickListener(this);
        downloadFormsLabel.setOnClickListener(this);
        apyFlagshipLabel.setOnClickListener(this);
        chatBoxLabel.setOnClickListener(this);
        podcastsLabel.setOnClickListener(this);

        formsLayout.setOnClickListener(this);
        pranSearchLayout.setOnClickListener(this);
        contributionMatrixLayout.setOnClickListener(this);
        subscriberBrochureLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        downloadFormsLayout.setOnClickListener(this);
        downloadFormsLayout.setOnClickListener(this);
        apyFlagshipLayout.setOnClickListener(this);
        chatBoxLayout.setOnClickListener(this);
        podcastsLayout.setOnClickListener(this);
    }

    /**
     * The home item acts as the back button; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
