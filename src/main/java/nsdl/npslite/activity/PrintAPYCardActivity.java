/*
 * Collects a date of birth, a card-type choice and a math captcha answer for the PRAN read from
 * AppState.pran, then starts a card request. onClick handles every button. Submit and OTP
 * regeneration share one validation path. When it passes, that path stores the date in AppState
 * and either opens the request status screen or starts the OTP request. The OTP submit button then
 * stores the OTP and starts the detail-fetch task. State shared with other classes lives in
 * AppState, in the static OpenConnectionTask.serviceName and in this activity's public fields.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.DayTextWatcher;
import app.callbacks.MonthTextWatcher;
import app.callbacks.PrintCardNoCheckListener;
import app.callbacks.PrintCardRdCheckListener;
import app.callbacks.PrintCardRvCheckListener;
import app.callbacks.PrintCardRequestTask;
import app.callbacks.PrintApyCardResponseTask;
import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.DatePickerFragment;
import app.util.MathCaptcha;
import app.util.UiHelper;

import java.util.Calendar;

import nsdl.npslite.R;

public class PrintAPYCardActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    public Button submitButton;
    public EditText captchaInput, otpInput;
    /**
     * Stays null until showProgress creates the dialog, and showProgress is the only place that
     * assigns it.
     */
    public ProgressDialog progressDialog = null;
    public TextView  pranValueView;
    public ImageView captchaImage;
    public Button regenerateCaptchaButton, submitOtpButton, regenerateOtpButton, cancelButton;
    public LinearLayout otpLayout, captchaLayout;
    public UiHelper messageHelper;
    public TextView dayView, monthView, yearView;
    public ImageButton dobButton;
    /**
     * Every assignment is followed at once by setImageBitmap, so matchesAnswer always checks
     * against the image on screen.
     */
    public MathCaptcha captcha;

    public RadioGroup cardTypeGroup;
    public RadioButton cardType1Button, cardType2Button, cardType3Button;
    /**
     * An empty value means no card type is chosen, and submit stops with a toast. "RV" sends a
     * valid submit to the status screen. Any other non-empty value starts the OTP request.
     */
    public String printMode = "";

    /**
     * Static helper that takes the activity as an argument. It may only run after showProgress,
     * because progressDialog starts as null.
     */
    public static void dismissProgress(PrintAPYCardActivity printAPYCardActivity) {
        if (printAPYCardActivity.progressDialog.isShowing())
            printAPYCardActivity.progressDialog.dismiss();

    }

    /**
     * Puts the form back into its input state: a new captcha, empty date fields, no card type, OTP
     * row hidden, and the captcha row, submit button, radio buttons and date button usable again.
     */
    public final void resetForm() {
        captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
        captchaImage.setImageBitmap(captcha.bitmap);
        captchaInput.setText("");
        dayView.setText("");
        monthView.setText("");
        yearView.setText("");
        otpLayout.setVisibility(View.GONE);
        yearView.setEnabled(true);
        monthView.setEnabled(true);
        dayView.setEnabled(true);
        // Clearing the check together with printMode below means the next submit stops at the
        // card-type prompt until a type is picked again.
        cardTypeGroup.clearCheck();
        captchaLayout.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        cardType1Button.setClickable(true);
        cardType2Button.setClickable(true);
        cardType3Button.setClickable(true);
        dobButton.setClickable(true);
        printMode = "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit and regenerate-OTP fall through to the same code, so asking for a new OTP
            // repeats the full date and captcha validation and sends the same verifyAPYPRAN
            // request.
            case R.id.btnSubmit:
            case R.id.btnRegenerateOtp:

                String days = String.valueOf(dayView.getText());
                String months = String.valueOf(monthView.getText());
                String years = String.valueOf(yearView.getText());
                boolean isValid = false;
                Calendar cal = Calendar.getInstance();
                int currentYear = cal.get(Calendar.YEAR);

                // The checks run in order: day, month, year, card type, then captcha. The first
                // failure shows its message, clears only the field at fault and leaves isValid
                // false, so no request is sent.
                if (!days.equalsIgnoreCase("") && !months.equalsIgnoreCase("") && !years.equalsIgnoreCase("")) {
                    if (!days.equalsIgnoreCase("") && !days.equalsIgnoreCase("0")) {
                        // Day "00" gets past the "0" string test, parses to 0, fails the 1–31
                        // range and shows the cannot-be-0 message.
                        if (Integer.parseInt(days) >= 1 && Integer.parseInt(days) <= 31) {
                            if (!months.equalsIgnoreCase("") && !months.equalsIgnoreCase("0")) {
                                // Month "13" fails here, so only the month field is cleared and
                                // the day and year stay as entered.
                                if (Integer.parseInt(months) >= 1 && Integer.parseInt(months) <= 12) {
                                    if (!years.equalsIgnoreCase("") && !years.equalsIgnoreCase("0")) {
                                        // The year is checked only for a length of exactly four
                                        // characters: "199" is rejected and "1990" passes.
                                        if ((years.length() == 4)) {

                                            // The card type is checked only after the date passes.
                                            // If none is chosen, a toast appears and no field is
                                            // cleared.
                                            if (printMode.equalsIgnoreCase("")) {
                                                Toast.makeText(this, R.string.lbl_apy_view_pran_card_sumbit_error, Toast.LENGTH_LONG).show();

                                            } else {
                                                String captchaText = captchaInput.getText().toString().trim();
                                                if (!captchaText.equalsIgnoreCase("")) {
                                                    // A wrong answer replaces the captcha, so the next
                                                    // attempt must answer a new image.
                                                    if (captcha.matchesAnswer(captchaText)) {
                                                        isValid = true;
                                                    } else {
                                                        messageHelper.showMessagePopup(R.string.lbl_vid_captcha_incorrect);
                                                        captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
                                                        captchaImage.setImageBitmap(captcha.bitmap);
                                                        captchaInput.setText("");
                                                    }

                                                } else {
                                                    messageHelper.showMessagePopup(R.string.lbl_vp_please_enter_value_for_captcha);
                                                }
                                            }

                                        } else {
                                            messageHelper.showMessagePopup(R.string.lbl_vp_enter_correct_year);
                                            yearView.setText("");
                                        }

                                    } else {
                                        messageHelper.showMessagePopup(R.string.lbl_vp_value_for_year);
                                        yearView.setText("");
                                    }

                                } else {
                                    messageHelper.showMessagePopup(R.string.lbl_vp_value_for_month_nor_more_12);
                                    monthView.setText("");

                                }
                            } else {
                                messageHelper.showMessagePopup(R.string.lbl_vp_value_for_month);
                                monthView.setText("");

                            }
                        } else {
                            messageHelper.showMessagePopup(R.string.lbl_vp_value_cannot_be_0);
                            dayView.setText("");

                        }
                    } else {
                        messageHelper.showMessagePopup(R.string.lbl_vp_value_for_date);
                        dayView.setText("");

                    }
                } else {
                    messageHelper.showMessagePopup(R.string.lbl_vp_please_enter_date);
                }

                if (isValid) {

                    // Built from the field text as typed, with no zero padding. Day "5", month
                    // "03" and year "1990" give "5/03/1990", which overwrites whatever onDateSet
                    // stored.
                    AppState.dateOfBirth = dayView.getText().toString() + "/" + monthView.getText().toString() + "/" + yearView.getText().toString();

                    if (printMode.equalsIgnoreCase("RV")) {
                        startActivity(new Intent(PrintAPYCardActivity.this, PRANprintRequestStatusView.class));
                        // The reset runs right after startActivity, so the form is empty when the
                        // user comes back.
                        resetForm();
                    } else {
                        // Clears any earlier OTP before a new one is requested.
                        otpInput.setText("");
                        try {
                            showProgress();
                            // serviceName is a static field, so it holds whatever was assigned
                            // last. Each request assigns it just before its task is started.
                            OpenConnectionTask.serviceName = "verifyAPYPRAN";
                            new PrintCardRequestTask(this, this).execute();


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
                break;

            case R.id.btn_Submit:
                // Only an empty string is rejected. The OTP is stored as typed, without the
                // trimming applied to the captcha input.
                if ((otpInput.getText().toString()).equalsIgnoreCase("")) {
                    Toast.makeText(this, R.string.lbl_enter_epran_print_otp_, Toast.LENGTH_LONG).show();
                } else {
                    AppState.otp = otpInput.getText().toString();
                    try {
                        showProgress();
                        OpenConnectionTask.serviceName = "verifyAPYOTPFetchDtls";
                        new PrintApyCardResponseTask(this, this).execute();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imageDOB:
                String tag = "date picker";
                // onDateSet below is this activity's DatePickerDialog.OnDateSetListener callback.
                DialogFragment dateFragment = new DatePickerFragment();
                FragmentManager manager = getSupportFragmentManager();
                dateFragment.show(manager, tag);
                break;
            case R.id.btn_regenerate_captcha:
                captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
                captchaImage.setImageBitmap(captcha.bitmap);
                captchaInput.setText("");
                break;
            case R.id.btnCancel:
                resetForm();
                // A fresh captcha is generated once more after the reset
                captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
                captchaImage.setImageBitmap(captcha.bitmap);
                captchaInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_a_p_y_card);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.lbl_apy_print_physical_pran));
        // A RelativeSizeSpan of 1f leaves the size unchanged, so only the typeface span alters the
        // look.
        s.setSpan(new RelativeSizeSpan(1f), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface Cambria_regular = Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
        s.setSpan(new CustomTypefaceSpan("", Cambria_regular), 0, s.length(),
                0);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#000'>" + s + "</font>"));
        Drawable arrow1 = getResources().getDrawable(R.drawable.back);
        arrow1.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow1);
        messageHelper = new UiHelper(PrintAPYCardActivity.this);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        regenerateCaptchaButton = (Button) findViewById(R.id.btn_regenerate_captcha);
        submitOtpButton = (Button) findViewById(R.id.btn_Submit);
        regenerateOtpButton = (Button) findViewById(R.id.btnRegenerateOtp);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        captchaInput = (EditText) findViewById(R.id.edt_math_image);
        otpInput = (EditText) findViewById(R.id.edt_otp);
        TextView pranView = (TextView) findViewById(R.id.txt_pran);
        pranValueView = (TextView) findViewById(R.id.txt_pran_value);
        // The PRAN is read from AppState once, when the activity is created.
        pranValueView.setText(AppState.pran);
        TextView dobView = (TextView) findViewById(R.id.txtdob);
        TextView captchaView = (TextView) findViewById(R.id.txt_enterCaptcha);
        TextView otpView = (TextView) findViewById(R.id.otp_label);
        yearView = (TextView) findViewById(R.id.atxt_year);
        monthView = (TextView) findViewById(R.id.atxt_month);
        dayView = (TextView) findViewById(R.id.atxt_day);
        otpLayout = (LinearLayout) findViewById(R.id.llOTP);
        captchaLayout = (LinearLayout) findViewById(R.id.layout_captcha);
        dobButton = (ImageButton) findViewById(R.id.imageDOB);
        captchaImage = (ImageView) findViewById(R.id.image_2);
        cardTypeGroup=findViewById(R.id.radioGroup);
        cardType1Button=findViewById(R.id.radioPrintCardType1);
        cardType2Button=findViewById(R.id.radioPrintCardType2);
        cardType3Button=findViewById(R.id.radioPrintCardType3);
        // Only these six views route their clicks to onClick. The radio buttons use their own
        // change listeners instead.
        submitButton.setOnClickListener(this);
        regenerateCaptchaButton.setOnClickListener(this);
        submitOtpButton.setOnClickListener(this);
        regenerateOtpButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dobButton.setOnClickListener(this);
        // The captcha is created with the same arguments used everywhere else in this class.
        captcha = new MathCaptcha(500, 150, MathCaptcha.Operator.PLUS_MINUS);
        captchaImage.setImageBitmap(captcha.bitmap);
        // Each watcher and each radio listener gets this activity, whose public fields make its
        // views and state reachable.
        dayView.addTextChangedListener(new DayTextWatcher(this));
        monthView.addTextChangedListener(new MonthTextWatcher(this));
        cardType1Button.setOnCheckedChangeListener(new PrintCardNoCheckListener(this));
        cardType2Button.setOnCheckedChangeListener(new PrintCardRdCheckListener(this));
        cardType3Button.setOnCheckedChangeListener(new PrintCardRvCheckListener(this));
        messageHelper.applyTypeface(cardType1Button);
        messageHelper.applyTypeface(cardType2Button);
        messageHelper.applyTypeface(cardType3Button);
        messageHelper.applyTypeface(submitButton);

    }
    public final void showProgress() {

        // The "please wait" message gets the same font span as the action-bar title.
        SpannableString spanString = new SpannableString(
                getString(R.string.lbl_please_wait));
        spanString.setSpan(new RelativeSizeSpan(1f), 0, spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface Cambria_regular = Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
        spanString.setSpan(
                new CustomTypefaceSpan("", Cambria_regular),
                0, spanString.length(),
                0);
        // ProgressDialog.show creates an indeterminate dialog. The reference is kept so
        // dismissProgress can close it later.
        progressDialog = ProgressDialog.show(this,
                getResources().getString(R.string.lbl_loading), spanString, true);
        // The platform's dialog title view is found by name, and the lookup may give no view,
        // hence the null check.
        TextView textView = (TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        if (textView != null) textView.setTypeface(Typeface.createFromAsset(getAssets(), "Cambria.ttf"));
        progressDialog.show();
    }
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months start at zero, hence the +1: picking the 15th of August 1990 passes
        // month 7 and stores "15/8/1990".
        dayView.setText(day + "");
        monthView.setText((month + 1) + "");
        yearView.setText(year + "");
        AppState.dateOfBirth = day + "/" + (month + 1) + "/" + year;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
