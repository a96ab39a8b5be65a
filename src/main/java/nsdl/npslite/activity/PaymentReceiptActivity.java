/*
 * Shows the outcome of a payment transaction and lets the user save its receipt. onCreate reads
 * the transaction fields held in the static NSDLApplication.paramMap and AppState, fills the
 * labels, and picks the success or failure layout from the "reason" entry. Saving goes through a
 * storage permission step: onRequestPermissionsResult, reached directly or through
 * onActivityResult, calls downloadReceipt once access is granted. downloadReceipt shows a static
 * ProgressDialog and runs an OpenConnectionTask whose onResult dispatches on
 * NSDLApplication.statusCode and dismisses the dialog through hideProgressDialog. Back navigation,
 * from the key or the action bar, restarts MainActivity1 in a fresh task.
 */
package nsdl.npslite.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.BackPressListener;
import app.callbacks.EmptyClickListener;
import app.callbacks.PaymentReceiptDismissListener;
import app.callbacks.StoragePermissionListener;
import app.request.OpenConnectionTask;
import app.util.AppState;
import app.util.DocumentSaver;
import app.util.UiHelper;

import java.util.HashMap;
import java.util.Locale;

import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentReceiptActivity extends AppCompatActivity {

    public TextView pranNoLabel;
    public TextView failureMessage;
    public TextView contriAmountLabel;
    public TextView serviceChargeTaxLabel;
    public TextView paymentServiceFeesLabel;
    public TextView acknowledgementNoLabel;
    public TextView transactionDateLabel;
    public TextView transactionTimeValue;
    public TextView transactionDateValue;


    public TextView pranNoValue;
    public TextView subscriberNameValue;
    public TextView contriAmountValue;
    public TextView serviceChargeTaxValue;
    public TextView paymentServiceFeesValue;
    public TextView acknowledgementNoValue;


    public Button saveReceiptButton;
    public Button retrieveButton;
    public Button cancelButton;



    public UiHelper uiHelper;
    public DocumentSaver receiptSaver;

    public Locale locale;

    /**
     * Static so that the anonymous OpenConnectionTask and the static hideProgressDialog reach the
     * same dialog; it stays null until downloadReceipt first runs.
     */
    public static ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        String eKYCNo = AppState.pran;

        // The default locale and the base context's resource configuration are replaced before
        // setContentView, so the layout and its strings are inflated under this locale.
        locale = new Locale("e");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_payment_receipt);

        uiHelper = new UiHelper(this);
        receiptSaver = new DocumentSaver();

        // getSupportActionBar is dereferenced directly, so the activity's theme must supply an
        // action bar or onCreate throws NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment Receipt");

        pranNoLabel = (TextView) findViewById(R.id.txt_pran_no);
        failureMessage = (TextView) findViewById(R.id.txt_failure_msg);
        contriAmountLabel = (TextView) findViewById(R.id.txt_contri_amt);
        serviceChargeTaxLabel = (TextView) findViewById(R.id.txt_serv_charge_tax);
        paymentServiceFeesLabel = (TextView) findViewById(R.id.txt_payment_service_fees);
        transactionDateLabel = (TextView) findViewById(R.id.txt_trans_date);
        acknowledgementNoLabel = (TextView) findViewById(R.id.txt_ackn_no);
        pranNoValue = (TextView) findViewById(R.id.txt_pran_no_value);
        subscriberNameValue = (TextView) findViewById(R.id.txt_subs_name_value);
        contriAmountValue = (TextView) findViewById(R.id.txt_contri_amt_value);
        serviceChargeTaxValue = (TextView) findViewById(R.id.txt_serv_charge_tax_value);
        paymentServiceFeesValue = (TextView) findViewById(R.id.txt_payment_service_fees_value);
        acknowledgementNoValue = (TextView) findViewById(R.id.txt_ackn_no_value);
        transactionDateValue = (TextView) findViewById(R.id.txt_trans_date_value);

        saveReceiptButton = (Button) findViewById(R.id.btn_save_receipt);
        retrieveButton = (Button) findViewById(R.id.btn_retrive);
        cancelButton = (Button) findViewById(R.id.btnn_cancel);
        transactionTimeValue = (TextView) findViewById(R.id.txt_trans_time_value);
        transactionDateValue = (TextView) findViewById(R.id.txt_trans_date_value);


        // Each field comes from the static paramMap by key; a missing key yields null, which
        // TextView.setText shows as empty text.
        pranNoValue.setText(AppState.pran);
        subscriberNameValue.setText(NSDLApplication.paramMap.get("reqCreatedBy"));
        contriAmountValue.setText(NSDLApplication.paramMap.get("Amount"));
        serviceChargeTaxValue.setText(NSDLApplication.paramMap.get("trailServiceChar"));
        paymentServiceFeesValue.setText(NSDLApplication.paramMap.get("netServiceChar"));
        acknowledgementNoValue.setText(NSDLApplication.paramMap.get("userAck"));

        // The transaction date must hold a date and a time separated by a space, as in "<date>
        // <time>"; the first part fills the date label and the second fills the time label. A
        // value with no space throws ArrayIndexOutOfBoundsException at arr_date[1], and a missing
        // key throws NullPointerException, and neither is caught here.
        String str_date = NSDLApplication.paramMap.get("transactionDate");
        String[] arr_date = str_date.split(" ");
        transactionDateValue.setText(arr_date[0]);
        transactionTimeValue.setText(arr_date[1]);


        // The acknowledgement label is overwritten with the last eight characters of ackID: an
        // ackID of "ACK1234567890" (13 characters) gives substring(5), which is "34567890". An
        // ackID of eight characters or fewer shows an empty string, and a null ackID throws inside
        // the try, which leaves the userAck value set above.
        try {

            String data = NSDLApplication.paramMap.get("ackID");
            String newDataString = data.length() <= 8 ? "" : data.substring(data.length() - 8);
            acknowledgementNoValue.setText(newDataString);

        }catch (Exception e){}

        // The "reason" entry must be present, because equalsIgnoreCase is called on it; "success"
        // in any case shows the save button, and any other value shows the cancel button and hides
        // saving.
        if (NSDLApplication.paramMap.get("reason").equalsIgnoreCase("success")) {
            saveReceiptButton.setVisibility(View.VISIBLE);
            failureMessage.setText("Transaction Success !!!");
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            failureMessage.setText("Transaction Failed !!!");
            saveReceiptButton.setVisibility(View.GONE);
        }

        // Within this class, downloadReceipt is reached only from onRequestPermissionsResult after
        // storage access is granted; each listener is handed this activity.
        saveReceiptButton.setOnClickListener(new StoragePermissionListener(this));

        retrieveButton.setOnClickListener(new EmptyClickListener(this));

        cancelButton.setOnClickListener(new BackPressListener(this));

        // Typefaces are applied one view at a time, so a view added to the layout needs its own
        // call here to match.
        uiHelper.applyTypeface(pranNoLabel);
        uiHelper.applyTypeface(pranNoValue);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(subscriberNameValue);
        uiHelper.applyTypeface(acknowledgementNoLabel);
        uiHelper.applyTypeface(acknowledgementNoValue);
        uiHelper.applyTypeface(transactionDateLabel);
        uiHelper.applyTypeface(transactionDateValue);
        uiHelper.applyTypeface(contriAmountLabel);
        uiHelper.applyTypeface(contriAmountValue);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(serviceChargeTaxLabel);
        uiHelper.applyTypeface(serviceChargeTaxValue);
        uiHelper.applyTypeface(paymentServiceFeesLabel);
        uiHelper.applyTypeface(paymentServiceFeesValue);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(null);
        uiHelper.applyTypeface(retrieveButton);
        uiHelper.applyTypeface(saveReceiptButton);
        uiHelper.applyTypeface(failureMessage);
        uiHelper.applyTypeface(cancelButton);
        uiHelper.applyTypeface(transactionTimeValue);

    }


    /**
     * Fetches the receipt for the current ackID and handles the reply according to
     * NSDLApplication.statusCode. It must run on the UI thread, because it shows a
     * dialog and starts an async task.
     */
    public void downloadReceipt(){

        // AppState.ackId is filled from paramMap before the task is built, so it holds this
        // receipt's ackID for the whole request.
        AppState.ackId = NSDLApplication.paramMap.get("ackID");

        try {
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.lbl_loading),
                    getResources().getString(R.string.lbl_please_wait));
            progressDialog.show();

            // serviceName is a static field, so it is set before the task is created and executed,
            // and any other task started in between would see the same value.
            OpenConnectionTask.serviceName = "downloadApyReceipt";
            OpenConnectionTask task = new OpenConnectionTask(this) {
                @Override
                public void onResult(String response) {
                    // The dialog is dismissed first on every reply, so the later
                    // hideProgressDialog calls find it already hidden and do nothing.
                    hideProgressDialog(PaymentReceiptActivity.this);
                    AppState.response = response;

                    try {

                        Log.e("Response",response);
                        Log.e("Response",NSDLApplication.statusCode);
                        Log.e("Response",NSDLApplication.statusMessage);

                        // A reply equal to "Socket time out", ignoring case, is treated as a
                        // timeout before the status code is consulted.
                        if (AppState.response.equalsIgnoreCase("Socket time out")) {
                            hideProgressDialog(PaymentReceiptActivity.this);
                            uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                        } else {

                            hideProgressDialog(PaymentReceiptActivity.this);

                            // Status "0" saves the reply as a document, and documentType is set
                            // first so that it is in place when saveAndOpenStatement runs. A null
                            // return from that call throws on equalsIgnoreCase and falls into the
                            // catch below, which shows the timeout message.
                            if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {

                                NSDLApplication.documentType = "EPRAN_Print_Receipt";
                                String value = receiptSaver.saveAndOpenStatement(AppState.response, PaymentReceiptActivity.this);
                                hideProgressDialog(PaymentReceiptActivity.this);

                                if (value.equalsIgnoreCase("success")) {
                                    uiHelper.showMessagePopup(R.string.lbl_pay_pdf_downloaded);
                                } else {
                                    uiHelper.showMessagePopup(R.string.lbl_pay_error_while_downloading_pdf);
                                }

                            } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994") || NSDLApplication.statusCode.equalsIgnoreCase("99995")) {

                                // Codes 99994 and 99995 show the server's statusMessage text as it
                                // is.
                                hideProgressDialog(PaymentReceiptActivity.this);
                                uiHelper.showTextPopup(NSDLApplication.statusMessage);

                            } else if(NSDLApplication.statusCode.equalsIgnoreCase("99997")) {

                                // For code 99997 the reply body is parsed as JSON; a missing
                                // "fieldErrors" array, or an entry without string "field" and
                                // "errorMsg" values, throws JSONException, which lands in the
                                // catch and shows the timeout message.
                                hideProgressDialog(PaymentReceiptActivity.this);

                                //Below Method will convert the JSON Data and display each object in the Array
                                JSONObject jsonObject = new JSONObject(response);

                                JSONArray fieldErrors = jsonObject.getJSONArray("fieldErrors");

                                if (fieldErrors != null) {
                                    // Extracting data from the JSON array
                                    for (int i = 0; i < fieldErrors.length(); i++) {
                                        JSONObject fieldError = fieldErrors.getJSONObject(i);

                                        HashMap<String, String> hm = new HashMap();

                                        hm.put("field", fieldError.getString("field"));
                                        hm.put("errorMsg", fieldError.getString("errorMsg"));

                                        NSDLApplication.fieldErrorRows.add(hm);
                                    }
                                }

                                // fieldErrorRows is only appended to here, so every row already in
                                // it is shown, not just the rows from this response. One popup is
                                // shown per row.
                                for (int i = 0; i < NSDLApplication.fieldErrorRows.size(); i++) {

                                    HashMap<String, String> hmVal = NSDLApplication.fieldErrorRows.get(i);

                                    uiHelper.showTextPopup(hmVal.get("errorMsg"));

                                }

                            } else {

                                // Any other status code reuses the timeout message instead of
                                // showing statusMessage.
                                uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);

                            }
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply, including JSON and null errors,
                        // ends with the dialog hidden and the timeout message shown.
                        hideProgressDialog(PaymentReceiptActivity.this);
                        e.printStackTrace();
                        uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
                    }
                }
            };
            task.execute();

        } catch (Exception ex) {
            // Failures while showing the dialog or starting the task are only printed, and the
            // user sees no message.
            ex.printStackTrace();
        }

    }


    /**
     * Request code 30000 is the write-storage runtime request. Request code 2296 returns from the
     * all-files-access settings screen, as an activity result that onActivityResult passes here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 30000) {
            // A granted first result starts the download. An empty array, which Android delivers
            // when the request is interrupted, matches no branch and does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadReceipt();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // While Android still allows a rationale, the same request is made again with code
                // 30000, so its answer returns to this branch. Otherwise the user has chosen not
                // to be asked again, and a popup explains the denial instead.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            30000);
                } else {
                    String message = getString(R.string.storage_deny);

                    try {
                        // The popup reuses the popup_beneficiary layout with only its text
                        // replaced, and its close button's listener receives the dialog.
                        final Dialog dialogBen = new Dialog(this);
                        dialogBen.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogBen.setContentView(R.layout.popup_beneficiary);

                        Button closePopupBtn = (Button) dialogBen.findViewById(R.id.button_close_popup);
                        uiHelper.applyTypeface(closePopupBtn);

                        TextView disClamorText = (TextView) dialogBen.findViewById(R.id.disclamor_text);
                        uiHelper.applyTypeface(disClamorText);

                        disClamorText.setText(message);

                        closePopupBtn.setOnClickListener(new PaymentReceiptDismissListener(this, dialogBen));

                        dialogBen.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (grantResults.length > 0) {
                Toast.makeText(this, "Nothing", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2296) {
            // Environment.isExternalStorageManager exists only from API 30 (R), so the check is
            // guarded; below that level this branch does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()){
                    downloadReceipt();
                }else {
                    Toast.makeText(PaymentReceiptActivity.this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }else {
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2296) {
            // The settings screen returns no permission arrays, so empty ones are passed in; the
            // 2296 branch reads only isExternalStorageManager.
            onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        }
    }

    /**
     * Dismisses only a dialog that is showing, so the repeated calls in onResult have no effect
     * after the first. The static progressDialog must already exist from downloadReceipt.
     */
    public static void hideProgressDialog(PaymentReceiptActivity paymentReceiptActivity) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        // NEW_TASK with CLEAR_TASK clears the current task before MainActivity1 starts, so this
        // screen is removed instead of returned to; super.onBackPressed is not called.
        Intent intent = new Intent(this, MainActivity1.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action-bar up arrow takes the same path as the back key, and the event is
            // reported as handled.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Restores AppState.pran from the "pran" key written in onSaveInstanceState, because a
        // static field does not survive process recreation.
        AppState.pran = outState.getString("pran");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pran", AppState.pran);
    }

}
