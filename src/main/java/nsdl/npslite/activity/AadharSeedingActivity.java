/*
 * Runs a PRAN and Aadhaar flow. Submit checks both numbers and a math captcha, then opens a
 * consent dialog whose listeners take over. The OTP and cancel-request buttons copy screen values
 * into AppState and start AadharSeedHandler or AadharVerifyHandler through
 * UiHelper.startNetworkCheck. All five buttons share one onClick that switches on the view id.
 * showProgress stores the dialog that the static dismissProgress closes, so dismissProgress needs
 * showProgress to have run first. AppState.otp is cleared at creation and the PRAN field is
 * prefilled from AppState.pran.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.callbacks.AadharCheckBoxListener;
import app.callbacks.AadharDismissListener;
import app.callbacks.AadharFinishListener;
import app.callbacks.AadharSeedHandler;
import app.callbacks.AadharSubmitListener;
import app.callbacks.AadharVerifyHandler;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.MathCaptcha;
import app.util.UiHelper;

import com.google.android.material.textfield.TextInputEditText;

import nsdl.npslite.R;

public class AadharSeedingActivity extends AppCompatActivity implements View.OnClickListener
{
    public ConstraintLayout submitLayout, otpLayout;

    public EditText pranInput, aadhaarInput, captchaInput;

    public TextInputEditText otpInput;

    /**
     * Holds the captcha currently drawn in captchaView; once it is replaced, an answer to the
     * earlier one no longer matches.
     */
    public MathCaptcha captchaGenerator;

    public ImageView captchaView;

    public Button regenerateCaptchaButton, resetButton, submitOtpButton, submitButton, cancelRequestButton;

    public UiHelper uiHelper;

    public ProgressDialog progressDialog = null;

    /**
     * Throws a NullPointerException if progressDialog is still null, that is, before showProgress
     * has run; a hidden dialog is left alone.
     */
    public static void dismissProgress(AadharSeedingActivity aadharSeedingActivity)
    {
        if (aadharSeedingActivity.progressDialog.isShowing())
            aadharSeedingActivity.progressDialog.dismiss();
    }

    /**
     * Shows a no-title dialog with the given text in the popup_beneficiary layout. Touching
     * outside does not close it, and its close button is wired to an AadharFinishListener holding
     * this activity and the dialog.
     */
    public static void showPopup(final AadharSeedingActivity aadharSeedingActivity, String disclamorText)
    {
        try
        {
            final Dialog dialog = new Dialog(aadharSeedingActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_beneficiary);
            dialog.setCanceledOnTouchOutside(false);
            Button closeButton = dialog.findViewById(R.id.button_close_popup);
            TextView disclamer_text = dialog.findViewById(R.id.disclamor_text);

            disclamer_text.setText(disclamorText);
            aadharSeedingActivity.uiHelper.applyTypeface(disclamer_text);
            aadharSeedingActivity.uiHelper.applyTypeface(closeButton);

            final AadharFinishListener finishListener = new AadharFinishListener(aadharSeedingActivity, dialog);
            closeButton.setOnClickListener(finishListener);

            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every captcha made in this method uses this operator and a 500 by 150 size, matching the
        // one made in onCreate.
        MathCaptcha.Operator OP_PLUS_MINUS = MathCaptcha.Operator.PLUS_MINUS;
        switch (v.getId())
        {
            case R.id.btnRegenerateCaptcha:
                {
                    captchaGenerator = new MathCaptcha(500, 150, OP_PLUS_MINUS);
                    captchaView.setImageBitmap(captchaGenerator.bitmap);
                    // Clearing the input keeps a stale answer from being checked against the new
                    // captcha.
                    captchaInput.setText("");
                    break;
                }
            case R.id.btnReset:
                {
                    // Reset clears only the captcha and Aadhaar fields; the PRAN and OTP fields
                    // keep their text.
                    captchaInput.setText("");
                    aadhaarInput.setText("");
                    break;
                }
            case R.id.btnSubmit:
                {
                    // The checks run in order, and the first failure shows its toast and returns.
                    // Example: PRAN 12345 is not empty but has length 5, so the length toast
                    // appears and the Aadhaar field is never checked. Only a minimum of 12 is
                    // enforced, so longer input passes.
                    if (pranInput.getText().toString().equalsIgnoreCase(""))
                    {
                        uiHelper.showToast(getString(R.string.lbl_seed_enter_pran));
                        return;
                    }
                    if (pranInput.getText().length() < 12)
                    {
                        uiHelper.showToast(getString(R.string.lbl_vpf_pran_length_must_be_12_characters));
                        return;
                    }
                    if (aadhaarInput.getText().toString().equalsIgnoreCase(""))
                    {
                        uiHelper.showToast(getString(R.string.lbl_seed_enter_aadhar));
                        return;
                    }
                    if (aadhaarInput.getText().length() < 12)
                    {
                        uiHelper.showToast(getString(R.string.lbl_aadhaar_length_must_be_12_characters));
                        return;
                    }

                    // flag ends true only when the trimmed captcha text is non-empty and matches
                    // the current captcha; both failure cases show a message popup rather than a
                    // toast.
                    Boolean flag = true;
                    String captcha = captchaInput.getText().toString().trim();
                    if (captcha.equalsIgnoreCase(""))
                    {
                        uiHelper.showMessagePopup(R.string.lbl_vp_please_enter_value_for_captcha);
                        flag = false;
                    }
                    else
                    {
                        if (captchaGenerator.matchesAnswer(captcha))
                        {
                            flag = true;
                        }
                        else
                        {
                            uiHelper.showMessagePopup(R.string.lbl_vp_details_are_incorrect);
                            // A wrong answer draws a fresh captcha and clears the input, so the
                            // next try must solve the new one.
                            captchaGenerator = new MathCaptcha(500, 150, OP_PLUS_MINUS);
                            captchaView.setImageBitmap(captchaGenerator.bitmap);
                            captchaInput.setText("");
                            flag = false;
                        }
                    }
                    if (flag)
                    {
                        // The consent dialog ignores both the back key and outside touches, so it
                        // closes only through what its buttons' listeners do.
                        final Dialog dialog = new Dialog(AadharSeedingActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.popup_aadhaar_seed_concent);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);

                        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSeedDeclOk);
                        Button btnCancel = (Button) dialog.findViewById(R.id.btnSeedDeclCancel);
                        CheckBox chkSeed = (CheckBox) dialog.findViewById(R.id.chkDeclarationSeed);
                        TextView txtSeedDecl = (TextView) dialog.findViewById(R.id.txtDec7);

                        // The checkbox listener receives the declaration text and the OK button.
                        // OK goes to AadharSubmitListener and Cancel to AadharDismissListener,
                        // each given this activity and the dialog.
                        final AadharCheckBoxListener checkBoxListener = new AadharCheckBoxListener(AadharSeedingActivity.this, txtSeedDecl, btnSubmit);
                        chkSeed.setOnClickListener(checkBoxListener);

                        final AadharSubmitListener onSubmitClickListener = new AadharSubmitListener(AadharSeedingActivity.this, dialog);
                        btnSubmit.setOnClickListener(onSubmitClickListener);

                        final AadharDismissListener onCancelClickListener = new AadharDismissListener(AadharSeedingActivity.this, dialog);
                        btnCancel.setOnClickListener(onCancelClickListener);
                        dialog.show();
                    }
                    break;
                }
            case R.id.btnSubmitOtp:
                {
                    // An empty OTP does nothing and shows no message; the text is not trimmed, so
                    // spaces count as input.
                    if (!otpInput.getText().toString().equalsIgnoreCase(""))
                    {
                        // The OTP is stored in AppState before the seed handler is created and the
                        // check is started.
                        AppState.otp = otpInput.getText().toString();

                        try
                        {
                            showProgress();
                            final AadharSeedHandler seedHandler = new AadharSeedHandler(AadharSeedingActivity.this);
                            uiHelper.startNetworkCheck(seedHandler, 3000);
                        }
                        catch (Exception e)
                        {
                            // An exception from showing progress or starting the check is only
                            // printed.
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            case R.id.btnCancelRequest:
                {
                    // Clears the OTP field and copies the current PRAN and Aadhaar text into
                    // AppState, skipping the length and captcha checks that Submit uses, then
                    // starts the verify handler.
                    otpInput.setText("");
                    AppState.pran = pranInput.getText().toString();
                    AppState.aadhaarNumber = aadhaarInput.getText().toString();

                    try
                    {
                        showProgress();
                        final AadharVerifyHandler verifyHandler = new AadharVerifyHandler(AadharSeedingActivity.this);
                        uiHelper.startNetworkCheck(verifyHandler, 3000);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhar_seeding);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SpannableString s = new SpannableString(this.getString(R.string.lbl_apy_aadhar_seeding));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);

        CharSequence ss = Html.fromHtml("<font color='#000'>" + s + "</font>");
        getSupportActionBar().setTitle(ss);

        Drawable unwrappedDrawable = getResources().getDrawable(R.drawable.back);
        Drawable wrappedDrawable = unwrappedDrawable;
        wrappedDrawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(wrappedDrawable);

        // uiHelper must exist before any click, since onClick and showPopup use it for toasts,
        // popups and typefaces.
        uiHelper = new UiHelper(AadharSeedingActivity.this);

        submitLayout = (ConstraintLayout) findViewById(R.id.llConstraintSubmit);
        otpLayout = (ConstraintLayout) findViewById(R.id.llConstraintOTP);

        pranInput = (EditText) findViewById(R.id.edtPran);
        aadhaarInput = (EditText) findViewById(R.id.edtAadhaar);
        captchaInput = (EditText) findViewById(R.id.edtCaptcha);
        otpInput = (TextInputEditText) findViewById(R.id.edt_aa_otp);

        TextView txtCaptcha = (TextView) findViewById(R.id.txtCaptcha);

        regenerateCaptchaButton = (Button) findViewById(R.id.btnRegenerateCaptcha);
        resetButton = (Button) findViewById(R.id.btnReset);
        submitOtpButton = (Button) findViewById(R.id.btnSubmitOtp);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        cancelRequestButton = (Button) findViewById(R.id.btnCancelRequest);
        captchaView = (ImageView) findViewById(R.id.imgCaptcha);

        // Every button routes to this activity's onClick, which picks the action by view id.
        regenerateCaptchaButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitOtpButton.setOnClickListener(this);
        cancelRequestButton.setOnClickListener(this);

        // Clearing AppState.otp on each creation keeps an OTP from an earlier visit from carrying
        // over.
        AppState.otp = "";

        MathCaptcha.Operator OP_PLUS_MINUS = MathCaptcha.Operator.PLUS_MINUS;
        captchaGenerator = new MathCaptcha(500, 150, OP_PLUS_MINUS);
        captchaView.setImageBitmap(captchaGenerator.bitmap);

        // Prefills the PRAN field when AppState already holds one; AppState.pran must not be null
        // here.
        if (!AppState.pran.equalsIgnoreCase(""))
        {
            pranInput.setText(AppState.pran);
        }
    }

    /**
     * Creates a new indeterminate dialog on each call and overwrites progressDialog, so
     * dismissProgress only reaches the latest one. The message uses Cambria_regular and the title
     * uses Cambria.
     */
    public final void showProgress()
    {
        SpannableString s = new SpannableString(this.getString(R.string.lbl_please_wait));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);

        progressDialog = ProgressDialog.show(AadharSeedingActivity.this, getResources().getString(R.string.lbl_loading), s, true);
        TextView textView = (TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Cambria.ttf");
        if (textView != null) textView.setTypeface(typeface);
        progressDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow acts as the back key and returns true as handled; other items go to the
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
