/*
 * Lets the user pick a financial year and request that year's statement of transactions, which is
 * then saved and opened. A progress dialog opens in onAttach and closes once setupViews has filled
 * the year spinner. The submit button checks storage permission, requesting it with code 30000
 * when needed, and then calls loadStatement. That method asks for confirmation, starts a network
 * check, and on outcome 1 sends the statement request through OpenConnectionTask. The reply is
 * handled in stages: session-expiry codes lead to a popup and the login screen, a timeout string
 * to a timeout popup, and any other reply is parsed for a status that decides whether the
 * statement is saved.
 */
package app.grievance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.DocumentSaver;
import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.MainActivity1;

public class StatementFragment extends androidx.fragment.app.Fragment {
    public UiHelper uiHelper;
    public Activity activity;
    public Button submitButton;
    public Button backButton;
    public Spinner yearSpinner;
    public Context context;
    public DocumentSaver statementModel;
    /**
     * Created by showProgress during onAttach; setupViews and dismissProgress dereference it
     * without a null check.
     */
    public ProgressDialog progressDialog;
    /**
     * Text of the chosen spinner row, such as "2023-2024", which the request handler splits into
     * the short year code.
     */
    public String selectedYear;
    public TextView fromYearText;
    /**
     * Nine entries: the select-year placeholder at index 0, followed by eight financial years.
     */
    public String[] years;
    public int currentMonth = 0;
    /**
     * Static, so its value is shared by every instance and outlives a single fragment.
     */
    public static boolean storagePermissionAsked = false;

    public StatementFragment() {}

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // activity is null when the attaching context is not an Activity, and UiHelper and
        // showProgress receive that null.
        this.activity = (context instanceof Activity) ? (Activity) context : null;
        this.uiHelper = new UiHelper(this.activity);
        this.context = context;
        this.statementModel = new DocumentSaver();
        // Runs at attach time so the progress dialog is open while the view is built. setupViews
        // dismisses it.
        showProgress();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_statement_of_transaction_layout, viewGroup, false);
        try {
            // setupViews must run first because it assigns yearSpinner and submitButton, which the
            // listeners below use. If anything throws, the rest of the wiring is skipped, but the
            // view is still returned.
            this.setupViews(view);
            this.yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    try {
                        ((TextView)view).setTextColor(Color.rgb(0, 0, 0));
                        // Any failure here, such as a selected view that is not a TextView, is
                        // ignored.
                        StatementFragment.this.uiHelper.applyTypeface((TextView)view);
                    }
                    catch (Exception ex) {}
                }

                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {
                }
            });
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final StatementFragment statementFragment = StatementFragment.this;
                    // On SDK 30 and later, and below 23, no runtime storage request is made.
                    // Between those levels the write permission must already be granted before
                    // loading.
                    if (Build.VERSION.SDK_INT >= 30 || Build.VERSION.SDK_INT < 23 || statementFragment.getActivity().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                        statementFragment.loadStatement();
                    }
                    else {
                        StatementFragment.storagePermissionAsked = true;
                        // Request code 30000 must match the one checked in onRequestPermissionsResult.
                        statementFragment.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" }, 30000);
                    }
                }
            });
        }
        catch (Exception ex) {}
        AppState.statementEnabled = true;
        return view;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only replies to request code 30000 with at least one result are handled. Android passes
        // an empty array when the request is interrupted. The first result belongs to the write
        // permission, which is requested first.
        if (requestCode == 30000 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.loadStatement();
            }
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // When the rationale check reports true for the write permission, only that permission is
                // requested again. Otherwise the storage_deny text is shown in a popup.
                if (this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Log.d("SOT", "shouldShowRequestPermissionRationale");
                    this.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 30000);
                }
                else {
                    final String message = this.getString(R.string.storage_deny);
                    try {
                        final Dialog dialog = new Dialog(this.getActivity());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.popup_beneficiary);
                        final Button button = (Button)dialog.findViewById(R.id.button_close_popup);
                        this.uiHelper.applyTypeface(button);
                        final TextView textView = (TextView)dialog.findViewById(R.id.disclamor_text);
                        this.uiHelper.applyTypeface(textView);
                        textView.setText(message);
                        // The close button only dismisses the popup; no further request is made.
                        button.setOnClickListener(new DismissClickListener(this, dialog));
                        dialog.show();
                    }
                    catch (Exception ex) {}
                }
            }
            else {
                Toast.makeText(this.getActivity(), "Nothing", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void loadStatement() {
        // The spinner's selected text is used both to detect the placeholder row and, later, to
        // build the year code.
        this.selectedYear = this.yearSpinner.getSelectedItem().toString();
        if (this.selectedYear.equalsIgnoreCase(this.getString(R.string.lbl_st_select_year))) {
            final Toast toast = Toast.makeText(this.activity, R.string.lbl_sot_select_financial_year, Toast.LENGTH_SHORT);
            // Text toasts have no view when targeting API 30 or later.
            if (toast.getView() != null) {
                final TextView textView = (TextView)((LinearLayout)toast.getView()).getChildAt(0);
                this.uiHelper.applyRegularTypeface(textView);
            }
            toast.show();
        }
        else {
            try {
                // A confirmation dialog comes before any request: Yes starts the network check and
                // the request, and Cancel only closes the dialog.
                final Dialog emailDialog = new Dialog(this.getContext());
                emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                emailDialog.setContentView(R.layout.email_dialog);
                final TextView titleText = (TextView)emailDialog.findViewById(R.id.txt1);
                final TextView messageText = (TextView)emailDialog.findViewById(R.id.txt2);
                this.uiHelper.applyTypeface(titleText);
                this.uiHelper.applyTypeface(messageText);
                final Button cancelButton = (Button)emailDialog.findViewById(R.id.btn_cancel);
                this.uiHelper.applyTypeface(cancelButton);
                final Button yesButton = (Button)emailDialog.findViewById(R.id.btn_yes);
                this.uiHelper.applyTypeface(yesButton);
                // Built with no Looper argument, so it binds to the current thread's Looper;
                // loadStatement runs from click callbacks on the UI thread. It receives the
                // network-check outcome, where 1 means the request may be sent.
                final Handler handler = new Handler() {
                    @Override
                    @SuppressLint({ "StaticFieldLeak"})
                    public void handleMessage(final Message message) {
                        if (message.what != 1) {
                            dismissProgress(StatementFragment.this);
                            StatementFragment.this.uiHelper.showNoInternetPopup();
                            return;
                        }
                        if (message.what == 1) {
                            try {
                                final String[] split = StatementFragment.this.selectedYear.split("-");
                                // Keeps the last two digits of each year: "2023-2024" splits into
                                // "2023" and "2024" and becomes "23" + "24" = "2324". A part
                                // shorter than four characters throws, and the catch below shows
                                // the timeout popup.
                                OpenConnectionTask.financialYear = split[0].substring(2, 4) + split[1].substring(2, 4);
                                // Both static fields are set before the task is created, since
                                // every OpenConnectionTask shares them.
                                OpenConnectionTask.serviceName = "sotLite/sotReq";
                                new OpenConnectionTask(StatementFragment.this.getActivity()) {
                                    @Override
                                    public void onResult(final String responseText) {
                                        AppState.responseText = responseText;
                                        try {
                                            // Codes 99995 and 99996 take the session-expiry path:
                                            // a popup whose close button replaces the main content
                                            // with a LoginFragment carrying pop_up set to
                                            // "session".
                                            if (NSDLApplication.statusCode.equalsIgnoreCase("99995") || NSDLApplication.statusCode.equalsIgnoreCase("99996")) {
                                                dismissProgress(StatementFragment.this);
                                                final Dialog dialog = new Dialog(StatementFragment.this.activity);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.popup_beneficiary);
                                                final TextView textView = (TextView)dialog.findViewById(R.id.disclamor_text);
                                                StatementFragment.this.uiHelper.applyTypeface(textView);
                                                textView.setText(StatementFragment.this.getString(R.string.session_expires));
                                                final Button button = (Button)dialog.findViewById(R.id.button_close_popup);
                                                StatementFragment.this.uiHelper.applyTypeface(button);
                                                button.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(final View view) {
                                                        dialog.dismiss();
                                                        // Uses the static MainActivity1 instance rather than
                                                        // this fragment's activity, cast to FragmentActivity
                                                        // for the support fragment manager.
                                                        final Activity mainActivity = MainActivity1.instance;
                                                        final Bundle arguments = new Bundle();
                                                        arguments.putString("pop_up", "session");
                                                        final LoginFragment loginFragment = new LoginFragment();
                                                        loginFragment.setArguments(arguments);
                                                        ((androidx.fragment.app.FragmentActivity) mainActivity).getSupportFragmentManager().beginTransaction().replace(R.id.content_main, loginFragment).commit();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                            else {
                                                // A timeout reply stops here, so no JSON parsing is
                                                // tried.
                                                if (AppState.responseText.equalsIgnoreCase(StatementFragment.this.getString(R.string.txt_socket_time_out))) {
                                                    dismissProgress(StatementFragment.this);
                                                    StatementFragment.this.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                                                    return;
                                                }
                                                final DocumentSaver documentSaver = StatementFragment.this.statementModel;
                                                // If the reply is not a JSON object or has no
                                                // sotData key, the JSONException reaches the outer
                                                // catch, which shows the timeout popup.
                                                final JSONObject jsonObject = new JSONObject(AppState.responseText);
                                                // A literal "null" for sotData means no statement was generated
                                                documentSaver.status = !jsonObject.get("sotData").toString().equalsIgnoreCase("null")
                                                        ? jsonObject.getString("message")
                                                        : "Statement not available";
                                                try {
                                                    // JSON errors from parseStatement are ignored, so
                                                    // the status chosen above still decides what
                                                    // follows.
                                                    DocumentSaver.parseStatement(jsonObject);
                                                }
                                                catch (JSONException ignored) {}
                                                final String statusFromJson = documentSaver.status;
                                                // Set before saving, so the saved document is
                                                // labelled as a statement of transactions.
                                                NSDLApplication.documentType = StatementFragment.this.getString(R.string.title_sot);
                                                // The two status checks are independent, so a status
                                                // containing both texts would both save the
                                                // statement and show the not-available popup.
                                                if (statusFromJson.contains(StatementFragment.this.getString(R.string.sot_captured))) {
                                                    StatementFragment.this.statementModel.saveAndOpenStatement(AppState.responseText, StatementFragment.this.activity);
                                                    StatementFragment.this.uiHelper.showMessagePopup(R.string.lbl_pay_pdf_downloaded);
                                                    dismissProgress(StatementFragment.this);
                                                }
                                                if (statusFromJson.contains(StatementFragment.this.getString(R.string.sot_not_available))) {
                                                    StatementFragment.this.uiHelper.showMessagePopup(R.string.sot_not_available);
                                                }
                                                // Runs on every non-session, non-timeout reply. A
                                                // second dismiss after the captured case does
                                                // nothing, because dismissProgress checks isShowing
                                                // first.
                                                dismissProgress(StatementFragment.this);
                                            }
                                        }
                                        catch (Exception ex) {
                                            // Any failure while handling the reply, including a
                                            // missing message key, is reported as a timeout.
                                            dismissProgress(StatementFragment.this);
                                            StatementFragment.this.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                                        }
                                    }
                                }.execute();
                            }
                            catch (Exception ex2) {
                                dismissProgress(StatementFragment.this);
                                StatementFragment.this.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                            }
                        }
                    }
                };
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        emailDialog.dismiss();
                        // Progress is shown before the check starts. Every handler path that ends,
                        // except a successful session-expiry popup, dismisses it.
                        StatementFragment.this.showProgress();
                        final StatementFragment statementFragment = StatementFragment.this;
                        final UiHelper uiHelper = statementFragment.uiHelper;
                        statementFragment.getActivity();
                        // The handler above is given to the network check, which is how the
                        // request is started once connectivity is confirmed.
                        uiHelper.startNetworkCheck(handler, 3000);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        emailDialog.dismiss();
                    }
                });
                emailDialog.show();
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Looks up the views and applies the typeface to each, wires the back button, builds the list
     * of financial years, closes the attach-time progress dialog, and sets the spinner's adapter.
     */
    public final void setupViews(final View view) {
        this.fromYearText = (TextView)view.findViewById(R.id.txt_from_year);
        this.uiHelper.applyTypeface(this.fromYearText);
        this.yearSpinner = (Spinner)view.findViewById(R.id.spinner_from_year);
        this.uiHelper.applyTypeface(this.yearSpinner);
        this.submitButton = (Button)view.findViewById(R.id.btn_submit);
        this.uiHelper.applyTypeface(this.submitButton);
        this.backButton = (Button)view.findViewById(R.id.btn_back);
        this.uiHelper.applyTypeface(this.backButton);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clears the statement flag and replaces the main content with SohFragment, using
                // the parent fragment manager.
                AppState.statementFlag = false;
                final SohFragment sohFragment = new SohFragment();
                final androidx.fragment.app.FragmentManager fragmentManager = StatementFragment.this.getParentFragmentManager();
                final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_main, sohFragment);
                transaction.commit();
            }
        });
        // Calendar.MONTH counts from 0, so currentMonth runs from 1 to 12.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        this.currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        Log.e("SOT", String.valueOf(this.currentMonth));
        // Financial years run April to March; list the last eight, newest first
        int year = currentYear;
        // Index 0 holds the placeholder, so the year loop writes indexes 1 to 8.
        this.years = new String[9];
        int index;
        int yearEnd = index = 0;
        this.years[index] = this.getResources().getString(R.string.lbl_st_select_year);
        // For May 2024, entries run from "2024-2025" down to "2017-2018". For February 2024, they
        // run from "2023-2024" down to "2016-2017".
        while (index < 8) {
            // The first entry is the financial year containing today. From April onward it starts
            // in the current year, and before April it started the year before.
            if (index == 0) {
                if (this.currentMonth >= 4) {
                    this.years[index + 1] = String.valueOf(year) + "-" + String.valueOf(year + 1);
                    yearEnd = year - 1;
                }
                else {
                    this.years[index + 1] = String.valueOf(year - 1) + "-" + String.valueOf(year);
                    yearEnd = year - 1;
                }
            }
            else if (this.currentMonth >= 4) {
                // From April on, the second entry is the year before the current one and yearEnd
                // stays one below the calendar year. Each later entry steps yearEnd down by one.
                if (index == 1) {
                    this.years[index + 1] = String.valueOf(year - 1) + "-" + String.valueOf(year);
                    yearEnd = year - 1;
                }
                else {
                    this.years[index + 1] = String.valueOf(yearEnd - 1) + "-" + String.valueOf(yearEnd);
                    --yearEnd;
                }
            }
            else if (index == 1) {
                this.years[index + 1] = String.valueOf(yearEnd - 1) + "-" + String.valueOf(yearEnd);
                --yearEnd;
            }
            else {
                this.years[index + 1] = String.valueOf(yearEnd - 1) + "-" + String.valueOf(yearEnd);
                --yearEnd;
            }
            ++index;
        }
        final String[] years = this.years;
        // The outer loop runs only once. The inner loop logs each entry and closes the progress
        // dialog on its first pass.
        while (true) {
            for (int length = years.length, j = 0; j < length; ++j) {
                Log.d("Years list is", years[j]);
                // progressDialog must be non-null here. The first pass dismisses the dialog opened
                // in onAttach.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
            }
            break;
        }
        // ArrayAdapter with no field id needs a TextView as the row's root, which is why getView's
        // result can be cast. Drop-down rows reuse getView, so both get the regular typeface.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.support_simple_spinner_dropdown_item, this.years) {
            @Override
            public View getDropDownView(final int position, final View view, final ViewGroup viewGroup) {
                final TextView textView = (TextView)super.getView(position, view, viewGroup);
                StatementFragment.this.uiHelper.applyRegularTypeface(textView);
                return textView;
            }

            @Override
            public View getView(final int position, final View view, final ViewGroup viewGroup) {
                final TextView textView = (TextView)super.getView(position, view, viewGroup);
                StatementFragment.this.uiHelper.applyRegularTypeface(textView);
                return textView;
            }
        };
        this.yearSpinner.setAdapter(adapter);
    }

    public final void showProgress() {
        // The "please wait" message gets a span with the regular Cambria font. A relative size of
        // 1.0 leaves its size unchanged.
        final SpannableString pleaseWait = new SpannableString(this.getContext().getString(R.string.lbl_please_wait));
        pleaseWait.setSpan(new RelativeSizeSpan(1.0f), 0, pleaseWait.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pleaseWait.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(this.getResources().getAssets(), "Cambria_regular.ttf")), 0, pleaseWait.length(), 0);
        ((TextView)(this.progressDialog = ProgressDialog.show(this.activity, this.getResources().getString(R.string.lbl_loading), pleaseWait, true)).findViewById(this.getResources().getIdentifier("alertTitle", "id", "android"))).setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "Cambria.ttf"));
        this.progressDialog.show();
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls are harmless. progressDialog
     * must already be set by showProgress.
     */
    public static void dismissProgress(final StatementFragment statementFragment) {
        if (statementFragment.progressDialog.isShowing()) {
            statementFragment.progressDialog.dismiss();
        }
    }
}
