/*
 * Reads an ApplicationDetails JSON string from the launching intent and shows the member's name,
 * PRAN and address, plus three charges decrypted with NSDLApplication.salt. The screen works in
 * two steps inside one layout. Confirm hides the address section and shows the payment section,
 * where Make Payment needs a non-empty AppState.paymentMode before it opens a declaration dialog
 * run by listener classes. Each radio button gets its own checked-change listener holding this
 * activity, and both cancel buttons close the screen. showProgress must run before the static
 * dismissProgress.
 */
package nsdl.npslite.activity;

import android.app.Dialog;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.AddressCheckBoxListener;
import app.callbacks.AddressDismissListener;
import app.callbacks.BillDeskCheckedListener;
import app.callbacks.RazorpayCheckedListener;
import app.callbacks.ServiceChargeHelpListener;
import app.model.ApplicationDetails;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.UiHelper;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

public class AddressDetailsActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Filled once in onCreate from the response extra and kept for the life of the activity.
     */
    public ApplicationDetails applicationDetails;

    public LinearLayout outerLayout;

    public TextView subNameLabel, subNameValue, pranLabel, pranValue, addConfirmationLabel,
        addressLabel, addressValue, pinCodeLabel, pinCodeValue, cityLabel, cityValue, stateLabel,
        stateValue, countryLabel, countryValue, addNoteLabel, paymentLabel, pranPrintChargeLabel,
        pranPrintChargeValue, gstLabel, gstValue, netAmountLabel, netAmountValue;

    public LinearLayout addressLayout, paymentLayout;

    public Button confirmButton, cancelButton, makePaymentButton, paymentCancelButton;

    public RadioButton billdeskRadio, razorRadio;

    public UiHelper uiHelper;

    public ProgressDialog progressDialog = null;

    /**
     * Throws a NullPointerException if progressDialog is still null, that is, before showProgress
     * has run; an already hidden dialog is left alone.
     */
    public static void dismissProgress(AddressDetailsActivity addressDetailsActivity)
    {
        if (addressDetailsActivity.progressDialog.isShowing())
            addressDetailsActivity.progressDialog.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Confirm hides the address section and shows the payment section. Nothing in this
            // method shows the address again, so the way out from there is a cancel button.
            case R.id.btnConfirm:
                {
                    addressLayout.setVisibility(View.GONE);
                    paymentLayout.setVisibility(View.VISIBLE);
                    break;
                }
            case R.id.btnMakePaymet:
                {
                    // flag starts true and is cleared only when no payment mode is set.
                    Boolean flag = true;
                    // An empty string means no payment option has been chosen.
                    // AppState.paymentMode must be non-null here.
                    if (AppState.paymentMode.equalsIgnoreCase(""))
                    {
                        // The toast text is a literal rather than a string resource, and flag
                        // becomes false so no dialog opens.
                        Toast.makeText(getApplicationContext(), "Please select payment option", Toast.LENGTH_SHORT).show();
                        flag = false;
                    }

                    if (flag)
                    {
                        try
                        {
                            // The declaration dialog has no title and ignores the back key and
                            // outside touches, so it closes only through its button listeners.
                            Dialog dialog = new Dialog(AddressDetailsActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.popup_print_pran_declaration);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);

                            TextView dclr_text = dialog.findViewById(R.id.txtdcr);
                            uiHelper.applyTypeface(dclr_text);

                            TextView declaration_1_text = dialog.findViewById(R.id.txt_declaration1);
                            uiHelper.applyTypeface(declaration_1_text);

                            TextView declaration_2_text = dialog.findViewById(R.id.txt_declaration2);
                            uiHelper.applyTypeface(declaration_2_text);

                            TextView declaration_3_text = dialog.findViewById(R.id.txt_declaration3);
                            uiHelper.applyTypeface(declaration_3_text);

                            // Setting null blanks the first and third declaration lines, leaving
                            // the second line and the check text as the layout sets them.
                            declaration_1_text.setText(null);
                            declaration_3_text.setText(null);

                            Button btndeclarationSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                            uiHelper.applyTypeface(btndeclarationSubmit);

                            Button btndeclarationCancel = (Button) dialog.findViewById(R.id.btnCancel);
                            uiHelper.applyTypeface(btndeclarationCancel);

                            CheckBox chkDeclaration = (CheckBox) dialog.findViewById(R.id.chkDeclaration);
                            uiHelper.applyTypeface(chkDeclaration);

                            TextView declaration_check_text = dialog.findViewById(R.id.txt_declaration_check);
                            uiHelper.applyTypeface(declaration_check_text);

                            // Submit starts hidden; the checkbox listener is handed this button
                            // together with the check text.
                            btndeclarationSubmit.setVisibility(View.GONE);

                            AddressCheckBoxListener declarationI_Listener = new AddressCheckBoxListener(AddressDetailsActivity.this,
                                declaration_check_text, btndeclarationSubmit);
                            chkDeclaration.setOnClickListener(declarationI_Listener);

                            // Submit goes to ServiceChargeHelpListener and Cancel to
                            // AddressDismissListener, each given this activity and the dialog.
                            ServiceChargeHelpListener serviceChargeHelp = new ServiceChargeHelpListener(AddressDetailsActivity.this, dialog);
                            btndeclarationSubmit.setOnClickListener(serviceChargeHelp);

                            AddressDismissListener declarationCancelListener = new AddressDismissListener(AddressDetailsActivity.this,
                                dialog);
                            btndeclarationCancel.setOnClickListener(declarationCancelListener);

                            dialog.show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
            // Both cancel buttons share this case and simply finish the activity.
            case R.id.btnPaymentCancel:
            case R.id.btnCancel:
                {
                    finish();
                    break;
                }
            default:
                break;
        }
    }

    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString(this.getString(R.string.lbl_address_confirmation));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);

        CharSequence ss = Html.fromHtml("<font color='#000'>" + s + "</font>");
        getSupportActionBar().setTitle(ss);

        Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.back);
        Drawable wrappedDrawable = unwrappedDrawable;
        wrappedDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(wrappedDrawable);

        uiHelper = new UiHelper(AddressDetailsActivity.this);

        // The outer layout wraps both sections; Confirm toggles the address and payment sections
        // inside it.
        outerLayout = (LinearLayout) findViewById(R.id.llOuter);
        addressLayout = (LinearLayout) findViewById(R.id.llAddress);
        paymentLayout = (LinearLayout) findViewById(R.id.llPayment);

        subNameLabel = (TextView) findViewById(R.id.txtSubName);
        subNameValue = (TextView) findViewById(R.id.txtSubNameValue);
        pranLabel = (TextView) findViewById(R.id.txtPran);
        pranValue = (TextView) findViewById(R.id.txtPranValue);

        addConfirmationLabel = (TextView) findViewById(R.id.txtAddConfirmation);
        addressLabel = (TextView) findViewById(R.id.txtAddress);
        addressValue = (TextView) findViewById(R.id.txtAddressValue);

        pinCodeLabel = (TextView) findViewById(R.id.txtPinCode);
        pinCodeValue = (TextView) findViewById(R.id.txtPinCodeValue);

        cityLabel = (TextView) findViewById(R.id.txtCity);
        cityValue = (TextView) findViewById(R.id.txtCityValue);

        stateLabel = (TextView) findViewById(R.id.txtState);
        stateValue = (TextView) findViewById(R.id.txtStateValue);
        stateValue = (TextView) findViewById(R.id.txtStateValue);

        countryLabel = (TextView) findViewById(R.id.txtCountry);
        countryValue = (TextView) findViewById(R.id.txtCountryValue);
        addNoteLabel = (TextView) findViewById(R.id.txtAddNote);

        paymentLabel = (TextView) findViewById(R.id.txtPayment);
        pranPrintChargeLabel = (TextView) findViewById(R.id.txtPranPrintCharge);
        pranPrintChargeValue = (TextView) findViewById(R.id.txtPranPrintChargeValue);
        gstLabel = (TextView) findViewById(R.id.txtGST);
        gstValue = (TextView) findViewById(R.id.txtGSTValue);
        netAmountLabel = (TextView) findViewById(R.id.txtNetAmount);
        netAmountValue = (TextView) findViewById(R.id.txtNetAmountValue);

        confirmButton = (Button) findViewById(R.id.btnConfirm);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        makePaymentButton = (Button) findViewById(R.id.btnMakePaymet);
        paymentCancelButton = (Button) findViewById(R.id.btnPaymentCancel);

        // Payment Option
        RadioGroup rgPayment = (RadioGroup) findViewById(R.id.rgPayment);
        billdeskRadio = (RadioButton) findViewById(R.id.radioBilldesk);
        razorRadio = (RadioButton) findViewById(R.id.radioRazor);

        // With an intent, the outer layout is shown and filled; otherwise it is hidden and no
        // parsing happens.
        if (getIntent() != null)
        {
            outerLayout.setVisibility(View.VISIBLE);

            String valuesString = getIntent().getStringExtra("response");
            // The "response" extra must be present. A null string throws in the StringReader below.
            StringReader stringReader = new StringReader(valuesString);
            JsonReader jsonReader = new JsonReader(stringReader);
            // Lenient mode lets Gson accept relaxed JSON, such as single-quoted strings or
            // unquoted names, that strict parsing rejects.
            jsonReader.setLenient(true);

            // Fields absent from the reply stay null, and setText(null) then shows an empty view.
            // Malformed JSON makes Gson throw, which ends onCreate.
            applicationDetails = new Gson().fromJson(jsonReader, ApplicationDetails.class);

            // The fields show the member's details from the reply.
            subNameValue.setText(applicationDetails.subName);
            pranValue.setText(applicationDetails.pran);
            addressValue.setText(applicationDetails.address);
            pinCodeValue.setText(applicationDetails.pinCode);
            cityValue.setText(applicationDetails.city);
            stateValue.setText(applicationDetails.state);
            stateValue.setText(applicationDetails.state);
            countryValue.setText(applicationDetails.country);

            try
            {
                // The three amounts are decrypted with the salt of the reply
                // (NSDLApplication.salt). An exception stops at the failing line and leaves
                // that field and the later ones unchanged. The "" + prefix turns a null result into
                // the text "null".
                pranPrintChargeValue.setText("" + uiHelper.decryptWithDerivedKey(applicationDetails.printCharge, NSDLApplication.salt.toString()));
                gstValue.setText("" + uiHelper.decryptWithDerivedKey(applicationDetails.gst, NSDLApplication.salt.toString()));
                netAmountValue.setText("" + uiHelper.decryptWithDerivedKey(applicationDetails.netAmount, NSDLApplication.salt.toString()));
            }
            catch (Exception e)
            {
            }
            // String.valueOf(0.0) gives "0.0", so AppState.netAmount is set to 0.0 whatever net
            // amount was decrypted and shown above.
            AppState.netAmount = String.valueOf(0.0);
        }
        else
        {
            outerLayout.setVisibility(View.GONE);
        }

        // Listeners are set only after parsing, so a throw above ends onCreate before any button
        // is wired.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        makePaymentButton.setOnClickListener(this);
        paymentCancelButton.setOnClickListener(this);

        // Each radio button gets its own listener holding this activity; the RadioGroup itself
        // gets none here.
        billdeskRadio.setOnCheckedChangeListener(new BillDeskCheckedListener(AddressDetailsActivity.this));
        razorRadio.setOnCheckedChangeListener(new RazorpayCheckedListener(AddressDetailsActivity.this));

        // The typeface goes to every text view and button field looked up above; the two radio
        // buttons are not included.
        uiHelper.applyTypeface(subNameLabel);
        uiHelper.applyTypeface(subNameValue);
        uiHelper.applyTypeface(pranLabel);
        uiHelper.applyTypeface(pranValue);

        uiHelper.applyTypeface(addConfirmationLabel);
        uiHelper.applyTypeface(addressLabel);
        uiHelper.applyTypeface(addressValue);
        uiHelper.applyTypeface(pinCodeLabel);
        uiHelper.applyTypeface(pinCodeValue);
        uiHelper.applyTypeface(cityLabel);
        uiHelper.applyTypeface(cityValue);
        uiHelper.applyTypeface(stateLabel);
        uiHelper.applyTypeface(stateValue);
        uiHelper.applyTypeface(countryLabel);
        uiHelper.applyTypeface(countryValue);
        uiHelper.applyTypeface(addNoteLabel);
        uiHelper.applyTypeface(confirmButton);
        uiHelper.applyTypeface(cancelButton);
        uiHelper.applyTypeface(makePaymentButton);
        uiHelper.applyTypeface(paymentCancelButton);

        uiHelper.applyTypeface(paymentLabel);
        uiHelper.applyTypeface(pranPrintChargeLabel);
        uiHelper.applyTypeface(pranPrintChargeValue);
        uiHelper.applyTypeface(gstLabel);
        uiHelper.applyTypeface(gstValue);
        uiHelper.applyTypeface(netAmountLabel);
        uiHelper.applyTypeface(netAmountValue);
    }

    /**
     * Creates a new indeterminate dialog on each call and overwrites progressDialog; the message
     * uses Cambria_regular and the title uses Cambria.
     */
    public final void showProgress()
    {
        SpannableString s = new SpannableString(this.getString(R.string.lbl_please_wait));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);

        progressDialog = ProgressDialog.show(AddressDetailsActivity.this, getResources().getString(R.string.lbl_loading), s, true);
        TextView textView = (TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Cambria.ttf");
        if (textView != null) textView.setTypeface(typeface);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow acts as the back key and is reported as handled; other items go to the
        // superclass.
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
