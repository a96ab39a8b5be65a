/*
 * Runs an Android form for raising an enquiry or a grievance. The user picks a type with the radio
 * group, then a category, sub-category, raised-against party and entity ID from chained spinners,
 * types a description and optional contact values, and submits. Each choice goes into static
 * fields of AppState. Choosing a higher level clears every lower-level AppState value and rebuilds
 * the lower spinners with only a placeholder row, so a lower choice made under an earlier parent
 * is dropped. Network work starts by handing a Handler to viewHelper.startNetworkCheck. Categories
 * are requested and parsed here; sub-categories, previous tokens, raised-against data and
 * submission go through handler classes that are given this fragment.
 */
package app.grievance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.request.OpenConnectionTask;
import app.span.CustomTypefaceSpan;
import app.util.AccountData;
import app.util.AppState;
import app.util.ApplicationHelper;
import app.util.UiHelper;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.model.FieldErrorDTO;
import nsdl.npslite.model.GrievAginstEntMap;
import nsdl.npslite.model.GrievanceResForm;
import nsdl.npslite.model.GrievanceSubCategory;
import nsdl.npslite.model.GrvncAgainstForm;

/**
 * One instance receives every spinner selection, every button and checkbox click, and every radio
 * change. Each callback dispatches on the id of the view that fired it, so a new widget wired to
 * this listener needs its own case in the matching switch.
 */
public class GrievanceFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Holds the dialog most recently created by showProgress, and the static hideProgress reads
     * it. showProgress must have run at least once before hideProgress is called, because
     * hideProgress dereferences this field without a null check.
     */
    public ProgressDialog progressDialog;
    /**
     * Set in onAttach, and null when the attached context is not an Activity. It is the context
     * for every adapter, dialog and OpenConnectionTask built here, so it must be set before
     * onCreateView runs.
     */
    public Activity activity;
    public TextView typeLabel, categoryLabel, subCategoryLabel, raisedAgainstLabel, entityIdLabel, descriptionLabel, previousTokenLabel, ackNoLabel, emailLabel, mobileLabel;
    public Spinner categorySpinner, subCategorySpinner, raisedAgainstSpinner, entityIdSpinner, previousTokenSpinner;
    public RadioButton enquiryRadio, grievanceRadio;
    public EditText descriptionEdit, previousTokenEdit, ackNoEdit, emailEdit, mobileNoEdit, againstEntityIdView;
    public Button submitButton, resetButton, statusButton;
    /**
     * Index 0 always holds the "Select Category" placeholder. initSpinners and the category
     * response build a new list each time instead of changing the one an adapter already holds.
     */
    public ArrayList<String> categoryNames;
    public ArrayList<String> raisedAgainstNames;
    public ArrayList<String> previousTokenNames;
    /**
     * Created in onAttach from the activity. It applies typefaces, shows the message, text and
     * no-internet popups, and starts the network checks that drive each request handler.
     */
    public UiHelper viewHelper;
    public LinearLayout previousTokenLayout;
    public CheckBox previousTokenCheck;

    /**
     * Lists built in this class start with a single GrievanceSubCategory whose id is "0" and whose
     * name is "Select Sub-Category". The submit and checkbox checks compare against that name.
     */
    public List<GrievanceSubCategory> subCategories;
    /**
     * Row 0 is always the placeholder key "0". submit treats an entity ID of "0" as no choice, so
     * that key must stay reserved for the placeholder.
     */
    public List<GrievAginstEntMap> entityIdMaps;
    /**
     * populateEntityIds reads getAgainstEntMap() from this form. If it is still null when a
     * raised-against value is chosen, the exception is caught there and the entity spinner keeps
     * only its placeholder.
     */
    public GrievanceResForm resForm;
    public RadioGroup enquiryGroup;
    /**
     * Replaced on every category response. The success path and the catch path both show one text
     * popup per entry.
     */
    public List<FieldErrorDTO> fieldErrors;
    /**
     * True only while resetForm runs. onCheckedChanged checks it, so unchecking the radio buttons
     * during a reset does not clear the form again or start a category request.
     */
    public boolean resetting = false;
    public boolean loaded;
    public ScrollView scrollView;

    /**
     * Passed as the span flags when the custom typeface span is set in showProgress.
     */
    public static final int noFlags = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_grievance_layout, container, false);
        // Any exception in this block is swallowed and skips the rest of it. The view fields after
        // the failing lookup stay null, and initSpinners and the spinner listeners are never set
        // up.
        try {
            //label textviews
            typeLabel = rootView.findViewById(R.id.lbl_grievance_type);
            categoryLabel = rootView.findViewById(R.id.lbl_grievance_category);
            subCategoryLabel = rootView.findViewById(R.id.lbl_grievance_sub_category);
            raisedAgainstLabel = rootView.findViewById(R.id.lbl_grievance_raised_against);
            entityIdLabel = rootView.findViewById(R.id.lbl_grievance_raised_against_entity_id);
            descriptionLabel = rootView.findViewById(R.id.lbl_grievance_description);
            previousTokenLabel = rootView.findViewById(R.id.lbl_grievance_previous_token_no);
            ackNoLabel = rootView.findViewById(R.id.lbl_ackno_trans_id);
            emailLabel = rootView.findViewById(R.id.lbl_email_id);
            mobileLabel = rootView.findViewById(R.id.lbl_mob_no);

            //radio buttons
            enquiryGroup = rootView.findViewById(R.id.rgEnqGrav);
            // The listener sits on the group, not on the two buttons, so one callback receives the
            // id of whichever button became checked.
            enquiryGroup.setOnCheckedChangeListener(this);
            enquiryRadio = rootView.findViewById(R.id.rabEnquiery);
            grievanceRadio = rootView.findViewById(R.id.rabGrav);

            //spinners
            categorySpinner = rootView.findViewById(R.id.spnSelectCatagory);
            subCategorySpinner = rootView.findViewById(R.id.spnSelectSubCatagory);
            raisedAgainstSpinner = rootView.findViewById(R.id.spnRaisedAgainst);
            entityIdSpinner = rootView.findViewById(R.id.spnRaisedAgainstEntityId);
            previousTokenSpinner = rootView.findViewById(R.id.spnPrevToken);

            //edittext
            descriptionEdit = rootView.findViewById(R.id.edtGrievanceDescp);
            previousTokenEdit = rootView.findViewById(R.id.edtPreviousTokenNo);
            ackNoEdit = rootView.findViewById(R.id.editAckTransNo);
            emailEdit = rootView.findViewById(R.id.editEmailID);
            mobileNoEdit = rootView.findViewById(R.id.editMobileNo);

            //against entity id field
            againstEntityIdView = rootView.findViewById(R.id.edtGrievanceAgainstID);
            // Shown only for display. populateEntityIds writes "id : name" into it when an office
            // entry has no list of entity IDs, so the user cannot edit or tap it.
            againstEntityIdView.setFocusable(false);
            againstEntityIdView.setClickable(false);

            //checkboxes
            previousTokenCheck = rootView.findViewById(R.id.chkPreviousToken);
            // A click listener is used rather than a checked-change listener. The many
            // setChecked(false) calls elsewhere therefore do not run the checkbox case in onClick,
            // and only a tap by the user can start fetchPreviousTokens.
            previousTokenCheck.setOnClickListener(this);

            //buttons
            submitButton = rootView.findViewById(R.id.btnGrivSubmit);
            submitButton.setOnClickListener(this);
            resetButton = rootView.findViewById(R.id.btnGrivReset);
            resetButton.setOnClickListener(this);
            statusButton = rootView.findViewById(R.id.btnGrievStatusView);
            statusButton.setOnClickListener(this);

            //layouts
            previousTokenLayout = rootView.findViewById(R.id.linearPreviousToken);

            //scrollview
            scrollView = rootView.findViewById(R.id.scrollGrievance);

            // Adapters are installed before the selection listeners below are attached. Each
            // spinner already has its placeholder row when a listener first runs, and every
            // placeholder branch in onItemSelected starts no request.
            this.initSpinners();

            //set listeners to callbacks
            categorySpinner.setOnItemSelectedListener(this);
            subCategorySpinner.setOnItemSelectedListener(this);
            raisedAgainstSpinner.setOnItemSelectedListener(this);
            entityIdSpinner.setOnItemSelectedListener(this);
            previousTokenSpinner.setOnItemSelectedListener(this);
        } catch (Exception ex) {
        }
        // This block is separate from the lookup block, so a view that failed to bind does not
        // stop the typefaces on the views that did bind. Most views get applyTypeface; only the
        // entity-ID field and the mobile field get applyRegularTypeface.
        try {
            viewHelper.applyTypeface(typeLabel);
            viewHelper.applyTypeface(enquiryRadio);
            viewHelper.applyTypeface(grievanceRadio);
            viewHelper.applyTypeface(categoryLabel);
            viewHelper.applyTypeface(categorySpinner);
            viewHelper.applyTypeface(subCategoryLabel);
            viewHelper.applyTypeface(subCategorySpinner);
            viewHelper.applyTypeface(raisedAgainstLabel);
            viewHelper.applyTypeface(raisedAgainstSpinner);
            viewHelper.applyTypeface(entityIdLabel);
            viewHelper.applyTypeface(entityIdSpinner);
            viewHelper.applyTypeface(descriptionLabel);
            viewHelper.applyTypeface(descriptionEdit);
            viewHelper.applyTypeface(previousTokenCheck);
            viewHelper.applyTypeface(previousTokenLabel);
            viewHelper.applyTypeface(previousTokenEdit);
            viewHelper.applyTypeface(previousTokenSpinner);
            viewHelper.applyTypeface(ackNoLabel);
            viewHelper.applyTypeface(ackNoEdit);
            viewHelper.applyTypeface(emailLabel);
            viewHelper.applyTypeface(mobileLabel);
            viewHelper.applyTypeface(emailEdit);
            viewHelper.applyTypeface(submitButton);
            viewHelper.applyTypeface(resetButton);
            viewHelper.applyTypeface(statusButton);
            viewHelper.applyRegularTypeface(againstEntityIdView);
            viewHelper.applyRegularTypeface(mobileNoEdit);
        } catch (Exception ex) {
        }
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that matches neither button, such as -1 when the group is cleared, does nothing.
        // The two cases differ only in the type code stored and in which radio they re-check.
        switch (checkedId) {
            case R.id.rabEnquiery:
                if (!resetting) {
                    try {
                        // Picking enquiry stores "Q", which the submit check needs as a non-blank
                        // type. Every lower selection is then cleared, because categories are
                        // requested again for the new type.
                        AppState.grievanceType = "Q";
                        AppState.category = null;
                        AppState.subCategoryId = null;
                        AppState.subCategoryName = null;
                        AppState.raisedAgainst = null;
                        AppState.entityId = null;
                        AppState.previousToken = null;
                        // Installs fresh placeholder-only adapters on all five spinners before the
                        // text fields are cleared. The old category list therefore cannot be
                        // picked while the new request is in flight.
                        initSpinners();
                        againstEntityIdView.setText(null);
                        descriptionEdit.setText(null);
                        previousTokenEdit.setText(null);
                        ackNoEdit.setText(null);
                        mobileNoEdit.setText(null);
                        emailEdit.setText(null);
                        previousTokenCheck.setChecked(false);
                        previousTokenLayout.setVisibility(View.GONE);
                        // The radio is already checked here. setChecked(true) on a checked button
                        // changes nothing and does not trigger this callback again.
                        enquiryRadio.setChecked(true);
                        // Runs last, so the category adapter that arrives with the response
                        // replaces the placeholder one that initSpinners just installed.
                        fetchCategories();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.rabGrav:
                if (!resetting) {
                    try {
                        // Picking grievance stores "G" and then follows the same clearing and
                        // reloading path as the enquiry case.
                        AppState.grievanceType = "G";
                        AppState.category = null;
                        AppState.subCategoryId = null;
                        AppState.subCategoryName = null;
                        AppState.raisedAgainst = null;
                        AppState.entityId = null;
                        AppState.previousToken = null;
                        initSpinners();
                        againstEntityIdView.setText(null);
                        descriptionEdit.setText(null);
                        previousTokenEdit.setText(null);
                        ackNoEdit.setText(null);
                        mobileNoEdit.setText(null);
                        emailEdit.setText(null);
                        previousTokenCheck.setChecked(false);
                        previousTokenLayout.setVisibility(View.GONE);
                        grievanceRadio.setChecked(true);
                        fetchCategories();
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        String ackNo, email, mobNo;
        switch (v.getId()) {
            case R.id.btnGrivSubmit:
                try {
                    boolean typeFlag, categoryFlag, subCategoryFlag, raisedAgainstFlag, entityIdFlag, ackNoFlag, emailOk = false, mbOk;
                    String desc = descriptionEdit.getText().toString();
                    // The description is stored before any check runs. A submit that fails
                    // validation still leaves the typed text in AppState.description.
                    AppState.description = desc;
                    // Contact values of an earlier grievance are dropped; only valid ones typed now
                    // are set below.
                    AppState.transactionId = AppState.email = AppState.mobileNumber = null;
                    ackNo = ackNoEdit.getText().toString();
                    email = emailEdit.getText().toString();
                    mobNo = mobileNoEdit.getText().toString();
                    // Each flag accepts a value only when it is non-null, non-blank and not its
                    // spinner's placeholder text. subCategoryFlag tests the id for blankness but
                    // tests the name for the placeholder.
                    typeFlag = (AppState.grievanceType != null && AppState.grievanceType.trim().length() > 0);
                    categoryFlag = (AppState.category != null && AppState.category.trim().length() > 0) && !AppState.category.equals("Select Category");
                    subCategoryFlag = (AppState.subCategoryId != null && AppState.subCategoryId.trim().length() > 0) && !AppState.subCategoryName.equals("Select Sub-Category");
                    raisedAgainstFlag = (AppState.raisedAgainst != null && AppState.raisedAgainst.trim().length() > 0) && !AppState.raisedAgainst.equals("Select Raised Against");
                    // "0" is the key of the placeholder row in entityIdMaps. Choosing that row, or
                    // having no entity at all, fails this check.
                    entityIdFlag = (AppState.entityId != null && AppState.entityId.trim().length() > 0) && !AppState.entityId.equals("0");
                    // The checks run in a fixed order: type, category, sub-category, raised
                    // against, entity ID, description. Only the first failure shows a popup, so
                    // the user fixes one field per tap.
                    if (!typeFlag) {
                        viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_type);
                    } else if (!categoryFlag) {
                        viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_cat);
                    } else if (!subCategoryFlag) {
                        viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_sub_cat);
                    } else if (!raisedAgainstFlag) {
                        viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_against);
                    } else if (!entityIdFlag) {
                        viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_entityid);
                    } else if (!(desc != null && desc.trim().length() > 0)) {
                        viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_enterdescription);
                    } else if (ackNo != null && ackNo.trim().length() > 0 || email != null && email.trim().length() > 0 || mobNo != null && mobNo.trim().length() > 0) {
                        ackNoFlag = false;
                        //ack no|trans no validation
                        if (ackNo != null && ackNo.trim().length() > 0) {
                            // The limit uses the untrimmed length, inclusive at both ends. Ten
                            // characters passes, 17 passes, and a 5-character value fails, which
                            // clears the field and shows a popup.
                            if (ackNo.length() < 10 || ackNo.length() > 17) {
                                ackNoEdit.setText(null);
                                scrollToTop();
                                viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_valid_trans_prn_);
                            } else {
                                ackNoFlag = true;
                                // AppState is written only for a valid, non-blank value. A blank
                                // field leaves AppState.transactionId null. The same holds for
                                // email and mobile below.
                                AppState.transactionId = ackNo;
                            }
                        } else {
                            ackNoFlag = true;
                        }
                        //email id validation
                        if (email != null && email.trim().length() > 0) {
                            // Uses the platform's EMAIL_ADDRESS pattern with matches(), so the
                            // whole text must fit the pattern. An invalid address is cleared and
                            // AppState.email stays null.
                            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                emailEdit.setText(null);
                                scrollToTop();
                                viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_valid_email);
                            } else {
                                emailOk = true;
                                AppState.email = email;
                            }
                        } else {
                            emailOk = true;
                        }

                        //mobile no validation
                        mbOk = false;
                        if (mobNo != null && mobNo.trim().length() > 0) {
                            // The trimmed text must not start with "0", and the untrimmed length
                            // must be exactly 10. "9876543210" passes, while "0123456789" and the
                            // 9-character "987654321" fail.
                            if (mobileNoEdit.getText().toString().trim().startsWith("0") || mobNo.length() != 10) {
                                mobileNoEdit.setText(null);
                                scrollToTop();
                                viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_valid_mobile);
                            } else {
                                mbOk = true;
                                AppState.mobileNumber = mobNo;
                            }
                        } else {
                            mbOk = true;
                        }

                        // Each invalid field has already shown its own popup and scrolled to the
                        // top, so several popups can appear from one tap. Submission starts only
                        // when all three contact checks passed.
                        if (ackNoFlag && emailOk && mbOk) {
                            showProgress();
                            // The handler receives this fragment. The progress dialog shown just
                            // before is what hideProgress dismisses later.
                            GrievanceRaiseHandler grievanceRaiseHandler = new GrievanceRaiseHandler(this);
                            viewHelper.startNetworkCheck(grievanceRaiseHandler, 3000);
                        }
                    } else {
                        // Reached when every required check passed and no contact value was typed.
                        // The contact fields in AppState stay null from the clearing step above.
                        showProgress();
                        GrievanceRaiseHandler grievanceRaiseHandler = new GrievanceRaiseHandler(this);
                        viewHelper.startNetworkCheck(grievanceRaiseHandler, 3000);
                    }
                } catch (Exception x) {
                }
                break;
            case R.id.btnGrivReset:
                // resetForm leaves both radios unchecked but does not touch
                // AppState.grievanceType. Categories are then requested again under the type
                // stored before.
                this.resetForm();
                fetchCategories();
                break;
            case R.id.btnGrievStatusView:
                GrievanceStatusFragment grievanceStatusFragment = new GrievanceStatusFragment();
                FragmentManager fm = getParentFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                // Replaces whatever fills content_main with the status screen. Adding the
                // transaction to the back stack lets Back return to this form.
                fragmentTransaction.replace(R.id.content_main, grievanceStatusFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.addToBackStack("");
                fragmentTransaction.commit();

                break;
            case R.id.chkPreviousToken:
                if (previousTokenCheck.isChecked()) {
                    // Previous tokens are requested only when a real category and sub-category are
                    // chosen, using the same placeholder tests as submit. Otherwise a popup
                    // explains the rule and the box is unchecked again.
                    if ((AppState.category != null && AppState.category.trim().length() > 0) && !AppState.category.equals("Select Category") && (AppState.subCategoryId != null && AppState.subCategoryId.trim().length() > 0 && !AppState.subCategoryName.equals("Select Sub-Category"))) {
                        fetchPreviousTokens();
                    } else {
                        viewHelper.showMessagePopup(R.string.lbl_ri_select_grievance_checkbox_selection);
                        previousTokenCheck.setChecked(false);
                    }
                } else {
                    // Unchecking only hides the row. AppState.previousToken keeps its value until
                    // a higher-level selection clears it.
                    previousTokenLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    public final void fetchPreviousTokens() {
        // The progress dialog appears before the network check starts, so a dialog is showing when
        // the handler later runs.
        showProgress();
        PrevTokenHandler grievanceTokenHandler = new PrevTokenHandler(this);
        viewHelper.startNetworkCheck(grievanceTokenHandler, 3000);
    }

    /**
     * Stores the flag in AppState before the network check starts, then uses RaiseAgainstHandler
     * for the outcome.
     */
    public final void fetchGrievanceDetails(String enquiryFlag) {
        try {
            // enquiryFlag is static, so the value stays for later readers until the next call
            // overwrites it.
            AppState.enquiryFlag = enquiryFlag;
            showProgress();
            RaiseAgainstHandler grievanceSearchHandler = new RaiseAgainstHandler(this);
            viewHelper.startNetworkCheck(grievanceSearchHandler, 3000);
        } catch (Exception ex) {
        }
    }

    public final void fetchCategories() {
        try {
            showProgress();
            // The Handler has no explicit Looper, so its no-argument constructor binds it to the
            // looper of the calling thread, the UI thread for the callers here. The annotation
            // silences the lint warning about an anonymous Handler class.
            @SuppressLint("StaticFieldLeak")
            Handler grievanceCatHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // A message value of 1 starts the request. Any other value hides progress and
                    // shows the no-internet popup.
                    switch (msg.what) {
                        case 1:
                            try {
                                // serviceName is a static field set just before the task is built.
                                // Each request must set it again, because another request may have
                                // changed it in between.
                                OpenConnectionTask.serviceName = "cgmsLite/cgmsCatList";
                                new OpenConnectionTask(activity) {

                                    @Override
                                    public void onResult(String json) {
                                        // The raw response goes into AppState.responseBody, and
                                        // the parser below reads it back from there instead of
                                        // from the local parameter.
                                        AppState.responseBody = json;
                                        // A timeout shows as this literal string instead of JSON.
                                        // It is compared ignoring case, hides progress and shows
                                        // the timed-out popup without any parsing.
                                        if (json.equalsIgnoreCase("socket time out")) {
                                            hideProgress(GrievanceFragment.this);
                                            viewHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                                        } else {
                                            try {
                                                fieldErrors = new ArrayList<>();
                                                fieldErrors.clear();
                                                GrievanceResForm responseForm;
                                                JsonReader reader;
                                                Gson gson = new Gson();
                                                reader = new JsonReader(new StringReader(AppState.responseBody));
                                                // Lenient mode lets Gson accept looser JSON, such as
                                                // unquoted names or single-quoted strings, instead
                                                // of failing on it.
                                                reader.setLenient(true);
                                                responseForm = gson.fromJson(reader, GrievanceResForm.class);
                                                if (responseForm != null) {
                                                    fieldErrors = responseForm.getFieldErrors();
                                                    // The field errors are stored on the shared
                                                    // AccountData, which is created first when none
                                                    // exists, so they can be reached through
                                                    // ApplicationHelper as well.
                                                    if (ApplicationHelper.getInstance().accountData == null) {
                                                        ApplicationHelper.getInstance().setAccountData(new AccountData());
                                                        ApplicationHelper.getInstance().accountData.setFieldErrors(fieldErrors);
                                                    } else {
                                                        ApplicationHelper.getInstance().accountData.setFieldErrors(fieldErrors);
                                                    }
                                                } else {
                                                    Log.d("GrievanceFrgament", "No data available");
                                                }
                                                // Categories are shown only when
                                                // statusCode is "0", compared ignoring
                                                // case. For any other value, the server's field
                                                // errors are shown instead, one popup per error.
                                                if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {
                                                    hideProgress(GrievanceFragment.this);
                                                    if (responseForm != null) {
                                                        // The list is rebuilt with the placeholder at index
                                                        // 0 and the server categories from index 1. A
                                                        // response with ["A","B"] gives ["Select
                                                        // Category","A","B"], so position 0 always maps to
                                                        // the placeholder branch in onItemSelected.
                                                        categoryNames.clear();
                                                        categoryNames = new ArrayList<>();
                                                        categoryNames.add(0, "Select Category");
                                                        categoryNames.set(0, "Select Category");
                                                        categoryNames.addAll(1, responseForm.getGrvncCatList());
                                                        // Both overrides build rows with super.getView, so
                                                        // the open dropdown uses the same row layout as the
                                                        // closed spinner, each with the regular typeface
                                                        // applied to txtCoutryName.
                                                        ArrayAdapter<String> catArrayAdapter = new ArrayAdapter<String>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, categoryNames) {
                                                            @Override
                                                            public View getDropDownView(int position,
                                                                                        View convertView,
                                                                                        ViewGroup parent) {
                                                                View view = super.getView(position, convertView, parent);
                                                                TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                                                                viewHelper.applyRegularTypeface(countyTextView);
                                                                return view;
                                                            }

                                                            @Override
                                                            public View getView(int position,
                                                                                View convertView,
                                                                                ViewGroup parent) {
                                                                View v = super.getView(position, convertView, parent);
                                                                TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                                                                viewHelper.applyRegularTypeface(countyTextView);
                                                                return v;
                                                            }
                                                        };
                                                        categorySpinner.setAdapter(catArrayAdapter);
                                                        catArrayAdapter.notifyDataSetChanged();
                                                    }
                                                } else {
                                                    hideProgress(GrievanceFragment.this);
                                                    // When the status is not "0", progress is hidden
                                                    // first and then each server error message appears
                                                    // in its own text popup. An empty list shows
                                                    // nothing.
                                                    if (fieldErrors.size() > 0) {
                                                        for (FieldErrorDTO error : fieldErrors) {
                                                            viewHelper.showTextPopup(error.getErrorMsg());
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                // A parse failure takes the same error-popup path.
                                                // fieldErrors holds whatever was assigned before the
                                                // exception.
                                                hideProgress(GrievanceFragment.this);
                                                if (fieldErrors.size() > 0) {
                                                    for (FieldErrorDTO error : fieldErrors) {
                                                        viewHelper.showTextPopup(error.getErrorMsg());
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }.execute();
                            } catch (Exception ex) {
                                hideProgress(GrievanceFragment.this);
                            }
                            break;
                        default:
                            hideProgress(GrievanceFragment.this);
                            viewHelper.showNoInternetPopup();
                            break;
                    }
                }
            };
            // The handler's own switch decides what happens next: 1 sends the category request,
            // and any other value shows the no-internet popup.
            viewHelper.startNetworkCheck(grievanceCatHandler, 3000);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spnSelectCatagory:
                try {
                    // The category is stored as the text of the chosen row, so the placeholder
                    // stores "Select Category". The submit and checkbox checks reject that value.
                    AppState.category = parent.getItemAtPosition(position).toString();

                    // A new category makes every lower choice stale. The sub-category,
                    // raised-against, entity and token values, and the description, are cleared
                    // before the lower spinners are rebuilt.
                    AppState.subCategoryId = null;
                    AppState.subCategoryName = null;
                    AppState.raisedAgainst = null;
                    AppState.entityId = null;
                    AppState.previousToken = null;

                    AppState.description = null;
                    // The entity spinner is made visible and the read-only field hidden again,
                    // undoing the office layout that populateEntityIds may have set for an earlier
                    // raised-against choice.
                    entityIdSpinner.setVisibility(View.VISIBLE);
                    againstEntityIdView.setText(null);
                    againstEntityIdView.setVisibility(View.GONE);
                    previousTokenCheck.setChecked(false);
                    previousTokenLayout.setVisibility(View.GONE);
                    descriptionEdit.setText(null);
                    resetSubCategorySpinner();
                    resetRaisedAgainstSpinner();
                    resetEntityIdSpinner();
                    resetPreviousTokenSpinner();

                    // The placeholder row only clears the form. A real category starts the
                    // sub-category request through its handler.
                    if (!AppState.category.equals("Select Category")) {
                        showProgress();
                        GrievanceSubCategoryHandler grievanceSubCatHandler = new GrievanceSubCategoryHandler(this);
                        viewHelper.startNetworkCheck(grievanceSubCatHandler, 3000);
                    }
                } catch (Exception ex) {
                }
                break;
            case R.id.spnSelectSubCatagory:
                try {
                    // The rows here are GrievanceSubCategory objects, not strings. The name is
                    // kept for the placeholder tests and the id for the submit blankness test.
                    GrievanceSubCategory grievanceSubCategory = (GrievanceSubCategory) parent.getAdapter().getItem(position);
                    AppState.subCategoryName = grievanceSubCategory.getSubCatName();
                    AppState.subCategoryId = grievanceSubCategory.getSubCatID();
                    AppState.raisedAgainst = null;
                    AppState.entityId = null;
                    AppState.previousToken = null;
                    AppState.description = null;
                    entityIdSpinner.setVisibility(View.VISIBLE);
                    againstEntityIdView.setText(null);
                    againstEntityIdView.setVisibility(View.GONE);
                    previousTokenCheck.setChecked(false);
                    previousTokenLayout.setVisibility(View.GONE);
                    descriptionEdit.setText(null);
                    resetRaisedAgainstSpinner();
                    resetEntityIdSpinner();
                    resetPreviousTokenSpinner();
                    // Only a real sub-category starts the FaqHandler check. Choosing the
                    // placeholder just clears the levels below it.
                    if (!AppState.subCategoryName.equals("Select Sub-Category")) {
                        showProgress();
                        FaqHandler faqHandler = new FaqHandler(this);
                        viewHelper.startNetworkCheck(faqHandler, 3000);
                    }
                } catch (Exception ex) {
                }
                break;
            case R.id.spnRaisedAgainst:
                try {
                    AppState.raisedAgainst = parent.getItemAtPosition(position).toString();

                    AppState.entityId = null;
                    AppState.previousToken = null;

                    AppState.description = null;
                    entityIdSpinner.setVisibility(View.VISIBLE);
                    againstEntityIdView.setText(null);
                    againstEntityIdView.setVisibility(View.GONE);
                    previousTokenCheck.setChecked(false);
                    previousTokenLayout.setVisibility(View.GONE);
                    descriptionEdit.setText(null);
                    resetEntityIdSpinner();
                    resetPreviousTokenSpinner();

                    // Entity IDs come from the already loaded resForm, so this step needs no
                    // progress dialog or network check.
                    if (!AppState.raisedAgainst.equals("Select Raised Against")) {
                        populateEntityIds(AppState.raisedAgainst);
                    }
                } catch (Exception ex) {
                }
                break;
            case R.id.spnRaisedAgainstEntityId:
                try {
                    GrievAginstEntMap grievAginstEntMap = (GrievAginstEntMap) parent.getAdapter().getItem(position);
                    // The stored value is the row's key, not its label. The placeholder row stores
                    // "0", which the submit check rejects.
                    AppState.entityId = grievAginstEntMap.grievAginstEntIdKey;

                    String selectEntityId = AppState.lastSelection;

                    AppState.previousToken = null;

                    AppState.description = null;
                    previousTokenCheck.setChecked(false);
                    previousTokenLayout.setVisibility(View.GONE);
                    descriptionEdit.setText(null);
                    resetPreviousTokenSpinner();

                    if (!AppState.subCategoryName.equals("Select Raised Against Entity ID")) {
                    } else {
                    }
                } catch (Exception ex) {
                }
                break;
            case R.id.spnPrevToken:
                try {
                    // The row text is stored as-is, so choosing the placeholder row stores "Select
                    // Previous Token".
                    AppState.previousToken = parent.getItemAtPosition(position).toString();
                } catch (Exception ex) {
                }
                break;
        }
    }

    public final void populateEntityIds(String raisedAgainst) {
        try {
            // The list restarts with only the placeholder, so entries from an earlier
            // raised-against choice are dropped before the matching entries are added.
            entityIdMaps.clear();
            entityIdMaps = new ArrayList<>();
            entityIdMaps.add(new GrievAginstEntMap("0", "Select Raised Against Entity ID"));
            for (Map.Entry<String, GrvncAgainstForm> entry : resForm.getAgainstEntMap().entrySet()) {
                String key = entry.getKey();
                GrvncAgainstForm value = entry.getValue();
                // Every map key is compared with the chosen name ignoring case, so "branch"
                // matches a key "Branch". A name with no matching key leaves only the placeholder
                // row.
                if (raisedAgainst.equalsIgnoreCase(key)) {
                    // A non-empty ID map turns each entry into a spinner row, with the map key as
                    // the stored id and the map value as the label.
                    if (value.getAgainstEntityId() != null && value.getAgainstEntityId().size() > 0) {
                        againstEntityIdView.setVisibility(View.GONE);
                        entityIdSpinner.setVisibility(View.VISIBLE);
                        for (Map.Entry<String, String> entryId : value.getAgainstEntityId().entrySet()) {
                            String key_id = entryId.getKey();
                            String value_id = entryId.getValue();
                            entityIdMaps.add(new GrievAginstEntMap(key_id, value_id));
                        }
                    } else if (value.getOfcFlag() != null && value.getOfcFlag().equalsIgnoreCase("Y") && value.getEntityID() != null) {
                        againstEntityIdView.setVisibility(View.VISIBLE);
                        entityIdSpinner.setVisibility(View.GONE);
                        againstEntityIdView.setText(value.getEntityID() + " : " + value.getOfcName());
                        // Setting the ID directly lets the entity check in submit pass without any
                        // spinner choice.
                        AppState.entityId = value.getEntityID();
                    }
                }
            }
            ArrayAdapter<GrievAginstEntMap> dataAdapter = new ArrayAdapter<GrievAginstEntMap>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, entityIdMaps) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }
            };
            dataAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
            // The new adapter is installed even for the office case. The spinner is hidden then,
            // but it holds only the placeholder in case it is shown again.
            entityIdSpinner.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    public void showDisclaimerDialog(String label, String tokenNumber, String note) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_beneficiary);
        // Touching outside the dialog does not close it, so the close button, which also resets
        // the form, is the usual way out.
        dialog.setCanceledOnTouchOutside(false);

        TextView disclamText = dialog.findViewById(R.id.disclamor_text);
        Button dialogButton = dialog.findViewById(R.id.button_close_popup);

        viewHelper.applyTypeface(disclamText);
        viewHelper.applyTypeface(dialogButton);

        // The three parts are joined with single spaces. Label "Token", number "123" and note
        // "saved" give "Token 123 saved".
        String message = label + " " + tokenNumber + " " + note;
        disclamText.setText(message);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is reset before the dialog closes, so the user returns to an empty
                // form.
                resetForm();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void resetForm() {
        // Set before any view change. It is cleared after the try block, so it goes back to false
        // even when a step inside throws.
        resetting = true;
        try {
            enquiryRadio.setChecked(false);
            grievanceRadio.setChecked(false);

            // Empty strings are used here, while the radio and selection paths use null. Both
            // leave the fields showing no text.
            ackNoEdit.setText("");
            emailEdit.setText("");
            mobileNoEdit.setText("");
            againstEntityIdView.setText("");
            descriptionEdit.setText("");
            previousTokenEdit.setText("");

            previousTokenCheck.setChecked(false);

            AppState.category = null;
            AppState.subCategoryId = null;
            AppState.subCategoryName = null;
            AppState.raisedAgainst = null;
            AppState.entityId = null;
            AppState.previousToken = null;

            // Returns the category spinner to its placeholder but keeps the category adapter. The
            // other four spinners get new placeholder-only adapters below.
            categorySpinner.setSelection(0);

            //reset subcat spinner adapter

            this.subCategories = new ArrayList<>();
            subCategories.add(new GrievanceSubCategory("0", "Select Sub-Category"));
            ArrayAdapter<GrievanceSubCategory> subCatArrayAdapter = new ArrayAdapter<GrievanceSubCategory>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, subCategories) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            subCatArrayAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
            subCategorySpinner.setAdapter(subCatArrayAdapter);
            subCatArrayAdapter.notifyDataSetChanged();

            //reset raised against spinner
            raisedAgainstNames = new ArrayList<>();
            raisedAgainstNames.add(0, "Select Raised Against");
            raisedAgainstNames.set(0, "Select Raised Against");

            ArrayAdapter<String> raisedAgainstAdapter = new ArrayAdapter<String>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, raisedAgainstNames) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };

            raisedAgainstSpinner.setAdapter(raisedAgainstAdapter);
            raisedAgainstAdapter.notifyDataSetChanged();


            //reset entity id spinner
            this.entityIdMaps = new ArrayList<>();
            entityIdMaps.add(new GrievAginstEntMap("0", "Select Raised Against Entity ID"));
            ArrayAdapter<GrievAginstEntMap> entityAdapter = new ArrayAdapter<GrievAginstEntMap>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, entityIdMaps) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            entityAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
            entityIdSpinner.setAdapter(entityAdapter);
            entityAdapter.notifyDataSetChanged();


            //reset prev token spinner
            previousTokenNames = new ArrayList<>();
            previousTokenNames.add(0, "Select Previous Token");
            previousTokenNames.set(0, "Select Previous Token");
            ArrayAdapter<String> prevTokenAdapter = new ArrayAdapter<String>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, previousTokenNames) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            previousTokenSpinner.setAdapter(prevTokenAdapter);
            prevTokenAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
        }
        resetting = false;
    }

    public void scrollToTop() {
        // Posting defers the scroll until after the current event handling, so the scroll happens
        // after the field has been cleared and the popup started.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    public final void resetEntityIdSpinner() {
        // Needs entityIdMaps to be non-null, which initSpinners ensures. The onItemSelected
        // callers catch any exception thrown here.
        this.entityIdMaps.clear();
        this.entityIdMaps = new ArrayList<>();
        entityIdMaps.add(new GrievAginstEntMap("0", "Select Raised Against Entity ID"));
        ArrayAdapter<GrievAginstEntMap> entityAdapter = new ArrayAdapter<GrievAginstEntMap>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, entityIdMaps) {
            @Override
            public View getDropDownView(int position,
                                        View convertView,
                                        ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return view;
            }

            @Override
            public View getView(int position,
                                View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return v;
            }
        };
        entityAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
        this.entityIdSpinner.setAdapter(entityAdapter);
        entityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // A non-Activity context leaves activity null, and UiHelper is then built with null.
        this.activity = ctx instanceof Activity ? (Activity) ctx : null;
        viewHelper = new UiHelper(activity);
        // Set on every attach. Nothing in this class sets it back.
        AppState.grievanceFlag = Boolean.TRUE;
    }

    public final void resetRaisedAgainstSpinner() {
        // Needs raisedAgainstNames to be non-null, as set by initSpinners or resetForm. No
        // drop-down resource is set, since the override returns the getView row anyway.
        raisedAgainstNames.clear();
        raisedAgainstNames = new ArrayList<>();
        raisedAgainstNames.add(0, "Select Raised Against");
        raisedAgainstNames.set(0, "Select Raised Against");
        ArrayAdapter<String> raisedAgainstAdapter = new ArrayAdapter<String>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, raisedAgainstNames) {
            @Override
            public View getDropDownView(int position,
                                        View convertView,
                                        ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return view;
            }

            @Override
            public View getView(int position,
                                View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return v;
            }
        };
        raisedAgainstSpinner.setAdapter(raisedAgainstAdapter);
        raisedAgainstAdapter.notifyDataSetChanged();
    }

    public final void resetPreviousTokenSpinner() {
        // Same pattern as the other reset methods: the old list is emptied, a new list with only
        // the placeholder is created, and a fresh adapter is installed.
        this.previousTokenNames.clear();
        this.previousTokenNames = new ArrayList<>();
        previousTokenNames.add(0, "Select Previous Token");
        previousTokenNames.set(0, "Select Previous Token");
        ArrayAdapter<String> prevTokenAdapter = new ArrayAdapter<String>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, previousTokenNames) {
            @Override
            public View getDropDownView(int position,
                                        View convertView,
                                        ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return view;
            }

            @Override
            public View getView(int position,
                                View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return v;
            }
        };
        previousTokenSpinner.setAdapter(prevTokenAdapter);
        prevTokenAdapter.notifyDataSetChanged();
    }

    public final void resetSubCategorySpinner() {
        // Leaves only the "0" placeholder sub-category, so a new category can never show
        // sub-categories loaded for the previous one.
        this.subCategories.clear();
        this.subCategories = new ArrayList<>();
        subCategories.add(new GrievanceSubCategory("0", "Select Sub-Category"));
        ArrayAdapter<GrievanceSubCategory> spinnerAdapter = new ArrayAdapter<GrievanceSubCategory>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, subCategories) {
            @Override
            public View getDropDownView(int position,
                                        View convertView,
                                        ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return view;
            }

            @Override
            public View getView(int position,
                                View convertView,
                                ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                viewHelper.applyRegularTypeface(countyTextView);
                return v;
            }
        };
        spinnerAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
        subCategorySpinner.setAdapter(spinnerAdapter);
        spinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void initSpinners() {
        try {
            categoryNames = new ArrayList<>();
            categoryNames.add(0, "Select Category");
            categoryNames.set(0, "Select Category");
            // This adapter uses the constructor without a text view id, unlike the others.
            // ArrayAdapter then treats each whole row view as the text view.
            ArrayAdapter catArrayAdapter = new ArrayAdapter(activity, R.layout.add_new_record_layout, categoryNames) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            categorySpinner.setAdapter(catArrayAdapter);
            catArrayAdapter.notifyDataSetChanged();

            this.subCategories = new ArrayList<>();
            subCategories.add(new GrievanceSubCategory("0", "Select Sub-Category"));
            ArrayAdapter<GrievanceSubCategory> subCatArrayAdapter = new ArrayAdapter<GrievanceSubCategory>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, subCategories) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            subCatArrayAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
            subCategorySpinner.setAdapter(subCatArrayAdapter);
            subCatArrayAdapter.notifyDataSetChanged();

            raisedAgainstNames = new ArrayList<>();
            raisedAgainstNames.add(0, "Select Raised Against");
            raisedAgainstNames.set(0, "Select Raised Against");
            ArrayAdapter<String> raisedAgainstAdapter = new ArrayAdapter<String>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, raisedAgainstNames) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            raisedAgainstSpinner.setAdapter(raisedAgainstAdapter);
            raisedAgainstAdapter.notifyDataSetChanged();

            this.entityIdMaps = new ArrayList<>();
            entityIdMaps.add(new GrievAginstEntMap("0", "Select Raised Against Entity ID"));
            ArrayAdapter<GrievAginstEntMap> entityAdapter = new ArrayAdapter<GrievAginstEntMap>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, entityIdMaps) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            entityAdapter.setDropDownViewResource(R.layout.add_new_record_layout);
            entityIdSpinner.setAdapter(entityAdapter);
            entityAdapter.notifyDataSetChanged();

            previousTokenNames = new ArrayList<>();
            previousTokenNames.add(0, "Select Previous Token");
            previousTokenNames.set(0, "Select Previous Token");
            ArrayAdapter<String> prevTokenAdapter = new ArrayAdapter<String>(activity, R.layout.add_new_record_layout, R.id.txtCoutryName, previousTokenNames) {
                @Override
                public View getDropDownView(int position,
                                            View convertView,
                                            ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView countyTextView = view.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return view;
                }

                @Override
                public View getView(int position,
                                    View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView countyTextView = v.findViewById(R.id.txtCoutryName);
                    viewHelper.applyRegularTypeface(countyTextView);
                    return v;
                }
            };
            previousTokenSpinner.setAdapter(prevTokenAdapter);
            prevTokenAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
        }
    }

    public static void hideProgress(GrievanceFragment instance) {
        // Dismisses only a dialog that is showing, so calling it twice, or after the dialog was
        // closed, does nothing more.
        if (instance.progressDialog.isShowing()) instance.progressDialog.dismiss();
    }

    public final void showProgress() {
        SpannableString spanString = new SpannableString(getContext().getString(R.string.lbl_please_wait));
        // A relative size of 1f keeps the text size unchanged. The second span sets a typeface
        // loaded from assets over the whole message.
        spanString.setSpan(new RelativeSizeSpan(1f), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new CustomTypefaceSpan("", Typeface.createFromAsset(getResources().getAssets(), "Cambria_regular.ttf")), 0, spanString.length(), noFlags);
        // The dialog is indeterminate, so it shows a spinner with no progress value until
        // hideProgress dismisses it.
        progressDialog = ProgressDialog.show(activity, getResources().getString(R.string.lbl_loading), spanString, true);
        // The title view is found by the framework resource name alertTitle, looked up at run time
        // with getIdentifier because it is not in the public R class.
        TextView tv = ((TextView) progressDialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android")));
        tv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Cambria.ttf"));
        progressDialog.show();
    }

    public static void showEnquiryDialog(GrievanceFragment instance, String enquiryText) {
        try {
            final Dialog dialog = new Dialog(instance.activity);
            dialog.setContentView(R.layout.layout_grievance_enquiry_popup);

            TextView popupEnquiryText = dialog.findViewById(R.id.textEnquiryGrievance);
            // The text is read as HTML, and LinkMovementMethod makes any links in it tappable.
            popupEnquiryText.setText(Html.fromHtml(enquiryText));
            popupEnquiryText.setMovementMethod(LinkMovementMethod.getInstance());

            Button btnYes = dialog.findViewById(R.id.btnEnqSatisfied);
            Button btnNo = dialog.findViewById(R.id.btnEnqNotSatisfied);
            TextView enquiryId = dialog.findViewById(R.id.textEnquirySatisfied);

            instance.viewHelper.applyTypeface(btnYes);
            instance.viewHelper.applyTypeface(btnNo);
            instance.viewHelper.applyTypeface(popupEnquiryText);
            instance.viewHelper.applyTypeface(enquiryId);

            // Both listeners receive the fragment and the dialog, so each can act on the form and
            // close the popup.
            btnYes.setOnClickListener(new YesClickListener(instance,dialog));
            btnNo.setOnClickListener(new NoClickListener(instance,dialog));
            dialog.show();
        } catch (Exception ex) {
        }
    }
}
