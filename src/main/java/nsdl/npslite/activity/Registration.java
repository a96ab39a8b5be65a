/*
 * Builds the eAPY registration form. On create it may ask for storage access and wires tap
 * listeners: the bank and tax-payer fields open list pickers through showSelectorDialog, the KYC
 * radio group opens an info popup, and two links start the next screens. It then shows a progress
 * dialog and starts the network check. The loaded bank list and the chosen values sit in public
 * fields, and each callback object is handed this activity. dismissProgress closes the dialog when
 * those callbacks call it.
 */
package nsdl.npslite.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapters.RowSelectorAdapter;
import app.adapters.SelectorAdapter;
import app.callbacks.BankSelectionCallback;
import app.callbacks.DismissClickListener;
import app.callbacks.PermissionResultCallback;
import app.callbacks.RegistrationHandler;
import app.callbacks.TaxYesSelectionListener;
import app.callbacks.VidOrOfflineKycClickListener;
import app.model.PayloadWrapper;
import app.model.SessionData;
import app.util.UiHelper;

import nsdl.npslite.R;

/**
 * eAPY registration opened from the login screen's register-online popup: the bank comes from
 * fetchApyRegDetails (RegistrationHandler), the income-tax payer answer and the KYC page from
 * pickers; storage access is asked for as the download forms screen does.
 */
public class Registration extends AppCompatActivity {

    /**
     * onCreate sets messageHelper to this same instance, so both names reach one object.
     */
    public UiHelper uiHelper;
    public UiHelper messageHelper;
    public List<PayloadWrapper> bankList = new ArrayList<>();
    /**
     * Stays empty until the KYC radio group changes. It then holds "VID" for the VID button and
     * "OKYC" for any other checked id.
     */
    public String kycType = "";
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Both storage permissions are asked for together, although only the write one is checked
     * before asking.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public ProgressDialog progressDialog;

    /**
     * Requires that onCreate has already shown progressDialog. It closes the dialog only while it
     * is showing, so a second call does nothing.
     */
    public static void dismissProgress(Registration registration) {
        if (registration.progressDialog.isShowing())
            registration.progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        uiHelper = new UiHelper(this);
        messageHelper = uiHelper;

        // Registered inside onCreate, before the activity starts, as the result API requires. The
        // granted map goes to PermissionResultCallback.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new PermissionResultCallback(this));
        // Only API 23 to 29 ask for storage, as in FormDownloadAdapter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(permissions);
        }

        final EditText bankText = findViewById(R.id.edtBank);
        bankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap. The adapter gets the bankList field as it
                // stands at that moment, so banks loaded later appear on the next tap.
                Dialog dialog = showSelectorDialog();
                RecyclerView list = dialog.findViewById(R.id.recyclerView);
                list.setAdapter(new SelectorAdapter(Registration.this, bankList, new BankSelectionCallback(Registration.this, bankText, bankList, dialog)));
            }
        });

        final EditText taxPayerText = findViewById(R.id.edtTaxPayer);
        taxPayerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answers are rebuilt from string resources on each tap: Yes first, then No.
                // Each is a SessionData with only its text set.
                List<SessionData> answers = new ArrayList<>();
                for (int resId : new int[]{R.string.btn_yes, R.string.btn_no}) {
                    SessionData answer = new SessionData();
                    answer.text = getString(resId);
                    answers.add(answer);
                }
                Dialog dialog = showSelectorDialog();
                RecyclerView list = dialog.findViewById(R.id.recyclerView);
                list.setAdapter(new RowSelectorAdapter(Registration.this, answers, new TaxYesSelectionListener(Registration.this, taxPayerText, answers, dialog)));
            }
        });

        RadioGroup kycGroup = findViewById(R.id.rgKyc);
        kycGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recorded on every change of the checked button, before the popup is shown.
                kycType = checkedId == R.id.rbVid ? "VID" : "OKYC";
                Dialog dialog = new Dialog(Registration.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.yes_no_popup);
                ((TextView) dialog.findViewById(R.id.yes_no_popUp_textview)).setText(checkedId == R.id.rbVid ? R.string.lbl_reg_vid_info : R.string.lbl_reg_okyc_info);
                ((Button) dialog.findViewById(R.id.yes_no_popUp_yes_button)).setOnClickListener(new VidOrOfflineKycClickListener(Registration.this, dialog));
                ((Button) dialog.findViewById(R.id.yes_no_popUp_no_button)).setOnClickListener(new DismissClickListener(Registration.this, dialog));
                dialog.show();
            }
        });

        findViewById(R.id.txtRegisterWithBank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Registration.this, RegistrationWithBankActivity.class));
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Registration.this, RegistrationSubscriberDetails.class));
            }
        });

        // Indeterminate, and shown before the check starts, so the screen stays covered until a
        // callback calls dismissProgress.
        progressDialog = ProgressDialog.show(this, getString(R.string.lbl_loading), getString(R.string.lbl_please_wait), true);
        // RegistrationHandler is given this activity, and 3000 is passed to UiHelper as it stands.
        messageHelper.startNetworkCheck(new RegistrationHandler(this), 3000);
    }

    /**
     * A list dialog for the pickers; the caller sets its adapter.
     */
    public final Dialog showSelectorDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_selector);
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // The layout manager is set here and the dialog is shown before returning. Callers then
        // only find the list and attach an adapter.
        list.setLayoutManager(new LinearLayoutManager(this));
        dialog.show();
        return dialog;
    }
}
