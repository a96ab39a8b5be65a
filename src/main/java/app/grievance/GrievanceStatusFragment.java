/*
 * Screen for looking up grievance status either by a token number or by a from/to date range,
 * chosen with two radio buttons that enable one set of inputs and clear both sets. Submitting
 * validates the chosen input, writes the search parameters into static AppState fields with the
 * unused ones nulled, shows a progress dialog and starts a network check whose result goes to a
 * GrievanceHandler. That handler fills grievanceResponse, fieldErrors and grievanceAdapter and
 * calls hideProgress and hideDetails, which is why these are public. The More and Less links
 * toggle a details layout only when the last response holds at least one grievance entry.
 */
package app.grievance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.adapters.GrievanceStatusAdapter;
import app.util.AppState;
import app.util.UiHelper;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievanceDtlsForm;
import nsdl.npslite.model.GrievanceResForm;

/**
 * The fragment is also the click listener for its own buttons, radio buttons, date icons and
 * More/Less links, and onClick dispatches on the view id.
 */
public class GrievanceStatusFragment extends Fragment implements View.OnClickListener {
    public TextView tokenNoText;
    public TextView fromDateText;
    public TextView toDateText;
    public ImageButton fromDateButton;
    public ImageButton toDateButton;
    public TextView orLabelText;
    public TextView moreText;
    public TextView lessText;
    public RadioButton tokenNoRadio;
    public RadioButton dateRadio;
    public EditText tokenNoEdit;
    public EditText fromDateDayEdit;
    public EditText fromDateMonthEdit;
    public EditText fromDateYearEdit;
    public EditText toDateDayEdit;
    public EditText toDateMonthEdit;
    public EditText toDateYearEdit;
    public Button submitButton;
    public Button resetButton;
    public LinearLayout statusLayout;
    /**
     * Set in onAttach and used as the context for dialogs, date pickers, the layout manager and
     * the keyboard service; it stays null if the attaching context is not an Activity.
     */
    public Activity activity;
    /**
     * Created in onAttach; shows every popup, applies the fonts and runs the network check.
     */
    public UiHelper messageHelper;
    public RecyclerView grievanceList;
    public RecyclerView.LayoutManager layoutManager;
    public GrievanceStatusAdapter grievanceAdapter;
    /**
     * Replaced by the handler on each response; each entry is shown in its own popup when the
     * reply is not a success.
     */
    public List<FieldErrorDTO> fieldErrors;
    /**
     * Last parsed status reply; until the first one arrives, the More and Less code throws inside
     * its try block and changes nothing.
     */
    public GrievanceResForm grievanceResponse;
    /**
     * Created by showProgress on each submit and closed by hideProgress, so hideProgress needs
     * showProgress to have run at least once.
     */
    public ProgressDialog progressDialog;

    /**
     * Captured when the view is built; both date pickers open on this date, not on whatever was
     * typed into the fields.
     */
    public Calendar calendar;


    public GrievanceStatusFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any non-Activity context leaves activity null rather than throwing from the cast.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        // Built here, before onCreateView, because the font calls at the end of onCreateView rely
        // on it.
        this.messageHelper = new UiHelper(activity);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_griev_reqsts_view_layout, viewGroup, false);

        // All lookups share one try block, so a failing lookup leaves the later fields null while
        // the font calls after the block still run.
        try {
            LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);
            // Registered over the whole inflated tree so touching anything other than a text field
            // closes the keyboard.
            setupKeyboardDismiss(view);
            moreText = (TextView) view.findViewById(R.id.txtGrievanceMore);
            moreText.setOnClickListener(this);
            lessText = (TextView) view.findViewById(R.id.txtGrievanceLess);
            lessText.setOnClickListener(this);
            // Less stays unclickable until the handler receives a success status and enables it.
            lessText.setClickable(false);
            tokenNoText = (TextView) view.findViewById(R.id.txtTokenNo);
            fromDateText = (TextView) view.findViewById(R.id.txtFrmDate);
            toDateText = (TextView) view.findViewById(R.id.txtTodate);
            statusLayout = (LinearLayout) view.findViewById(R.id.linStatusView);
            LinearLayout linFromDate = (LinearLayout) view.findViewById(R.id.linfromDate);
            tokenNoRadio = (RadioButton) view.findViewById(R.id.rbtnTokenNo);
            tokenNoRadio.setOnClickListener(this);
            dateRadio = (RadioButton) view.findViewById(R.id.rbtnDate);
            dateRadio.setOnClickListener(this);
            tokenNoEdit = (EditText) view.findViewById(R.id.edtGravUsingTokenNo);
            // Token entry starts disabled while the date inputs start enabled, so only the date
            // fields are usable until the token radio is chosen.
            tokenNoEdit.setEnabled(false);
            fromDateDayEdit = (EditText) view.findViewById(R.id.edtFromDateDD);
            fromDateMonthEdit = (EditText) view.findViewById(R.id.edtFromDateMM);
            fromDateYearEdit = (EditText) view.findViewById(R.id.edtFromDateYYYY);
            toDateDayEdit = (EditText) view.findViewById(R.id.edtToDateDD);
            toDateMonthEdit = (EditText) view.findViewById(R.id.edtToDateMM);
            toDateYearEdit = (EditText) view.findViewById(R.id.edtToDateYYYY);
            fromDateButton = (ImageButton) view.findViewById(R.id.imgBtnFromDate);
            fromDateButton.setOnClickListener(this);
            toDateButton = (ImageButton) view.findViewById(R.id.imgBtnToDate);
            toDateButton.setOnClickListener(this);
            submitButton = (Button) view.findViewById(R.id.btnStatusViewSubmit);
            submitButton.setOnClickListener(this);
            resetButton = (Button) view.findViewById(R.id.btnStatusViewReset);
            resetButton.setOnClickListener(this);


            grievanceList = (RecyclerView) view.findViewById(R.id.rcvGrievance);
            // The list's size does not depend on its contents, so RecyclerView can skip
            // re-measuring itself when items change.
            grievanceList.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(activity);
            (grievanceList).setLayoutManager(layoutManager);


            orLabelText = (TextView) view.findViewById(R.id.txtViewlabelOR);

            // get the current date
            calendar = Calendar.getInstance();
            calendar.get(Calendar.YEAR);
            calendar.get(Calendar.MONTH);
            calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception ex) {
        }

        messageHelper.applyTypeface(lessText);

        messageHelper.applyTypeface(tokenNoText);
        messageHelper.applyRegularTypeface(tokenNoEdit);

        messageHelper.applyTypeface(orLabelText);

        messageHelper.applyTypeface(fromDateText);
        messageHelper.applyRegularTypeface(fromDateDayEdit);
        messageHelper.applyRegularTypeface(fromDateMonthEdit);
        messageHelper.applyRegularTypeface(fromDateYearEdit);

        messageHelper.applyTypeface(toDateText);
        messageHelper.applyRegularTypeface(toDateDayEdit);
        messageHelper.applyRegularTypeface(toDateMonthEdit);
        messageHelper.applyRegularTypeface(toDateYearEdit);

        messageHelper.applyTypeface(submitButton);
        messageHelper.applyTypeface(resetButton);
        messageHelper.applyTypeface(resetButton);
        return view;
    }

    /**
     * Reset shares selectDateMode with the date radio, so resetting always leaves the screen in
     * date mode with every field cleared.
     */
    @Override
    public void onClick(View v) {
        List<GrievanceDtlsForm> grievanceDtlsFormList;
        switch (v.getId()) {
            case R.id.btnStatusViewSubmit:
                try {
                    submitSearch();
                } catch (Exception ignore) {
                }

                break;

            case R.id.btnStatusViewReset:
                selectDateMode();
                break;

            case R.id.rbtnTokenNo:
                try {
                    selectTokenMode();
                } catch (Exception ignore) {
                }
                break;

            case R.id.rbtnDate:
                try {
                    selectDateMode();
                } catch (Exception ignore) {
                }
                break;

            case R.id.txtGrievanceMore:
                try {
                    // With no response yet this throws, and the catch leaves the layout as it is.
                    grievanceDtlsFormList = grievanceResponse.getGrievanceDtlsFormList();
                    // Both halves test the same list, so More expands the details only when the
                    // response holds at least one entry.
                    if ((grievanceResponse.getGrievanceDtlsFormList() != null && grievanceResponse.getGrievanceDtlsFormList().size() > 0) ||
                            (grievanceDtlsFormList != null && grievanceDtlsFormList.size() > 0)) {
                        statusLayout.setVisibility(View.VISIBLE);
                        moreText.setVisibility(View.GONE);
                        lessText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ignore) {
                }
                break;

            case R.id.txtGrievanceLess:
                try {
                    hideDetails();
                } catch (Exception ignore) {
                }
                break;
            case R.id.imgBtnFromDate:

                // Opens on the date stored in calendar when the view was created, not on the date
                // typed in the fields.
                DatePickerDialog fromDatePicker = new DatePickerDialog(activity,
                        R.style.AppTheme, fromDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                fromDatePicker.setCancelable(false);
                fromDatePicker.setTitle("Select the date");
                // Future dates cannot be picked here; dates typed by hand have no such limit.
                fromDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                fromDatePicker.show();

                break;
            case R.id.imgBtnToDate:


                DatePickerDialog toDatePicker = new DatePickerDialog(activity,
                        R.style.AppTheme, toDateListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                toDatePicker.setCancelable(false);
                toDatePicker.setTitle("Select the date");
                toDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                toDatePicker.show();


                break;
        }

    }

    /**
     * Fills the from-date fields from the picker; DatePicker months are zero-based, so a picked
     * month value of 2 is written as 3.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        // when a date is picked
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            fromDateDayEdit.setText("" + day);
            fromDateMonthEdit.setText("" + (month + 1));
            fromDateYearEdit.setText("" + year);

        }
    };

    /**
     * Same as fromDateListener but writes the to-date fields.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        // when a date is picked
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {

            toDateDayEdit.setText("" + day);
            toDateMonthEdit.setText("" + (month + 1));
            toDateYearEdit.setText("" + year);

        }
    };

    /**
     * Switches to token search: enables only the token field, disables the six date fields and
     * both picker icons, and clears every input so no value from the other mode is submitted.
     */
    public final void selectTokenMode() {
        dateRadio.setChecked(false);
        tokenNoRadio.setChecked(true);
        tokenNoEdit.setEnabled(true);
        fromDateDayEdit.setEnabled(false);
        fromDateMonthEdit.setEnabled(false);
        fromDateYearEdit.setEnabled(false);
        toDateDayEdit.setEnabled(false);
        toDateMonthEdit.setEnabled(false);
        toDateYearEdit.setEnabled(false);
        fromDateButton.setEnabled(false);
        toDateButton.setEnabled(false);

        tokenNoEdit.setText("");
        fromDateDayEdit.setText("");
        fromDateMonthEdit.setText("");
        fromDateYearEdit.setText("");
        toDateDayEdit.setText("");
        toDateMonthEdit.setText("");
        toDateYearEdit.setText("");
    }

    /**
     * Mirror of selectTokenMode for date search, also used by the Reset button; the try block lets
     * a call before the views exist do nothing.
     */
    public final void selectDateMode() {
        try {
            dateRadio.setChecked(true);
            tokenNoRadio.setChecked(false);
            tokenNoEdit.setEnabled(false);
            fromDateDayEdit.setEnabled(true);
            fromDateMonthEdit.setEnabled(true);
            fromDateYearEdit.setEnabled(true);
            toDateDayEdit.setEnabled(true);
            toDateMonthEdit.setEnabled(true);
            toDateYearEdit.setEnabled(true);
            fromDateButton.setEnabled(true);
            toDateButton.setEnabled(true);

            tokenNoEdit.setText("");
            fromDateDayEdit.setText("");
            fromDateMonthEdit.setText("");
            fromDateYearEdit.setText("");
            toDateDayEdit.setText("");
            toDateMonthEdit.setText("");
            toDateYearEdit.setText("");
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing unless one radio is checked. Each path stores its own parameters in AppState,
     * nulls the other mode's ones, shows progress and starts the network check with a new
     * GrievanceHandler bound to this fragment.
     */
    public final void submitSearch() {
        try {
            if (tokenNoRadio.isChecked()) {
                boolean tokenValid = true;

                try {
                    // An empty token and one shorter than 8 characters get different popups; for
                    // example a 7-character token fails the length check.
                    if (tokenNoEdit.getText().toString().equalsIgnoreCase("") || tokenNoEdit.getText().toString().equalsIgnoreCase("") ||
                            tokenNoEdit.getText().toString().equalsIgnoreCase("")) {
                        messageHelper.showMessagePopup(R.string.lbl_ri_please_enter_tokenno);
                        tokenValid = false;
                    } else if (tokenNoEdit.getText().toString().length() < 8) {
                        messageHelper.showMessagePopup(R.string.lbl_ri_please_enter_proper);
                        tokenValid = false;
                    }
                } catch (Exception e) {
                    // If reading the field throws, the token is treated as valid and the search
                    // goes ahead.
                    tokenValid = true;
                }
                if (tokenValid) {
                    // Token and date parameters exclude each other: the unused ones are nulled so
                    // AppState holds only one kind of search at a time.
                    AppState.tokenNo = tokenNoEdit.getText().toString();
                    AppState.toDate = null;
                    AppState.fromDate = null;
                    showProgress();
                    messageHelper.startNetworkCheck(new GrievanceHandler(this), 3000);
                }
            } else if (dateRadio.isChecked()) {
                if (validateDates()) {
                    // If a field is not a whole number, validateDates has already returned true
                    // from its catch, this parse throws, and the outer catch ends the submit with
                    // no message.
                    int fromDateDay = Integer.parseInt(this.fromDateDayEdit.getText().toString());
                    int fromDateMonth = Integer.parseInt(this.fromDateMonthEdit.getText().toString());
                    int fromDateYear = Integer.parseInt(this.fromDateYearEdit.getText().toString());
                    int toDateDay = Integer.parseInt(this.toDateDayEdit.getText().toString());
                    int toDateMonth = Integer.parseInt(this.toDateMonthEdit.getText().toString());
                    int toDateYear = Integer.parseInt(this.toDateYearEdit.getText().toString());

                    // The instance keeps the current time of day; only year, month and day are
                    // overwritten before formatting.
                    Calendar fromDate = GregorianCalendar.getInstance();
                    // Calendar months are zero-based, hence month - 1; the default lenient
                    // Calendar rolls day 31 of month 2 over into early March instead of rejecting
                    // it.
                    fromDate.set(fromDateYear, fromDateMonth - 1, fromDateDay);
                    Date formatFromDate = fromDate.getTime();
                    // Pads day and month to two digits, so day 5 and month 7 are written as 05 and
                    // 07.
                    SimpleDateFormat fromDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    AppState.fromDate = fromDateFormat.format(formatFromDate);

                    Calendar toDate = GregorianCalendar.getInstance();
                    toDate.set(toDateYear, toDateMonth - 1, toDateDay);
                    Date formatToDate = toDate.getTime();
                    SimpleDateFormat toDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    AppState.toDate = toDateFormat.format(formatToDate);

                    AppState.tokenNo = null;
                    showProgress();
                    messageHelper.startNetworkCheck(new GrievanceHandler(this), 3000);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Checks from-day, from-month, from-year, to-day, to-month and to-year in that order, and at
     * the first failure shows a popup, clears that field and returns false. Day is bounded only to
     * 1 to 31 whatever the month, and a year only needs to be four characters long.
     */
    public final boolean validateDates() {
        try {

            String stringFromDateYear = String.valueOf(fromDateYearEdit.getText());
            String stringFromDateMonth = String.valueOf(fromDateMonthEdit.getText());
            String stringFromDateDay = String.valueOf(fromDateDayEdit.getText());
            String stringToDateYear = String.valueOf(toDateYearEdit.getText());
            String stringToDateMonth = String.valueOf(toDateMonthEdit.getText());
            String stringToDateDay = String.valueOf(toDateDayEdit.getText());

            // Any single empty field fails here, except that from-year and to-day are joined by &&
            // and fail together only when both are empty; either one alone is still caught by its
            // own check further down.
            if (stringFromDateDay.equalsIgnoreCase("") || stringFromDateMonth.equalsIgnoreCase("") ||
                    (stringFromDateYear.equalsIgnoreCase("") && stringToDateDay.equalsIgnoreCase("")) ||
                    stringToDateMonth.equalsIgnoreCase("") || stringToDateYear.equalsIgnoreCase("")) {
                messageHelper.showMessagePopup(R.string.lbl_ri_please_enter_date);
                return false;
            } else if (stringFromDateDay.equalsIgnoreCase("") || stringFromDateDay.equalsIgnoreCase("0")) {
                messageHelper.showMessagePopup(R.string.lbl_ri_value_for_date);
                fromDateDayEdit.setText("");
                return false;
            } else if (Integer.parseInt(stringFromDateDay) < 1 || Integer.parseInt(stringFromDateDay) > 31) {
                messageHelper.showMessagePopup(R.string.lbl_ri_value_cannot_be_0);
                fromDateDayEdit.setText("");
                return false;
            } else if (stringFromDateMonth.equalsIgnoreCase("") || stringFromDateMonth.equalsIgnoreCase("0")) {
                messageHelper.showMessagePopup(R.string.lbl_ri_value_for_month);
                fromDateMonthEdit.setText("");
                return false;
            } else if (Integer.parseInt(stringFromDateMonth) < 1 || Integer.parseInt(stringFromDateMonth) > 12) {
                messageHelper.showMessagePopup(R.string.lbl_ri_value_for_month);
                fromDateMonthEdit.setText("");
                return false;
            } else {
                Calendar.getInstance().get(Calendar.YEAR);

                if (stringFromDateYear.equalsIgnoreCase("") || stringFromDateYear.equalsIgnoreCase("0")) {
                    messageHelper.showMessagePopup(R.string.lbl_ri_value_for_year);
                    fromDateYearEdit.setText("");
                    return false;
                } else if (stringFromDateYear.length() != 4) {
                    messageHelper.showMessagePopup(R.string.lbl_ri_please_enter_correct_year);
                    fromDateYearEdit.setText("");
                    return false;
                }

                if (stringToDateDay.equalsIgnoreCase("") || stringToDateDay.equalsIgnoreCase("0")) {
                    messageHelper.showMessagePopup(R.string.lbl_ri_value_for_date);
                    toDateDayEdit.setText("");
                    return false;
                } else if (Integer.parseInt(stringToDateDay) < 1 || Integer.parseInt(stringToDateDay) > 31) {
                    messageHelper.showMessagePopup(R.string.lbl_ri_value_cannot_be_0);
                    toDateDayEdit.setText("");
                    return false;
                } else if (stringToDateMonth.equalsIgnoreCase("") || stringToDateMonth.equalsIgnoreCase("0")) {
                    messageHelper.showMessagePopup(R.string.lbl_ri_value_for_month);
                    toDateMonthEdit.setText("");
                    return false;
                } else if (Integer.parseInt(stringToDateMonth) < 1 || Integer.parseInt(stringToDateMonth) > 12) {
                    messageHelper.showMessagePopup(R.string.lbl_ri_value_for_month);
                    toDateMonthEdit.setText("");
                    return false;
                } else {
                    Calendar.getInstance().get(Calendar.YEAR);

                    if (stringToDateYear.equalsIgnoreCase("") || stringToDateYear.equalsIgnoreCase("0")) {
                        messageHelper.showMessagePopup(R.string.lbl_ri_value_for_year);
                        toDateYearEdit.setText("");
                        return false;
                    } else if (stringToDateYear.length() != 4) {
                        messageHelper.showMessagePopup(R.string.lbl_ri_please_enter_correct_year);
                        toDateYearEdit.setText("");
                        return false;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as non-numeric text reaching Integer.parseInt, counts as valid
            // input.
            return true;
        }
        return true;
    }

    /**
     * Collapses the details layout and swaps Less for More, only when the last response has at
     * least one grievance entry; the handler also calls this after a successful search.
     */
    public final void hideDetails() {
        try {
            List<GrievanceDtlsForm> grievanceDtlsFormList;
            grievanceDtlsFormList = grievanceResponse.getGrievanceDtlsFormList();
            if ((grievanceResponse.getGrievanceDtlsFormList() != null && grievanceResponse.getGrievanceDtlsFormList().size() > 0) ||
                    (grievanceDtlsFormList != null && grievanceDtlsFormList.size() > 0)) {
                statusLayout.setVisibility(View.GONE);
                lessText.setVisibility(View.GONE);
                moreText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Walks the view tree recursively: every view except a text field gets a touch listener that
     * hides the soft keyboard, and returning false lets the touch still reach the view's own
     * handling.
     */
    public final void setupKeyboardDismiss(View parentView) {
        if (!(parentView instanceof EditText)) {
            parentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
                    return false;
                }

            });
        }
        if (parentView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parentView).getChildCount(); i++) {
                View view = ((ViewGroup) parentView).getChildAt(i);
                setupKeyboardDismiss(view);
            }
        }
    }

    public void showProgress() {
        // ProgressDialog.show already displays an indeterminate dialog; its message and title
        // views are restyled after it appears.
        progressDialog = ProgressDialog.show(activity, getResources().getString(R.string.lbl_loading), getResources().getString(R.string.lbl_please_wait), true);
        TextView textView = (TextView) progressDialog.findViewById(android.R.id.message);
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "Cambria.ttf");
        textView.setTypeface(face);
        // The title view is looked up by its name in the android package, since there is no public
        // constant for that id.
        int alertTitle = getResources().getIdentifier("alertTitle", "id", "android");
        TextView alert = (TextView) progressDialog.findViewById(alertTitle);
        alert.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Cambria.ttf"));
        progressDialog.show();
    }

    public void hideProgress() {
        // The isShowing check makes a second hide harmless, since the handler can reach
        // hideProgress more than once; progressDialog must already be non-null.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
