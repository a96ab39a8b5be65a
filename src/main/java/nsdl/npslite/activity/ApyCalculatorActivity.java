/*
 * Collects a PRAN, an amount and a math captcha answer, and only when all three pass does it copy
 * the inputs into AppState and start a network check with either ApyUpgradeHandler or
 * ApyCalcHandler. A progress dialog is shown first. The "Calculator" intent extra picks the mode
 * once in onCreate. "Upgrade" shows the mode radio group, the upgrade labels and one note. Any
 * other value hides the group and shows the plain labels and two notes. Reset re-enables every
 * control that disableInputs locks and hides the result layout.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.ApyCalcHandler;
import app.callbacks.ApyUpgradeHandler;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.MathCaptcha;
import app.util.UiHelper;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

public class ApyCalculatorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced with a new instance whenever the answer is wrong or Regenerate is clicked, so an
     * answer is only checked against the image currently shown.
     */
    public MathCaptcha captcha;
    /**
     * Set from the "Calculator" intent extra in onCreate and compared case-insensitively with
     * "Upgrade"; any other value selects the plain calculator path.
     */
    public String calculatorType = "";

    public LinearLayout calculatorLayout;
    public RelativeLayout note1Layout, note2Layout;
    public EditText pranInput, amountInput, captchaInput;
    public RadioGroup modeGroup;
    public RadioButton existRadio, refixRadio;

    public TextView pranLabel, newPensionAmountLabel, enterCaptchaLabel, requestTypeLabel;
    public TextView exitingPensionLabel, exitingContributionLabel, pensionDownGardeLabel,subAgeLabel;
    public TextView newContributionLabel,shortFallLabel,noteLabel,note1Label,note2Label;
    public TextView pensionView,subNameLabel,requestTypeValue,subNewPensionValue;
    public TextView exitingPensionValue,exitingContributionValue,pensionDownGardeValue,subAgeValue;
    public TextView newContributionValue,shortFallValue;
    public TextView subNewPensionLabel, subNameValue;

    public Button regenerateButton, searchButton, resetButton;
    public ImageView captchaImage;
    public UiHelper viewHelper;
    /**
     * Null until showProgress first runs; dismissProgress reads it directly, so showProgress has
     * to come first.
     */
    public ProgressDialog progressDialog = null;

    /**
     * Dispatches on the clicked view id: Search validates and starts a request, Regenerate
     * replaces the captcha, Reset restores the form, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        // Becomes 1 only when the captcha answer matches; every later step of the Search path is
        // gated on it.
        int vcode = 0;

        switch (v.getId()) {
            case R.id.btnSearch:
                // Cleared on each Search press before any check, so the shared static list starts
                // empty for every attempt.
                NSDLApplication.fieldErrorRows.clear();
                // Checks run in the order PRAN, amount, captcha, and only the first failure is
                // reported. For example, an empty PRAN with an empty amount shows only the PRAN
                // toast. PRAN and amount fail only when exactly empty, since they are not trimmed.
                if (pranInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, R.string.lbl_l_please_enter_pran, Toast.LENGTH_SHORT).show();
                } else if (amountInput.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(this, R.string.lbl_cal_please_enter_amount, Toast.LENGTH_SHORT).show();
                } else {
                    // Trimmed before comparison, so an answer typed as " 7 " is checked as "7".
                    String capVal = captchaInput.getText().toString().trim();

                    if (!capVal.equalsIgnoreCase("")) {

                        if (captcha.matchesAnswer(capVal)) {
                            vcode = 1;
                        } else {
                            viewHelper.showMessagePopup(R.string.lbl_vid_captcha_incorrect);
                            // A wrong answer replaces the captcha and clears the field, so the
                            // user must solve a fresh problem rather than retry the same one.
                            captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
                            captchaImage.setImageBitmap(captcha.bitmap);
                            captchaInput.setText("");
                        }
                    } else {

                        viewHelper.showMessagePopup(R.string.lbl_vp_please_enter_value_for_captcha);
                    }

                }
                // Reached whether or not the validation chain passed; vcode alone decides whether
                // a request is made.
                if(vcode!=0){
                    // Inputs are written to the shared AppState fields before either handler is
                    // created, so they are set by the time the network check starts.
                    AppState.refixPran = pranInput.getText().toString();
                    AppState.refixAmount = amountInput.getText().toString();

                    // Case-insensitive, so "upgrade" also takes this branch.
                    if (calculatorType.equalsIgnoreCase("Upgrade")) {
                        // -1 means no button in modeGroup is checked; the request stops with a
                        // toast, and the captcha is not regenerated, so the next press can reuse
                        // the same answer.
                        if(modeGroup.getCheckedRadioButtonId() == -1){
                            Toast.makeText(this, "Please select upgrade view mode", Toast.LENGTH_LONG).show();
                        }else{
                            // Maps the checked option to the one-letter AppState.refixFlag: the
                            // refix option gives "R", the exist option gives "E".
                            if (refixRadio.isChecked()) {
                                AppState.refixFlag = "R";
                            }
                            if (existRadio.isChecked()) {
                                AppState.refixFlag = "E";
                            }
                            try {
                                // The dialog is shown before the network check begins, which sets
                                // progressDialog; an exception from either call is only printed,
                                // leaving the user on the form.
                                showProgress();
                                ApyUpgradeHandler upgradeHandler = new ApyUpgradeHandler(this);
                                viewHelper.startNetworkCheck(upgradeHandler, 3000);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            showProgress();
                            // The plain calculator path leaves AppState.refixFlag at whatever
                            // value it last held.
                            ApyCalcHandler calculatorHandler = new ApyCalcHandler(this);
                            viewHelper.startNetworkCheck(calculatorHandler, 3000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
            // Gives a new captcha image and clears only the answer field; PRAN and amount are
            // kept.
            case R.id.btn_regenerate_captcha:
                captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
                captchaImage.setImageBitmap(captcha.bitmap);
                captchaInput.setText("");
                break;
            // Restores the six controls that disableInputs locks, clears the mode choice and hides
            // the result layout. The captcha itself is not replaced, and AppState keeps its last
            // values.
            case R.id.btnReset:
                amountInput.setText("");
                pranInput.setText("");
                captchaInput.setText("");
                calculatorLayout.setVisibility(View.GONE);
                modeGroup.clearCheck();
                existRadio.setClickable(true);
                refixRadio.setClickable(true);
                pranInput.setEnabled(true);
                amountInput.setEnabled(true);
                captchaInput.setEnabled(true);
                regenerateButton.setClickable(true);
                break;
            default:
                break;
        }
    }


    /**
     * Sets up the action bar, binds every view, shows the first captcha and then relabels the
     * result rows for the chosen mode. The view lookups must come before the mode branch, because
     * that branch writes into those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apy_calculator);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is wrapped in a black font tag, then given a 1f size span, which keeps the
        // normal size, and a span carrying the Cambria_regular.ttf asset typeface.
        SpannableString s = new SpannableString(Html.fromHtml("<font color='#000'>" + getString(R.string.lbl_apy_calculator) + "</font>"));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, s.length(), 0);
        getSupportActionBar().setTitle(s);
        // The back arrow is tinted black with SRC_ATOP, which keeps its shape and replaces its
        // color.
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        viewHelper = new UiHelper(this);

        pensionView =(TextView) findViewById(R.id.txtPensionView);
        subNameLabel = (TextView) findViewById(R.id.txtSubName);
        subNameValue = (TextView) findViewById(R.id.txtSubNameValue);
        requestTypeLabel = (TextView) findViewById(R.id.txtRequestType);
        requestTypeValue = (TextView) findViewById(R.id.txtRequestTypeValue);
        exitingPensionLabel = (TextView) findViewById(R.id.txtSubExitingPension);
        exitingContributionLabel = (TextView) findViewById(R.id.txtSubExitingContribution);
        pensionDownGardeLabel = (TextView) findViewById(R.id.txtPensionDownGarde);
        exitingPensionValue = (TextView) findViewById(R.id.txtSubExitingPensionValue);
        exitingContributionValue = (TextView) findViewById(R.id.txtSubExitingContributionValue);
        pensionDownGardeValue = (TextView) findViewById(R.id.txtPensionDownGardeValue);
        subAgeLabel = (TextView) findViewById(R.id.txtSubAge);
        subAgeValue = (TextView) findViewById(R.id.txtSubAgeValue);
        subNewPensionLabel = (TextView) findViewById(R.id.txtSubNewPension);
        subNewPensionValue = (TextView) findViewById(R.id.txtSubNewPensionValue);
        newContributionLabel = (TextView) findViewById(R.id.txtNewContribution);
        newContributionValue = (TextView) findViewById(R.id.txtNewContributionValue);
        shortFallLabel = (TextView) findViewById(R.id.txtShortFall);
        shortFallValue = (TextView) findViewById(R.id.txtShortFallValue);
        noteLabel = (TextView) findViewById(R.id.txtNote);
        note1Label = (TextView) findViewById(R.id.txtNote1);
        note2Label = (TextView) findViewById(R.id.txtNote2);
        pranLabel = (TextView) findViewById(R.id.txt_pran);
        newPensionAmountLabel = (TextView) findViewById(R.id.txt_new_pension_amount);
        enterCaptchaLabel = (TextView) findViewById(R.id.txt_enterCaptcha);

        pranInput = (EditText) findViewById(R.id.edt_Pran);
        amountInput = (EditText) findViewById(R.id.edt_amount);
        captchaInput = (EditText) findViewById(R.id.edt_math_image);

        searchButton = (Button) findViewById(R.id.btnSearch);
        resetButton = (Button) findViewById(R.id.btnReset);
        regenerateButton = (Button) findViewById(R.id.btn_regenerate_captcha);

        captchaImage = (ImageView) findViewById(R.id.image_2);
        calculatorLayout = (LinearLayout) findViewById(R.id.llCalculator);

        note1Layout = (RelativeLayout)findViewById(R.id.rlNote1);
        note2Layout = (RelativeLayout)findViewById(R.id.rlNote2);

        modeGroup = (RadioGroup) findViewById(R.id.rdGroup);
        existRadio = (RadioButton) findViewById(R.id.radioExist);
        refixRadio = (RadioButton) findViewById(R.id.radioRefix);

        // Must exist before any click, since the search path calls matchesAnswer on it.
        captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
        captchaImage.setImageBitmap(captcha.bitmap);
        regenerateButton.setOnClickListener(this);

        resetButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Read once here and fixed for the life of this activity; onClick branches on the same
        // value when Search is pressed.
        calculatorType =  getIntent().getStringExtra("Calculator");
        // Only the labels, notes and radio-group visibility differ between the two modes; the
        // bound views are the same in both.
        if(calculatorType.equalsIgnoreCase("Upgrade")){
            modeGroup.setVisibility(View.VISIBLE);
            exitingPensionLabel.setText(getResources().getString(R.string.lbl_up_ext_penstion));
            exitingContributionLabel.setText(getResources().getString(R.string.lbl_up_ext_contribution));
            pensionDownGardeLabel.setText(getResources().getString(R.string.lbl_up_add_contribution));
            subAgeLabel.setText(getResources().getString(R.string.lbl_up_age));
            subNewPensionLabel.setText(getResources().getString(R.string.lbl_up_new_pension));
            newContributionLabel.setText(getResources().getString(R.string.lbl_up_new_contribution));
            shortFallLabel.setText(getResources().getString(R.string.lbl_up_shortfall));
            note1Layout.setVisibility(View.VISIBLE);
            note2Layout.setVisibility(View.GONE);
            note1Label.setText(getResources().getString(R.string.lbl_up_cal_DNote1));
        }else{
            modeGroup.setVisibility(View.GONE);
            exitingPensionLabel.setText(getResources().getString(R.string.lbl_sub_pension));
            exitingContributionLabel.setText(getResources().getString(R.string.lbl_sub_contribution));
            pensionDownGardeLabel.setText(getResources().getString(R.string.lbl_sub_down_pension));
            subAgeLabel.setText(getResources().getString(R.string.lbl_sub_age));
            subNewPensionLabel.setText(getResources().getString(R.string.lbl_sub_new_pension));
            newContributionLabel.setText(getResources().getString(R.string.lbl_sub_new_contribution));
            shortFallLabel.setText(getResources().getString(R.string.lbl_shortfall));
            note1Layout.setVisibility(View.VISIBLE);
            note2Layout.setVisibility(View.VISIBLE);
            note1Label.setText(getResources().getString(R.string.lbl_cal_DNote1));
            note2Label.setText(getResources().getString(R.string.lbl_cal_DNote2));
        }

        // Applies the helper's typeface to each label, value and button bound above.
        viewHelper.applyTypeface(pranLabel);
        viewHelper.applyTypeface(enterCaptchaLabel);
        viewHelper.applyTypeface(newPensionAmountLabel);
        viewHelper.applyTypeface(regenerateButton);
        viewHelper.applyTypeface(resetButton);
        viewHelper.applyTypeface(searchButton);
        viewHelper.applyTypeface(pensionView);
        viewHelper.applyTypeface(subNameLabel);
        viewHelper.applyTypeface(subNameValue);
        viewHelper.applyTypeface(requestTypeLabel);
        viewHelper.applyTypeface(requestTypeValue);
        viewHelper.applyTypeface(exitingPensionLabel);
        viewHelper.applyTypeface(exitingPensionValue);
        viewHelper.applyTypeface(exitingContributionLabel);
        viewHelper.applyTypeface(exitingContributionValue);
        viewHelper.applyTypeface(pensionDownGardeLabel);
        viewHelper.applyTypeface(pensionDownGardeValue);
        viewHelper.applyTypeface(subAgeLabel);
        viewHelper.applyTypeface(subAgeValue);
        viewHelper.applyTypeface(subNewPensionLabel);
        viewHelper.applyTypeface(subNewPensionValue);
        viewHelper.applyTypeface(newContributionLabel);
        viewHelper.applyTypeface(newContributionValue);
        viewHelper.applyTypeface(shortFallLabel);
        viewHelper.applyTypeface(shortFallValue);
        viewHelper.applyTypeface(noteLabel);
        viewHelper.applyTypeface(note1Label);
        viewHelper.applyTypeface(note2Label);
    }

    /**
     * Locks the two radio options, the three inputs and the Regenerate button; the Reset case in
     * onClick re-enables exactly these six.
     */
    public void disableInputs(){
        existRadio.setClickable(false);
        refixRadio.setClickable(false);
        pranInput.setEnabled(false);
        amountInput.setEnabled(false);
        captchaInput.setEnabled(false);
        regenerateButton.setClickable(false);
    }




    // Shows the "please wait" progress dialog with the Cambria fonts
     public final void showProgress() {
        // The message is the please-wait string with unchanged size and the Cambria_regular.ttf
        // face; the title is the plain loading string.
        SpannableString s=new SpannableString(getString(R.string.lbl_please_wait));
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface typeface= Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
        s.setSpan(new CustomTypefaceSpan("",typeface),0,s.length(),0);
        // ProgressDialog.show already displays the dialog, indeterminate because of the true
        // argument; the show() call below repeats it after the title font is set.
        progressDialog = ProgressDialog.show(ApyCalculatorActivity.this,getResources().getString(R.string.lbl_loading),s, true);
        // Looks up the platform dialog's title view by its framework id "alertTitle" to change its
        // font; a dialog layout without that id keeps the default font.
        TextView alertTitle=(TextView)progressDialog.findViewById(this.getResources().getIdentifier("alertTitle", "id", "android"));
        if (alertTitle != null) alertTitle.setTypeface(Typeface.createFromAsset(getAssets(), "Cambria.ttf"));
        progressDialog.show();
    }

    /**
     * Static and takes the activity as an argument. It dismisses only while the dialog is showing,
     * so a second call does nothing. It expects showProgress to have run, since progressDialog
     * starts null.
     */
    public static void dismissProgress(ApyCalculatorActivity view) {
        if(view.progressDialog.isShowing()){
            view. progressDialog.dismiss();
        }
    }


    /**
     * The home item acts as the back button; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
