/*
 * Runs a login screen where a user enters a 12-character PRAN, passes local checks, and is
 * verified through a chain of network tasks, followed by an OTP entry step. The screen also links
 * to other activities, sharing and notice popups. Lifecycle order matters: onAttach builds the
 * static UiHelper, onCreate builds userDetails and the static UserPrefs, and onCreateView binds
 * the views, reads the pop_up argument and starts a version check. Every network call sets the
 * shared static OpenConnectionTask.serviceName just before executing its task, and each request
 * first goes through uiHelper.startNetworkCheck, whose Handler treats what == 1 as online. The
 * static loadingDialog holds only the most recently shown progress dialog, and
 * dismissLoadingDialog closes that one.
 */
package app.grievance;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import app.adapters.DowntimeMessageAdapter;
import app.network.NetworkUtils;
import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.DocumentSaver;
import app.util.UiHelper;
import app.util.UserPrefs;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.ApyInformationActivity;
import nsdl.npslite.activity.ContactActivity;
import nsdl.npslite.activity.DownloadFormsActivity;
import nsdl.npslite.activity.EpranSearchActivity;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.UserDetailsData;
import nsdl.npslite.widgets.ClearableEditText;

/**
 * The fragment is its own click listener for most views; the remaining views get small listener
 * classes that are handed this fragment and, where needed, the popup they close.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static, so every instance and the static helpers share one reference; showFetchingDialog and
     * showLoadingDialog each overwrite it, and dismissLoadingDialog reads it.
     */
    public static ProgressDialog loadingDialog;
    public TextView otpLabel;
    public RecyclerView downtimeList;
    public CheckBox rememberCheckBox;
    public Button contributionButton, selectLoginButton, loginButton;
    public RelativeLayout apyRegistrationLayout, apyInformationLayout, apyPathshalaLayout, helpDeskLayout, chatbotLayout;
    public Button submitButton, cancelButton;
    public Button regenerateOtpButton;
    public TextView clickHereText, contributionAutoText;
    public Button registerOnlineButton;
    public ImageView shareImage;
    public LinearLayout otpLayout, loginLayout, loginSelectionLayout, apyInfoLayout;
    public ClearableEditText pranInput;
    /**
     * Static, so the OTP field bound by the latest onCreateView is visible outside any single
     * instance.
     */
    public static ClearableEditText otpInput;
    public UserDetailsData userDetails;
    public TextView infoText, calText, youtubeText,newNameText,devByText,contactDetailsText;
    /**
     * Replaced with a new DocumentSaver on every onCreateView.
     */
    public static DocumentSaver loginState;
    /**
     * validatePran rejects a PRAN that contains any of these characters, anywhere in the text.
     */
    public final char[] specialChars = {'!', '@', '#','$', '%', '^', '&', '*', '(', ')'};
    public RecyclerView.LayoutManager layoutManager;
    public Animation blinkAnimation;
    public List<FieldErrorDTO> fieldErrors;
    public static String statusText= "";
    public static UiHelper uiHelper;
    public static UserPrefs prefsHelper;
    /**
     * Set true by the login, contribution and regenerate clicks and reset to false in
     * onCreateView; while true, showNoticeDialog builds the downtime and update popups but never
     * shows them.
     */
    public boolean loginInProgress;
    /**
     * Holds the runtime permission name checked in onCreateView.
     */
    public String permissionName;

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /* Inflate main login screen */
        Button currencyButton = null;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View result = inflater.inflate(R.layout.fragment_login_layout, container, false);

        downtimeList = result.findViewById(R.id.listDowntimeMsg);
        // The list's size does not depend on its adapter contents, so RecyclerView can skip
        // relayout when handleStatusCode swaps in a new adapter.
        downtimeList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        downtimeList.setLayoutManager(layoutManager);

        otpLabel = result.findViewById(R.id.otpLabel);

        loginLayout = result.findViewById(R.id.layoutLogin);
        loginSelectionLayout = result.findViewById(R.id.layoutLoginSelection);
        apyInfoLayout = result.findViewById(R.id.llApyInfo);
        selectLoginButton = result.findViewById(R.id.btnSelectLogin);
        selectLoginButton.setOnClickListener(this);

        contributionButton = result.findViewById(R.id.btnContribution);
        contributionButton.setOnClickListener(this);
        apyInformationLayout = result.findViewById(R.id.btnAPYInformation);
        apyInformationLayout.setOnClickListener(this);
        apyRegistrationLayout = result.findViewById(R.id.btneAPYRegistration);
        apyRegistrationLayout.setOnClickListener(this);
        apyPathshalaLayout = result.findViewById(R.id.btnApyPathshala);
        apyPathshalaLayout.setOnClickListener(this);
        registerOnlineButton = result.findViewById(R.id.btnRegisterOnline);
        registerOnlineButton.setOnClickListener(this);
        shareImage = result.findViewById(R.id.imgShare);
        shareImage.setOnClickListener(this);
        helpDeskLayout = result.findViewById(R.id.btnHelpDesk);
        helpDeskLayout.setOnClickListener(this);
        youtubeText=result.findViewById(R.id.txtYoutube);
        calText=result.findViewById(R.id.txtCal);
        infoText=result.findViewById(R.id.txtInfo);
        contactDetailsText=result.findViewById(R.id.txtContactDetails);
        newNameText=result.findViewById(R.id.txtNewName);
        devByText=result.findViewById(R.id.txtDevBy);

        // Html.fromHtml turns the b and i tags into bold and italic spans on the label.
        newNameText.setText(Html.fromHtml("<b>Acme Systems Corp</b> "+ "<i>(formerly Demo Services Company)</i>"));

        pranInput = result.findViewById(R.id.edtUserId);
        // Keeps the soft keyboard hidden when the screen opens, even though the PRAN field could
        // take focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rememberCheckBox = result.findViewById(R.id.chkRemember);

        loginButton = result.findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        otpLayout = result.findViewById(R.id.otpData);
        otpInput = result.findViewById(R.id.edtOtp);
        submitButton = result.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
        cancelButton = result.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        regenerateOtpButton = result.findViewById(R.id.btnRegenerateOtp);
        clickHereText = result.findViewById(R.id.txt_click);
        // Hidden at start; the cancel branch of onClick hides it again when the OTP step is
        // abandoned.
        clickHereText.setVisibility(View.GONE);

        regenerateOtpButton.setOnClickListener(this);
        clickHereText.setOnClickListener(this);

        contributionAutoText = result.findViewById(R.id.txtContribution_auto);
        contributionAutoText.setVisibility(View.GONE);
        // This listener is handed the fragment so it can reach its state.
        contributionAutoText.setOnClickListener(new ContributionAutoListener(this));


        chatbotLayout = result.findViewById(R.id.rlChatbot);
        chatbotLayout.setOnClickListener(new ChatbotListener(this));

    /* Applying fonts on all views */
        uiHelper.applyTypeface(pranInput);
        uiHelper.applyTypeface(rememberCheckBox);
        uiHelper.applyTypeface(loginButton);
        uiHelper.applyTypeface(selectLoginButton);
        uiHelper.applyTypeface(contributionButton);
        uiHelper.applyTypeface(otpLabel);
        uiHelper.applyTypeface(otpInput);
        uiHelper.applyTypeface(submitButton);
        uiHelper.applyTypeface(regenerateOtpButton);
        uiHelper.applyTypeface(cancelButton);
        uiHelper.applyTypeface(currencyButton);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(registerOnlineButton);
        uiHelper.applyTypeface(youtubeText);
        uiHelper.applyTypeface(calText);
        uiHelper.applyTypeface(infoText);
        uiHelper.applyTypeface(devByText);
        uiHelper.applyTypeface(contactDetailsText);
        // Reset on each view creation so that notice and update popups from handleStatusCode can
        // show again until the next login attempt.
        loginInProgress = false;
        
        // Global marker of the active screen, kept in the application class.
        NSDLApplication.currentScreen = "login_otp";

        loginState = new DocumentSaver();
        Bundle messageBundle = getArguments();

        // The pop_up argument picks the start mode. An empty string means a normal start, and any
        // other value goes to showNoticeDialog, for example "downtime" or "session".
        if (messageBundle != null && messageBundle.getString("pop_up") != null) {
            if (messageBundle.getString("pop_up").equals("")) {
                // Only the presence of comingBack counts, not its value; a returning user skips
                // the device-id and permission step.
                if (messageBundle.getString("comingBack") != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

                    AppState.comingBack = true;
                    AppState.isFirstLogin = false;
                }
                //When the app is running Marshmallow or above
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23 on, READ_PHONE_STATE must be granted at runtime before
                    // uiHelper.getDeviceId is called.
                    permissionName = Manifest.permission.READ_PHONE_STATE;
                    if (getActivity().checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 10000 must match the branch in onRequestPermissionsResult
                        // that handles this permission.
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 10000);
                    } else {
                        // The permission is already held, so the device id is read at once instead
                        // of waiting for onRequestPermissionsResult.
                        uiHelper.getDeviceId();
                    }
                    //When the app is running OS lower than Marshmallow
                } else {
                    uiHelper.getDeviceId();
                }
            } else {
                showNoticeDialog(messageBundle.getString("pop_up"));
            }
        }

        // Any exception while reading the version or Android id is swallowed, so the view is still
        // returned and the version check still runs.
        try {
            AppState.appVersion = uiHelper.getAppVersion();
            uiHelper.getAndroidId();

        } catch (Exception exception) {
        }
        // The no-argument Handler binds to the Looper of the thread running onCreateView, so
        // handleMessage runs on the main thread and may touch views and show popups.
        Handler versionCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        // serviceName is static and shared, so it is set right before the task is
                        // created and executed; another call that sets it in between would
                        // redirect this request.
                        OpenConnectionTask.serviceName = "version/checkVerLite";
                        ServerErrorHandler handler = new ServerErrorHandler(LoginFragment.this, LoginFragment.this.getActivity());
                        handler.execute();
                    } catch (Exception exception) {
                    }
                } else {
                    uiHelper.showNoInternetPopup();
                }
            }
        };
        // Starts the connectivity check, which reports back to the handler above.
        uiHelper.startNetworkCheck(versionCheckHandler, 3000);
        return result;
    }

    @Override
    public void onConnected(Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A cancelled request delivers empty arrays, so returning here ensures that the
        // grantResults[0] reads below always have an element.
        if (requestCode == 10000 && grantResults.length <= 0) {
            /* for Marshmallow's runtime permissions : If request is cancelled, the result arrays are empty.*/
            return;
        }

        if (requestCode == 20000 && grantResults.length <= 0) {
            /* for Marshmallow's runtime permissions : If request is cancelled, the result arrays are empty.*/
            return;
        }

        if (requestCode == 10000) {
            // On a grant, the device id that onCreateView could not read is fetched now.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                uiHelper.getDeviceId();
                return;
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // When the fragment has no host the rationale check is skipped, and a denial always
                // shows the popup below.
                boolean showRationale = false;
                if (getHost() != null) {
                    showRationale = shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE);
                }
                // When a rationale is due, the same request is made again with code 10000, so its
                // answer comes back through this method.
                if (showRationale) {
                    Log.d("LoginFragnent", "shouldShowRequestPermissionRationale");
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 10000);
                } else {
                    String permissionReason = "";

                    // The popup text is the string resource explaining why the phone permission is
                    // needed.
                    permissionReason = this.getString(R.string.call_deny);

                    try {
                        final Dialog denyPopup = new Dialog(getActivity());
                        denyPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        denyPopup.setContentView(R.layout.popup_beneficiary);

                        Button closeButton = denyPopup.findViewById(R.id.button_close_popup);
                        TextView textView = denyPopup.findViewById(R.id.disclamor_text);

                        textView.setText(permissionReason);
                        // The close listener receives the dialog so it can dismiss it.
                        closeButton.setOnClickListener(new CallDenyCloseListener(this, denyPopup));

                        denyPopup.show();
                    } catch (Exception exception) {
                    }
                }
                return;
            }
        } else if (requestCode == 20000) {
            // Code 20000 on a grant goes straight to startVerification, without calling
            // validatePran first.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVerification();
                return;
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                String permissionReason = "";

                // The denial popup reuses the same layout as the phone-permission case, with the
                // SMS string resource.
                permissionReason = this.getString(R.string.sms_deny);

                try {
                    final Dialog denyPopup = new Dialog(getActivity());
                    denyPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    denyPopup.setContentView(R.layout.popup_beneficiary);

                    Button closeButton = denyPopup.findViewById(R.id.button_close_popup);
                    TextView textView = denyPopup.findViewById(R.id.disclamor_text);

                    textView.setText(permissionReason);
                    closeButton.setOnClickListener(new BeneficiaryCloseListener(this, denyPopup));

                    denyPopup.show();
                } catch (Exception exception) {
                }
                return;
            }
        } else {
            // Any other request code is ignored.
            return;
        }
        // Reached only for code 10000 or 20000 when the first result is neither granted nor
        // denied.
        Toast.makeText(getActivity(), "Nothing", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        try {
            // Reads the same "mypre" store that verifyLogin writes when the remember box is
            // checked.
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("mypre", android.content.Context.MODE_PRIVATE);
            String result = sharedPreferences.getString("username", null);
            if (result != null) {
                // Prefills the PRAN field from the last remembered value on every start; with
                // nothing stored, the field is left as it is.
                pranInput.setText(result);
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void onClick(View eventView) {

        switch (eventView.getId()) {
            // Cancel leaves the OTP step and restores the pre-OTP layout. It shows the login
            // button and APY links again, re-enables PRAN editing and clears the typed OTP.
            case R.id.btnCancel:
                loginButton.setVisibility(View.VISIBLE);
                otpLayout.setVisibility(View.GONE);
                clickHereText.setVisibility(View.GONE);

                apyInfoLayout.setVisibility(View.VISIBLE);
                contributionAutoText.setVisibility(View.GONE);
                apyInformationLayout.setVisibility(View.VISIBLE);
                apyRegistrationLayout.setVisibility(View.VISIBLE);
                registerOnlineButton.setVisibility(View.VISIBLE);
                apyPathshalaLayout.setVisibility(View.VISIBLE);
                pranInput.setEnabled(true);

                otpInput.setText(null);
                break;

            case R.id.btnRegisterOnline:
                // Each of the four links in the registration popup gets a listener holding the
                // popup, so a link can close it before acting.
                final Dialog registrationPopup = new Dialog(getActivity());
                registrationPopup.setContentView(R.layout.popup_eapy_registration);
                TextView offlineLoginLink = registrationPopup.findViewById(R.id.txtOfflineLogin);
                TextView ebankLoginLink = registrationPopup.findViewById(R.id.txtEbankLogin);
                TextView headerText = registrationPopup.findViewById(R.id.txtHeader);
                TextView leadGenerationLink = registrationPopup.findViewById(R.id.txtLeadGeneration);
                TextView apyMigrationLink = registrationPopup.findViewById(R.id.txtAPYMigration);

                uiHelper.applyTypeface(offlineLoginLink);
                uiHelper.applyTypeface(ebankLoginLink);
                uiHelper.applyTypeface(headerText);
                uiHelper.applyTypeface(leadGenerationLink);
                uiHelper.applyTypeface(apyMigrationLink);

                offlineLoginLink.setOnClickListener(new RegistrationClickListener(this, registrationPopup));
                ebankLoginLink.setOnClickListener(new ApyBankLinksClickListener(this, registrationPopup));
                leadGenerationLink.setOnClickListener(new LeadGenClickListener(this, registrationPopup));
                apyMigrationLink.setOnClickListener(new ApyMigrationClickListener(this, registrationPopup));
                registrationPopup.show();
                break;

            // Swaps the selection panel for the PRAN entry panel.
            case R.id.btnSelectLogin:
                loginSelectionLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                break;

            // Login and contribution take the same path. loginInProgress is set before validation,
            // so it stays true even when validatePran fails.
            case R.id.btnLogin: case R.id.btnContribution:
                try {
                    loginInProgress = true;
                    if (validatePran()) {
                        startVerification();
                    }
                } catch (Exception exception) {
                }
                break;

            case R.id.btnSubmit:
                try {
                    // Both sides of the condition test the same thing: an empty OTP shows the
                    // "please enter OTP" message.
                    if (otpInput.getText().toString().equalsIgnoreCase("")|| otpInput.getText().toString().equalsIgnoreCase("")) {
                        uiHelper.showMessagePopup(R.string.lbl_vpf_please_enter_otp);
                    } else if (otpInput.getText().toString().length() != 6) {
                        uiHelper.showMessagePopup(R.string.lbl_vpf_otp_must_6digit);
                    } else {
                        // The submit button is hidden once the request starts.
                        submitButton.setVisibility(View.GONE);
                        // The typed OTP is kept in a global field of the application class.
                        NSDLApplication.loginOtp = otpInput.getText().toString();
                        showFetchingDialog();
                        OtpMessageHandler handler = new OtpMessageHandler(this);
                        // OtpMessageHandler is handed this fragment and receives the connectivity
                        // result of this check.
                        uiHelper.startNetworkCheck(handler, 3000);
                    }
                } catch (Exception exception) {
                }
                break;

            // Regenerate repeats the startVerification steps inline: it clears the old OTP,
            // validates the PRAN, shows the loading dialog and calls verifyLogin again once
            // online.
            case R.id.btnRegenerateOtp:
                try {
                    otpInput.setText(null);
                    loginInProgress = true;
                    if (validatePran()) {
                        // Posts the dialog display to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                showLoadingDialog(LoginFragment.this);
                            }
                        });
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    try {
                                        // If verifyLogin throws here, the loading dialog is closed
                                        // and a timeout message is shown.
                                        verifyLogin(LoginFragment.this);
                                    } catch (Exception exception) {
                                        dismissLoadingDialog();
                                        uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                                    }
                                } else {
                                    dismissLoadingDialog();
                                    uiHelper.showNoInternetPopup();
                                }
                            }
                        };
                        uiHelper.startNetworkCheck(handler, 3000);
                    }
                } catch (Exception exception) {
                }
                break;

            case R.id.btnAPYInformation:
                Intent intent = new Intent(getActivity(), EpranSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.btneAPYRegistration:
                intent = new Intent(getActivity(), ApyInformationActivity.class);
                startActivity(intent);
                break;

            case R.id.btnApyPathshala:
                intent = new Intent(getActivity(), DownloadFormsActivity.class);
                startActivity(intent);
                break;

            case R.id.imgShare:
                try {
                    // Builds a plain-text share intent holding the app's store link and hands it
                    // to the system chooser.
                    String shareBody = "https://play.google.com/store/apps/details?id=" + "nsdl.npslite";
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Atal Pension Yojana");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + shareBody + "\n\n");
                    Intent chooser = Intent.createChooser(sharingIntent, "choose one");
                    startActivity(chooser);
                } catch (Exception exception) {
                }
                break;

            case R.id.btnHelpDesk:
                Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
                startActivity(contactIntent);
                break;
            case R.id.txt_click:
                try {
                    // Opens the enrollment page in an external viewer; a failure, such as no app
                    // that can handle the link, is swallowed.
                    Intent txtintent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/enrollment-details-of-apy.php"));
                    startActivity(txtintent);
                } catch (Exception exception) {
                }
                break;
        }

    }

    /**
     * Replaces the default ProgressDialog content with a custom layout on a transparent,
     * full-screen window. The dialog is stored in the static loadingDialog, so
     * dismissLoadingDialog can close it.
     */
    public final void showFetchingDialog() {
        loadingDialog = ProgressDialog.show(this.getActivity(), "", getResources().getString(R.string.lbl_l_please_wait_fetch_details), true);

        loadingDialog.setContentView(R.layout.progressbar_loding_layout);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        uiHelper.applyTypeface(loadingDialog.findViewById(R.id.wait_text_view));
        uiHelper.applyTypeface(loadingDialog.findViewById(R.id.connecting_text_view));
        loadingDialog.show();
    }

    /**
     * Static so that handlers and other classes can call it with a fragment. It sets a Cambria
     * font on the message through a span, and on the dialog title through uiHelper.
     */
    public static void showLoadingDialog(final LoginFragment fragmentState) {
        /* Styling loading dialog box */
        String dialogMessage = "";
        dialogMessage = fragmentState.getContext().getString(R.string.lbl_please_wait);

        SpannableString styledMessage = new SpannableString(dialogMessage);
        // A scale of 1f leaves the text size unchanged.
        styledMessage.setSpan(new RelativeSizeSpan(1f), 0, styledMessage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String FONT_NAME = "Cambria_regular.ttf";
        // The font is loaded from the assets folder on every call.
        Typeface font = Typeface.createFromAsset(fragmentState.getResources().getAssets(), FONT_NAME);

        styledMessage.setSpan (new CustomTypefaceSpan("", font), 0, styledMessage.length(), 0);

        loadingDialog = ProgressDialog.show(fragmentState.getActivity(), fragmentState.getResources().getString(R.string.lbl_loading), styledMessage, true);

        /* Get the dialog title and apply the font to it */
        int titleId = fragmentState.getResources().getIdentifier("alertTitle", "id", "android");
        TextView titleTextview = (TextView) loadingDialog.findViewById(titleId);

        uiHelper.applyTypeface(titleTextview);
        loadingDialog.show();
    }

    /**
     * Copies the global access token into userDetails, then, if NetworkUtils reports any
     * connectivity above 0, runs the SOH request with the success message for SohCallback. Any
     * exception is swallowed.
     */
    public static void handleLoginSuccess(LoginFragment fragment) {
        try {
            String successMessage = fragment.getResources().getString(R.string.lbl_common_logged_in_successfully);
            fragment.userDetails.setAccessToken(NSDLApplication.accessToken);
            if (NetworkUtils.getConnectivityStatus(fragment.getActivity()) > 0) {
                OpenConnectionTask.serviceName = "soh_2.00.00";
                new SohCallback(fragment, fragment.getActivity(), successMessage).execute();
            } else {
                uiHelper.showNoInternetPopup();
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Sets the logout service name, then executes LogCallback for this fragment.
     */
    public static void logout(LoginFragment fragment) {
        OpenConnectionTask.serviceName = "logoutLite";
        new LogCallback(fragment, fragment.getActivity()).execute();
    }

    /**
     * Dismisses only when the stored dialog is showing, so a second call does nothing.
     */
    public static void dismissLoadingDialog() {
        if(loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the loading dialog, then runs a connectivity check. Once online it calls verifyLogin.
     * When verifyLogin throws, or there is no connection, it closes the dialog and shows a timeout
     * or no-internet popup.
     */
    public final void startVerification() {
        getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                showLoadingDialog(LoginFragment.this);
            }
        });
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
              if (msg.what == 1) {
                  try {
                      verifyLogin(LoginFragment.this);
                  } catch (Exception exception) {
                      dismissLoadingDialog();
                      uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                  }
                } else {
                  dismissLoadingDialog();
                  uiHelper.showNoInternetPopup();
              }
            }
        };
        uiHelper.startNetworkCheck(handler, 3000);
    }

    /**
     * Trims the PRAN into the global AppState.pran, saves it when remember is checked, and then
     * starts the verify request through ResponseCallback. Any exception is swallowed.
     */
    public static void verifyLogin(final LoginFragment fragment) {
        try {
            AppState.pran = fragment.pranInput.getText().toString().trim();
            SharedPreferences pref;
            SharedPreferences.Editor editor;
            // When remember is checked, the PRAN is written to two stores. "mypre"/"username" is
            // read back by onStart to prefill the field; prefsHelper keeps it under the txt_pran key.
            if(fragment.rememberCheckBox.isChecked()){
                pref = fragment.getActivity().getSharedPreferences("mypre", android.content.Context.MODE_PRIVATE);
                editor=pref.edit();
                editor.putString("username",AppState.pran ).apply();
                // commit writes the UserPrefs value synchronously, whereas the "mypre" write above
                // uses apply and completes in the background.
                prefsHelper.editor.putString(fragment.getString(R.string.txt_pran), AppState.pran);
                prefsHelper.editor.commit();
            }
            // The service name must be set before ResponseCallback executes, because the task
            // reads the shared static field.
            OpenConnectionTask.serviceName = "loginlite/verifySub";
            ResponseCallback responseCallback = new ResponseCallback(fragment, fragment.getActivity());
            responseCallback.execute();
        } catch (Exception exception) {
        }
    }

    /**
     * Checks run in order and only the first failure is shown. For example, "" asks for a PRAN and
     * "ABC" fails the 12-character rule. "12345678901!" has 12 characters but contains '!', and
     * "123456789012 " trims to 12 characters but holds a space. Length is measured after trimming,
     * while the special-character and space checks look at the untrimmed text.
     */
    public final boolean validatePran() {
        boolean result = false;
        if (pranInput.getText().toString().trim().equalsIgnoreCase("")) {
            uiHelper.showMessagePopup(R.string.lbl_l_please_enter_pran);
            return result;
        } else if (pranInput.getText().toString().trim().length() != 12) {
            uiHelper.showMessagePopup(R.string.lbl_l_pran_length_must_be_12_characters);
            return result;
        }
        boolean splCharFlag = false;
        // The flag ends true only if the loop runs through every character without a match; the
        // first match sets it false and stops the loop.
        for (int i = 0; i < specialChars.length; i++) {
            if (pranInput.getText().toString().contains(String.valueOf(specialChars[i]))) {
                splCharFlag = false;
                break;
            }
            splCharFlag = true;
        }
        if (!splCharFlag) {
          uiHelper.showMessagePopup(R.string.lbl_l_pran_should_not_start_with_spcl_char);
          return  result;
        }
        else if (pranInput.getText().toString().contains(" ")){
            uiHelper.showMessagePopup(R.string.lbl_l_pran_should_not_contain_spaces);
            return  result;
        }
        else return true;

    }

    /**
     * Matches the flag case-insensitively. "downtime" builds a blocking notice, "yes" builds an
     * update popup, "session" shows an expiry message, and "no" or any other value shows nothing.
     */
    public void showNoticeDialog(String serviceNameFlag) {
        if (serviceNameFlag.equalsIgnoreCase("downtime")) {
            final Dialog noticePopup = new Dialog(getActivity());

            noticePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            noticePopup.setContentView(R.layout.old_login_page);
            // The notice cannot be cancelled by touch or by the default back handling; back is
            // handled only by the key listener below.
            noticePopup.setCancelable(false);
            noticePopup.setCanceledOnTouchOutside(false);

            noticePopup.setOnKeyListener(new Dialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The key listener returns true, consuming the event, for every key except the
                    // release of back. That release opens a yes/no popup, where yes finishes the
                    // host activity and no only closes the popup.
                    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            /* Create yesNoDialog object and initialize */
                            Button noButton, yesButton;
                            final Dialog yesNoDialog = new Dialog(getActivity());

                            yesNoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            yesNoDialog.setContentView(R.layout.yes_no_popup);

                            yesButton = yesNoDialog.findViewById(R.id.yes_no_popUp_yes_button);
                            noButton = yesNoDialog.findViewById(R.id.yes_no_popUp_no_button);

                            TextView alertTextView = yesNoDialog.findViewById(R.id.yes_no_popUp_textview);

                            yesButton.setOnClickListener(new View.OnClickListener() {
                                 @Override public void onClick(View eventView) {
                                     yesNoDialog.dismiss();
                                     getActivity().finish();
                                 }
                            });

                            noButton.setOnClickListener(new View.OnClickListener() {
                                @Override public void onClick(View eventView) {
                                    yesNoDialog.dismiss();
                                }
                            });
                            yesNoDialog.show();
                            return false;
                        }
                        return true;
                    }
                    return true;
                }
            });


            // The notice is built in either case but shown only when no login attempt is under
            // way.
            if (!loginInProgress) {
                noticePopup.show();
            }
        } else if (serviceNameFlag.equalsIgnoreCase("yes")) {
            // The update popup gets two listeners: one closes the popup, the other handles the
            // update action with this fragment.
            final Dialog updatePopup = new Dialog(getActivity());
            updatePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updatePopup.setContentView(R.layout.update_app);


            Button update = updatePopup.findViewById(R.id.update);
            ImageView imgCancel = updatePopup.findViewById(R.id.dismiss_button);
            imgCancel.setOnClickListener(new UpdatePopupDismissListener(this, updatePopup));
            update.setOnClickListener(new UpdateClickListener(this));

            if (!loginInProgress) {
                updatePopup.show();
            }
        } else if (serviceNameFlag.equalsIgnoreCase("no"));
        else if (serviceNameFlag.equalsIgnoreCase("session")) {
            uiHelper.showMessagePopup(R.string.lbl_l_session_expired);
        }
    }

    /**
     * Shows or hides the downtime message list, then chooses a notice popup from the status code
     * and verificationFlag.
     */
    public void handleStatusCode(String mStatusCode) {
        // When global error messages exist, they are listed with a blinking animation; otherwise
        // the list is hidden.
        blinkAnimation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        if (NSDLApplication.errorMessages != null && NSDLApplication.errorMessages.size() > 0) {
            DowntimeMessageAdapter adapter = new DowntimeMessageAdapter(getActivity(), getActivity(), NSDLApplication.errorMessages);
            downtimeList.setVisibility(View.VISIBLE);
            downtimeList.startAnimation(blinkAnimation);
            downtimeList.setAdapter(adapter);
        } else {
            downtimeList.setVisibility(View.GONE);
        }
        AppState.statusCode = mStatusCode;
        // The status is compared as text, e.g. "404", which shows the downtime notice and skips
        // the verificationFlag checks.
        if (mStatusCode.equalsIgnoreCase(String.valueOf(HttpURLConnection.HTTP_NOT_FOUND))) {
            showNoticeDialog("downtime");
            return;
        } else if (NSDLApplication.verificationFlag.equalsIgnoreCase("Y")) {
            showNoticeDialog("no");
        } else if (NSDLApplication.verificationFlag.equalsIgnoreCase("N")) {
            showNoticeDialog("yes");
        }
        return;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1000 with result data reads the credential parcel from the returned intent.
        if (requestCode == 1000 && data != null) {
            Credential credentials = data.getParcelableExtra(Credential.EXTRA_KEY);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // uiHelper is static and created here. onCreateView, onClick and the static helpers all
        // dereference it.
        uiHelper = new UiHelper(getActivity());
        // The field-error list starts empty on each attach.
        fieldErrors = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh UserDetailsData per creation; handleLoginSuccess later stores the access token
        // in it.
        userDetails = new UserDetailsData();
        // The static prefs helper that verifyLogin writes the remembered PRAN through.
        prefsHelper = new UserPrefs(getActivity());
        // Wrapped in try because the host might not be an AppCompatActivity, or might have no
        // support action bar.
        try {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        } catch (Exception exception) {
        }
    }
}
