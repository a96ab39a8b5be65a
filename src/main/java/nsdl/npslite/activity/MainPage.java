/*
 * Hosts a payment page in a WebView and turns that page's JavaScript callbacks into a receipt
 * screen. onCreate URL-encodes the payment id held in AppState, builds the page address through
 * OpenConnectionTask.baseUrl, enables JavaScript and exposes PaymentJsInterface before loading.
 * When the page calls Success or Failure, the fields are decrypted through UiHelper.decryptAes
 * into the shared NSDLApplication.paramMap, and PaymentReceiptActivity is started afterwards. The
 * back key, the home arrow, load errors and failed callbacks all lead to a yes/no dialog that
 * finishes the activity on Yes; SSL errors cancel the load and show a one-button dialog.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.UiHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

public class MainPage extends AppCompatActivity {

    /**
     * Page address built in onCreate and carried through the saved instance state; it stays empty
     * until onCreate runs.
     */
    public String url="";
    /**
     * Created in onCreate; every dialog, typeface and decryption in this activity goes through it,
     * so no callback may run before onCreate.
     */
    public UiHelper paymentHelper;
    public WebView webView;

    /**
     * Asks for confirmation instead of leaving at once. Yes dismisses the dialog and finishes the
     * activity; No only dismisses it and the payment page stays open.
     */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.yes_no_popup);

        Button yesButton = (Button) dialog.findViewById(R.id.yes_no_popUp_yes_button);
        Button noButton = (Button) dialog.findViewById(R.id.yes_no_popUp_no_button);
        TextView txtview =(TextView) dialog.findViewById(R.id.yes_no_popUp_textview);
        txtview.setText(R.string.lbl_mp_do_you_really_want_cancel);

        paymentHelper.applyTypeface(txtview);
        paymentHelper.applyTypeface(yesButton);
        paymentHelper.applyTypeface(noButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before finish so its window is not left attached to an
                // activity that is going away.
                dialog.dismiss();
                //close the activity
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    // Callbacks invoked by the payment page's JavaScript
    public class PaymentJsInterface {

        /**
         * The Context argument is ignored; the methods reach the activity through the inner
         * class's enclosing MainPage instance.
         */
        public PaymentJsInterface(Context c) { }

        /**
         * Called by page script with twelve string fields. The raw values are logged first; the
         * amount is also logged decrypted inside its own try, so a failure there only prints a
         * stack trace. Then the first two fields are stored as given, "reason" is set to "failure"
         * and the rest are decrypted before storing. An exception from any decryption leaves
         * paramMap partly filled and skips the receipt screen.
         */
        @JavascriptInterface
        public void Failure(String failureCod,String failureReason,String messageDesc,String reqCreatedBy,String amount,
                            String trailServiceChar,String netServiceChar,String bankRefNumber,String transactionDate,
                            String transactionReason,String contriReceiptNo,String ackID) {

            Log.e("Inside ","failure");

            Log.e("failureCode",failureCod);
            Log.e("failureReason ",failureReason);
            Log.e("messageDesc ",messageDesc);
            Log.e("reqCreatedBy ",reqCreatedBy);
            Log.e("Amount ",amount);
            try {
                Log.e("Amount ",paymentHelper.decryptAes(amount));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("trailServiceChar ",trailServiceChar);
            Log.e("netServiceChar ",netServiceChar);
            Log.e("bankRefNumber ",bankRefNumber);
            Log.e("transactionDate ",transactionDate);
            Log.e("contriReceiptNo ",contriReceiptNo);
            try {
                Intent i = new Intent(MainPage.this, PaymentReceiptActivity.class);

                NSDLApplication.paramMap.put("failureCod",failureCod);
                NSDLApplication.paramMap.put("failureReason",failureReason);
                // "reason" records which of the two callbacks filled the map.
                NSDLApplication.paramMap.put("reason","failure");
                NSDLApplication.paramMap.put("messageDesc",paymentHelper.decryptAes(messageDesc));
                NSDLApplication.paramMap.put("reqCreatedBy",paymentHelper.decryptAes(reqCreatedBy));
                NSDLApplication.paramMap.put("Amount",paymentHelper.decryptAes(amount));
                NSDLApplication.paramMap.put("trailServiceChar",paymentHelper.decryptAes(trailServiceChar));
                NSDLApplication.paramMap.put("netServiceChar",paymentHelper.decryptAes(netServiceChar));
                NSDLApplication.paramMap.put("bankRefNumber",paymentHelper.decryptAes(bankRefNumber));
                NSDLApplication.paramMap.put("transactionDate",paymentHelper.decryptAes(transactionDate));
                NSDLApplication.paramMap.put("transactionReason",paymentHelper.decryptAes(transactionReason));
                NSDLApplication.paramMap.put("ackID",paymentHelper.decryptAes(ackID));
                String decryptAckId = paymentHelper.decryptAes(ackID);
                String userID=AppState.pran;
                NSDLApplication.paramMap.put("contriReceiptNo",paymentHelper.decryptAes(contriReceiptNo));

                // The intent is built before the puts but started only after every decryption has
                // succeeded.
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                // The bridge runs on a background thread; the dialogs are made on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        paymentHelper.showMessagePopup(R.string.lbl_mp_something_went_wrong);
                        // The error popup and the cancel-confirmation dialog are both shown, so
                        // the user still has a way off the page.
                        onBackPressed();
                    }
                });
            }

        }

        /**
         * Same flow as Failure with "reason" set to "success"; here transactionReason and ackID
         * are logged raw as well, and the intent is created only after all decryption is done.
         */
        @JavascriptInterface
        public void Success(String failureCod,String failureReason,String messageDesc,String reqCreatedBy,String amount,
                            String trailServiceChar,String netServiceChar,String bankRefNumber,String transactionDate,
                            String transactionReason,String contriReceiptNo,String ackID) {

            Log.e("Inside ","success");

            Log.e("failureCode ",failureCod);
            Log.e("failureReason ",failureReason);
            Log.e("messageDesc ",messageDesc);
            Log.e("reqCreatedBy ",reqCreatedBy);
            Log.e("Amount ",amount);
            try {
                Log.e("Amount ",paymentHelper.decryptAes(amount));
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("trailServiceChar ",trailServiceChar);
            Log.e("netServiceChar ",netServiceChar);
            Log.e("bankRefNumber ",bankRefNumber);
            Log.e("transactionDate ",transactionDate);
            Log.e("transactionReason ",transactionReason);
            Log.e("ackID ",ackID);
            try {

                // The first two fields go in undecrypted; every later field passes through
                // decryptAes.
                NSDLApplication.paramMap.put("failureCode",failureCod);
                NSDLApplication.paramMap.put("failureReason",failureReason);
                NSDLApplication.paramMap.put("reason","success");
                NSDLApplication.paramMap.put("messageDesc",paymentHelper.decryptAes(messageDesc));
                NSDLApplication.paramMap.put("reqCreatedBy",paymentHelper.decryptAes(reqCreatedBy));
                NSDLApplication.paramMap.put("Amount",paymentHelper.decryptAes(amount));
                NSDLApplication.paramMap.put("trailServiceChar",paymentHelper.decryptAes(trailServiceChar));
                NSDLApplication.paramMap.put("netServiceChar",paymentHelper.decryptAes(netServiceChar));
                NSDLApplication.paramMap.put("bankRefNumber",paymentHelper.decryptAes(bankRefNumber));
                NSDLApplication.paramMap.put("transactionDate",paymentHelper.decryptAes(transactionDate));
                NSDLApplication.paramMap.put("transactionReason",paymentHelper.decryptAes(transactionReason));
                NSDLApplication.paramMap.put("ackID",paymentHelper.decryptAes(ackID));
                NSDLApplication.paramMap.put("contriReceiptNo",paymentHelper.decryptAes(contriReceiptNo));

                Intent i = new Intent(MainPage.this, PaymentReceiptActivity.class);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                // The bridge runs on a background thread; the dialogs are made on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        paymentHelper.showMessagePopup(R.string.lbl_mp_something_went_wrong);
                        onBackPressed();
                    }
                });
            }

        }

    }

    /**
     * Builds the screen, then wires the WebView in a fixed order: settings, JavaScript bridge,
     * client, and only then the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page);
        // Must come before the client and bridge are attached, since their callbacks use it.
        paymentHelper = new UiHelper(this);

        // Relies on the theme supplying a support action bar; the up arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString actionbarTitle = new SpannableString(getString(R.string.lbl_mp_complete_your_payment));
        // A 1.0f relative size keeps the normal text size; the next span replaces the font over
        // the whole title with the asset font.
        actionbarTitle.setSpan(new RelativeSizeSpan(1.0f), 0, actionbarTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbarTitle.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(),"Cambria_regular.ttf")), 0, actionbarTitle.length(), 0);
        getSupportActionBar().setTitle(actionbarTitle);

        String paymentId = null;

        // URL-encoding makes the id query-safe, for example "a b/c" becomes "a+b%2Fc". If encoding
        // threw, paymentId would stay null and the concatenation below would insert the text
        // "null".
        try {
            paymentId = URLEncoder.encode(AppState.paymentId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // baseUrl receives the full default address and its return value is used as the prefix;
        // the encoded id and the application type are appended as query parameters.
        url = OpenConnectionTask.baseUrl("https://enps.nsdl.com/eNPS/mobApp/SubAPYMobilePay.html?id=")+paymentId+"&applicationType=APY";
        webView = (WebView) findViewById(R.id.webview);
        Log.e("Url is",url);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        // Page script reaches PaymentJsInterface under the name "AndroidFunction", calling
        // AndroidFunction.Success(...) or AndroidFunction.Failure(...) with twelve string
        // arguments; the page can only make these calls because JavaScript is enabled above.
        webView.addJavascriptInterface(new PaymentJsInterface(this), "AndroidFunction");

        // One client: the URL filter and error prompt below, with the SSL handling it extends.
        webView.setWebViewClient(new SslErrorWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {

                // Addresses outside the fixed prefix return false, so the WebView loads them
                // itself; addresses with the prefix are loaded explicitly and true is returned.
                // Either way the page stays in this WebView.
                if (!urlNewString.startsWith("https://enps.nsdl.com/eNPS/mobApp/")) {
                    return false;
                }
                view.loadUrl(urlNewString);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // This overload is reported for failed sub-resources as well as the main page, so one
            // failing resource also shows the popup and the leave prompt.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                paymentHelper.showMessagePopup(R.string.lbl_mp_something_is_not_working);
                onBackPressed();
            }
        });

        // Loaded last so the first page already has both the bridge and the client.
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home arrow behaves exactly like the back key, including the confirmation dialog.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs after onCreate, so the WebView has already loaded the rebuilt address; the restored url
     * only updates the field, while AppState.pran gets back the value saved below.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        AppState.pran = savedInstanceState.getString("pran");
        url = savedInstanceState.getString("url");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pran",AppState.pran);
        outState.putString("url",url );
    }

    /**
     * Base client that the anonymous client in onCreate extends, so SSL handling applies to every
     * page in the WebView.
     */
    public class SslErrorWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The load is cancelled before the dialog appears, so the page never continues on a
            // certificate error whatever the user taps.
            handler.cancel();
            final Dialog dialog = new Dialog(MainPage.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.yes_no_popup);

            // Fallback text for any primary error not matched below, such as SSL_DATE_INVALID or
            // SSL_INVALID.
            String message = getResources().getString(R.string.lbl_mp_ssl_certificate_error);
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = getResources().getString(R.string.lbl_mp_security_certificate);
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = getResources().getString(R.string.lbl_mp_certificate_not_valid);
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = getResources().getString(R.string.lbl_mp_security_certificate_presented_by);
                    break;
                case SslError.SSL_EXPIRED:
                    message = getResources().getString(R.string.lbl_mp_problem_with_security_certificate);
                    break;
            }
            TextView txtview =(TextView) dialog.findViewById(R.id.yes_no_popUp_textview);
            paymentHelper.applyRegularTypeface(txtview);
            txtview.setText(message);


            Button yesButton = (Button) dialog.findViewById(R.id.yes_no_popUp_yes_button);
            Button noButton = (Button) dialog.findViewById(R.id.yes_no_popUp_no_button);

            paymentHelper.applyTypeface(yesButton);
            paymentHelper.applyTypeface(noButton);
            // With No hidden, the only choice closes the activity; the No listener matches Yes in
            // case the button is shown again.
            noButton.setVisibility(View.GONE);

            yesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    //close the activity
                    finish();
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    //close the activity
                    finish();
                }
            });

            dialog.show();
        }
    }

}
