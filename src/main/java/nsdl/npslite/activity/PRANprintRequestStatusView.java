/*
 * Shows a screen where the user looks up print requests either by a token number or by a from/to
 * date range, and lists the results. The two radio buttons switch between the modes, and
 * showDateMode is the starting mode. On submit, onClick checks the active inputs and writes the
 * query into the static AppState fields. fetchStatus then opens a progress dialog and runs an
 * OpenConnectionTask. Its onResult callback hides the dialog and branches on
 * NSDLApplication.statusCode. It either fills the RecyclerView with one text row per request or
 * shows the returned messages in popups.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import app.adapters.DowntimeMessageAdapter;
import app.common.callbacks.FromDayWatcher;
import app.common.callbacks.FromMonthWatcher;
import app.common.callbacks.ToDayWatcher;
import app.common.callbacks.ToMonthWatcher;
import app.callbacks.FromDateListener;
import app.callbacks.ToDateListener;
import app.common.model.StatusResponse;
import app.span.CustomTypefaceSpan;
import app.util.AppState;
import app.util.UiHelper;
import app.request.OpenConnectionTask;
import base.text.format.helpers.TextHelper;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Objects;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the submit button, the reset button and both radio buttons, dispatching on
 * the view id; the two calendar buttons get their own listener objects instead.
 */
public class PRANprintRequestStatusView extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Gets a new adapter after each successful lookup and has its adapter removed when the server
     * returns field errors, so old rows do not stay next to error popups.
     */
    public RecyclerView requestList;
    public UiHelper alerts;
    public static final int ZERO = 0;
    /**
     * Holds the token text only after it passes the empty and length checks, just before it is
     * copied into AppState.queryTokenNo.
     */
    public String tokenNo;
    public Button submitButton, resetButton;
    public EditText tokenNoField, fromDayField, fromMonthField, fromYearField, toDayField, toMonthField, toYearField;
    public RadioButton tokenNoRadio, dateRadio;
    public ImageButton fromDateButton, toDateButton;
    public Calendar calendar;
    /**
     * Both are dd/MM/yyyy strings built from the six date fields on a valid date-mode submit, for
     * example "05/03/2024".
     */
    public String fromDate, toDate;
    /**
     * Stays null until showProgress runs; hideProgress calls isShowing on it without a null check,
     * so showProgress has to run before any hideProgress.
     */
    public ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_p_r_a_nprint_request_status_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Builds the action-bar title from a string resource with the Cambria asset typeface span,
        // then wraps it in a font-colour tag through Html.fromHtml.
        SpannableString s5 = new SpannableString(getString(R.string.lbl_apy_request_sts));
        s5.setSpan(new RelativeSizeSpan(1.0f), 0, s5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface font5 = Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
        s5.setSpan(new CustomTypefaceSpan("", font5), 0, s5.length(), 0);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#000'>" + s5 + "</font>"));
        // Tints the back drawable black with SRC_ATOP and uses it as the home-as-up icon;
        // onOptionsItemSelected turns a tap on it into a back press.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        alerts = new UiHelper(this);

        requestList = findViewById(R.id.recyclerVIDRequestList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        requestList.setLayoutManager(linearLayoutManager);
        submitButton = findViewById(R.id.btnStatusViewSubmit);
        submitButton.setOnClickListener(this);
        resetButton = findViewById(R.id.btnStatusViewReset);
        resetButton.setOnClickListener(this);

        tokenNoField = findViewById(R.id.edtGravUsingTokenNo);

        tokenNoRadio = findViewById(R.id.rbtnTokenNo);
        tokenNoRadio.setOnClickListener(this);
        dateRadio = findViewById(R.id.rbtnDate);
        dateRadio.setOnClickListener(this);

        fromDayField = findViewById(R.id.edtFromDateDD);
        fromMonthField = findViewById(R.id.edtFromDateMM);
        fromYearField = findViewById(R.id.edtFromDateYYYY);

        toDayField = findViewById(R.id.edtToDateDD);
        toMonthField = findViewById(R.id.edtToDateMM);
        toYearField = findViewById(R.id.edtToDateYYYY);

        fromDateButton = (ImageButton) findViewById(R.id.ImgBtnFromDate);
        toDateButton = (ImageButton) findViewById(R.id.ImgBtnToDate);

        LinearLayout dateLayout = (LinearLayout) findViewById(R.id.linStatusView);

        TextView fromDateLabel = (TextView) findViewById(R.id.txtFromDateDD);
        TextView toDateLabel = (TextView) findViewById(R.id.txtToDateDD);
        TextView orLabel = (TextView) findViewById(R.id.TextviewOR);

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // This has to come after all the findViewById calls, because showDateMode enables,
        // disables and clears every input field and both calendar buttons.
        showDateMode();

        // The watchers are attached after showDateMode has cleared the fields, so that first round
        // of setText("") calls does not fire them.
        fromDayField.addTextChangedListener(new FromDayWatcher(PRANprintRequestStatusView.this));
        fromMonthField.addTextChangedListener(new FromMonthWatcher(PRANprintRequestStatusView.this));
        toDayField.addTextChangedListener(new ToDayWatcher(PRANprintRequestStatusView.this));
        toMonthField.addTextChangedListener(new ToMonthWatcher(PRANprintRequestStatusView.this));

        fromDateButton.setOnClickListener(new FromDateListener(this));
        toDateButton.setOnClickListener(new ToDateListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStatusViewSubmit:
                // Token mode checks only the token field; the six date fields are disabled in this
                // mode and are not read.
                if (tokenNoRadio.isChecked()) {
                    boolean valid = true;

                    String tokenText = tokenNoField.getText().toString();

                    // An empty token shows the enter-number prompt and stops the submit.
                    if (tokenText.equalsIgnoreCase("") || tokenText.equalsIgnoreCase("") || tokenText.equalsIgnoreCase("")) {
                        valid = false;
                        alerts.showMessagePopup(R.string.lbl_wack_please_enter_ack_no);
                    } else if (tokenText.length() < 8) {
                        valid = false;
                        alerts.showMessagePopup(R.string.lbl_ack_please_enter_proper);

                    } else {
                        valid = true;

                    }
                    // A valid token is stored in AppState.queryTokenNo and queryFromDate is
                    // blanked before the request is sent.
                    if (valid == true) {
                        tokenNo = tokenNoField.getText().toString();
                        AppState.queryFromDate = "";
                        AppState.queryTokenNo = tokenNo;
                        fetchStatus();
                    }
                } else {
                    boolean isValid = false;
                    String fDate = String.valueOf(fromDayField.getText());
                    String fMonth = String.valueOf(fromMonthField.getText());
                    String fYear = String.valueOf(fromYearField.getText());
                    String tDate = String.valueOf(toDayField.getText());
                    String tMonth = String.valueOf(toMonthField.getText());
                    String tYear = String.valueOf(toYearField.getText());

                    // If any of the six date fields is empty, one "enter date" popup is shown and
                    // no field is cleared.
                    if (fDate.equalsIgnoreCase("") || fMonth.equalsIgnoreCase("") || fYear.equalsIgnoreCase("") || tDate.equalsIgnoreCase("") || tMonth.equalsIgnoreCase("") || tYear.equalsIgnoreCase("")) {
                        isValid = false;
                        alerts.showMessagePopup(R.string.lbl_ri_please_enter_date);
                    } else {
                        // Otherwise the fields are checked in a fixed order: from day, from month,
                        // from year, then to day, to month, to year. Only the first failing field
                        // gets a popup and has its text cleared; the rest are left as they are.
                        if (fDate.equalsIgnoreCase("") || fDate.equalsIgnoreCase("0")) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_for_date);
                            fromDayField.setText("");
                        } else if (Integer.parseInt(fDate) < 1 || Integer.parseInt(fDate) > 31) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_cannot_be_0);
                            fromDayField.setText("");
                        } else if (fMonth.equalsIgnoreCase("") || fMonth.equalsIgnoreCase("0")
                                || Integer.parseInt(fMonth) < 1 || Integer.parseInt(fMonth) > 12) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_for_month);
                            fromMonthField.setText("");
                        } else if (fYear.equalsIgnoreCase("") || fYear.equalsIgnoreCase("0")) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_for_year);
                            fromYearField.setText("");
                        } else if (fYear.length() != 4) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_please_enter_correct_year);
                            fromYearField.setText("");
                        } else if (tDate.equalsIgnoreCase("") || tDate.equalsIgnoreCase("0")) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_for_date);
                            toDayField.setText("");
                        } else if (Integer.parseInt(tDate) < 1 || Integer.parseInt(tDate) > 31) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_cannot_be_0);
                            toDayField.setText("");
                        } else if (tMonth.equalsIgnoreCase("") || tMonth.equalsIgnoreCase("0")
                                || Integer.parseInt(tMonth) < 1 || Integer.parseInt(tMonth) > 12) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_for_month);
                            toMonthField.setText("");
                        } else if (tYear.equalsIgnoreCase("") || tYear.equalsIgnoreCase("0")) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_value_for_year);
                            toYearField.setText("");
                        } else if (tYear.length() != 4) {
                            isValid = false;
                            alerts.showMessagePopup(R.string.lbl_ri_please_enter_correct_year);
                            toYearField.setText("");
                        } else {

                            isValid = true;
                        }
                    }
                    // Only reached when every check above passed, so each parseInt below reads
                    // text that has already been parsed once during validation.
                    if (isValid == true) {
                        AppState.queryTokenNo = "";
                        AppState.queryToDate = ""; //$NON-NLS-1$
                        int day = Integer.parseInt(fromDayField.getText().toString());
                        int month = Integer.parseInt(fromMonthField.getText().toString());
                        int year = Integer.parseInt(fromYearField.getText().toString());
                        int day2 = Integer.parseInt(toDayField.getText().toString());
                        int month2 = Integer.parseInt(toMonthField.getText().toString());
                        int year2 = Integer.parseInt(toYearField.getText().toString());
                        // GregorianCalendar is lenient by default, so a day past the end of the
                        // month rolls forward. Entering 31/02/2023 sets 31 February and formats as
                        // "03/03/2023". The month is moved to 0-based with month - 1.
                        Calendar calendar2 = GregorianCalendar.getInstance();
                        calendar2.set(year, month - 1, day);
                        Date selectedDate2 = calendar2.getTime();
                        // The formatter zero-pads, so day 5, month 3, year 2024 becomes
                        // "05/03/2024" in AppState.queryFromDate.
                        fromDate = new SimpleDateFormat("dd/MM/yyyy").format(selectedDate2); //$NON-NLS-1$
                        AppState.queryFromDate = fromDate;
                        Log.e("Response", "url:-" + AppState.queryFromDate); //$NON-NLS-1$

                        Calendar calendar3 = GregorianCalendar.getInstance();
                        calendar3.set(year2, month2 - 1, day2);
                        Date selectedDate3 = calendar3.getTime();
                        toDate = new SimpleDateFormat("dd/MM/yyyy").format(selectedDate3); //$NON-NLS-1$
                        AppState.queryToDate = toDate;
                        // The to-date is stored in AppState before this call, so both query dates
                        // are set when the request is built.
                        fetchStatus();
                        Log.e("Response", "url:-" + AppState.queryToDate); //$NON-NLS-1$
                    }
                }
                break;

            // Reset goes through showDateMode, so it also switches back to date mode and clears
            // the token field even when token mode was active.
            case R.id.btnStatusViewReset:
                showDateMode();
                break;
            case R.id.rbtnDate:
                showDateMode();
                break;

            // The reverse of showDateMode: it enables the token field, disables the six date
            // fields and both calendar buttons, and clears every field.
            case R.id.rbtnTokenNo:
                dateRadio.setChecked(false);
                tokenNoRadio.setChecked(true);

                tokenNoField.setEnabled(true);

                fromDayField.setEnabled(false);
                fromMonthField.setEnabled(false);
                fromYearField.setEnabled(false);
                toDayField.setEnabled(false);
                toMonthField.setEnabled(false);
                toYearField.setEnabled(false);

                fromDateButton.setEnabled(false);
                toDateButton.setEnabled(false);

                tokenNoField.setText("");
                fromDayField.setText("");
                fromMonthField.setText("");
                fromYearField.setText("");
                toDayField.setText("");
                toMonthField.setText("");
                toYearField.setText("");

                break;
            default:
                break;
        }
    }

    /**
     * Checks the date radio, disables the token field, enables all six date fields and both
     * calendar buttons, and empties every input, leaving the date-range form blank.
     */
    public final void showDateMode() {
        dateRadio.setChecked(true);
        tokenNoRadio.setChecked(false);

        tokenNoField.setEnabled(false);

        fromDayField.setEnabled(true);
        fromMonthField.setEnabled(true);
        fromYearField.setEnabled(true);
        toDayField.setEnabled(true);
        toMonthField.setEnabled(true);
        toYearField.setEnabled(true);

        fromDateButton.setEnabled(true);
        toDateButton.setEnabled(true);

        tokenNoField.setText("");
        fromDayField.setText("");
        fromMonthField.setText("");
        fromYearField.setText("");
        toDayField.setText("");
        toMonthField.setText("");
        toYearField.setText("");

    }

    /**
     * DatePickerDialog gives a 0-based month, hence the + 1: picking March passes 2, and "3" is
     * written to the month field. The day, month and year go into the three from-date fields,
     * which the submit branch later parses.
     */
    public final DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TextHelper.setJoinedText("",dayOfMonth,fromDayField);
            TextHelper.setJoinedText("",(monthOfYear + 1),fromMonthField);
            TextHelper.setJoinedText("",year,fromYearField);
        }
    };

    /**
     * The same as fromDateSetListener but for the to-date fields. Here the year is written before
     * the month; the text watchers on the month field see that order.
     */
    public final DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TextHelper.setJoinedText("",dayOfMonth,toDayField);
            TextHelper.setJoinedText("",year,toYearField);
            TextHelper.setJoinedText("",(monthOfYear + 1),toMonthField);
        }
    };

    /**
     * Shows the progress dialog, sets the static service name, then builds and executes the
     * connection task. The request inputs come from the static AppState query fields set by
     * onClick, not from parameters.
     */
    public void fetchStatus() {
        try {
            showProgress();
            // Set on the shared static field before the task is built and executed.
            OpenConnectionTask.serviceName = "fetApyReqSts";
            OpenConnectionTask openConnection = new OpenConnectionTask(this) {
                @SuppressWarnings("deprecation")
                @Override
                public void onResult(String result) {
                    hideProgress();
                    try {
                        Log.e("Response", result);
                        // Checked before the status-code branches, so a timed-out call never
                        // reaches any parsing of result.
                        if (result.equalsIgnoreCase("Socket time out")) {
                            hideProgress();
                            alerts.showMessagePopup(R.string.lbl_the_request_timed_out);
                        } else {
                            hideProgress();
                            // The branch is picked by the shared static status code, not by
                            // anything inside result. "0" is the only code whose body is read as a
                            // StatusResponse.
                            if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                Gson gson = new Gson();
                                JsonReader jr = new JsonReader(new StringReader(result));
                                // A lenient JsonReader lets Gson accept JSON that strict parsing
                                // would reject, such as unquoted names.
                                jr.setLenient(true);
                                StatusResponse statusResponse = gson.fromJson(jr, StatusResponse.class);
                                // A null parse result throws here, and so does a missing
                                // requestList in the loop. Both go to the catch below, which shows
                                // the timed-out message instead of a list.
                                Objects.requireNonNull(statusResponse);
                                // One row per request: ack id, request date, card type and status.
                                ArrayList<String> rows = new ArrayList<>();
                                for (StatusResponse.Request request : statusResponse.requestList) {
                                    rows.add(request.ackId + "  " + request.requestDate + "  " + request.cardType + "  " + request.status);
                                }
                                // Each row is the four fields separated by two spaces, for example
                                // "A1  01/01/2024  T  S". A new adapter replaces any earlier list.
                                requestList.setAdapter(new DowntimeMessageAdapter(PRANprintRequestStatusView.this, PRANprintRequestStatusView.this, rows));

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994") || NSDLApplication.statusCode.equalsIgnoreCase("99995")) {
                                // For these two codes result is not parsed; the status message is
                                // shown as plain text instead.
                                hideProgress();
                                alerts.showTextPopup(NSDLApplication.statusMessage);

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {
                                hideProgress();

                                JSONArray jsonArray = null;
                                // Reads the fieldErrors array from the body; each element needs
                                // both "field" and "errorMsg" strings, or getString throws into
                                // the catch.
                                jsonArray = new JSONObject(result).getJSONArray("fieldErrors");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = null;
                                        jsonObject = jsonArray.getJSONObject(i);
                                        HashMap<String, String> mData = new HashMap<>();
                                        mData.put("field", jsonObject.getString("field"));
                                        mData.put("errorMsg", jsonObject.getString("errorMsg"));
                                        // Rows are added to the static
                                        // NSDLApplication.fieldErrorRows list; nothing in this
                                        // method clears it first.
                                        NSDLApplication.fieldErrorRows.add(mData);
                                    }
                                }
                                // One text popup is shown for every entry in the shared list,
                                // which includes any entries already there before this response.
                                for (int j = 0; j < NSDLApplication.fieldErrorRows.size(); j++) {
                                    HashMap<String, String> mData;
                                    mData = NSDLApplication.fieldErrorRows.get(j);
                                    alerts.showTextPopup(mData.get("errorMsg"));

                                }
                                requestList.setAdapter(null);
                            } else {
                                hideProgress();
                                alerts.showMessagePopup(R.string.lbl_the_request_timed_out);
                            }
                        }
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                        alerts.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }

                }
            };
            openConnection.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the "please wait" message with the Cambria span and opens an indeterminate
     * ProgressDialog titled with lbl_loading, then applies the Cambria typeface to the dialog's
     * title.
     */
    public final void showProgress() {
        SpannableString s5 = new SpannableString(getString(R.string.lbl_please_wait));
        s5.setSpan(new RelativeSizeSpan(1.0f), 0, s5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface font5 = Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf");
        s5.setSpan(new CustomTypefaceSpan("", font5), 0, s5.length(), 0);

        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.lbl_loading), s5, true);

        // getIdentifier returns 0 when the platform has no "alertTitle" id; the lookup then
        // returns null, and the null check skips the typeface.
        int alertTitle = getResources().getIdentifier("alertTitle", "id", "android");
        TextView tv = (TextView) progressDialog.findViewById(alertTitle);
        Typeface myfonts = Typeface.createFromAsset(getAssets(), "Cambria.ttf");
        if (tv != null) tv.setTypeface(myfonts);
        progressDialog.show();
    }

    /**
     * Dismisses only while the dialog is showing, so the repeated calls inside onResult do nothing
     * after the first one.
     */
    public void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: // this is the action, the back button
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
