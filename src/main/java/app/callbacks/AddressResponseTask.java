/*
 * Handles the reply to the mobile update request started from the address screen. On success it
 * saves the returned uniqueID as AppState.paymentId and opens MainPage. On two known error codes
 * it shows either the shared status message or each field error. Anything else, including
 * exceptions during parsing, is shown as the timeout message.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;

import app.request.OpenConnectionTask;
import app.util.AppState;
import nsdl.npslite.NSDLApplication;
import nsdl.npslite.R;
import nsdl.npslite.activity.AddressDetailsActivity;
import nsdl.npslite.activity.MainPage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the updMobMaster reply. Apart from the timeout check, the branch taken depends on the
 * reply's statusCode header, which ServerJsonRequest keeps in NSDLApplication.statusCode.
 */
public class AddressResponseTask extends OpenConnectionTask {

    public final AddressDetailsActivity addressActivity;

    public AddressResponseTask(AddressDetailsActivity activity, Activity context) {
        super(context);
        this.addressActivity = activity;
    }

    @Override
    public void onResult(String data) {
        // Dismissed before any branch runs, so the spinner goes away whatever the reply holds.
        AddressDetailsActivity.dismissProgress(this.addressActivity);

        try {
            // A null reply throws here or on the equalsIgnoreCase below, and the catch then shows
            // it as a timeout.
            Log.e("Response", data);

            // Only a reply that equals this literal as a whole, ignoring case, is treated as a
            // socket timeout.
            if (data.equalsIgnoreCase("Socket time out")) {

                AddressDetailsActivity.dismissProgress(this.addressActivity);

                this.addressActivity.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
            } else {

                AddressDetailsActivity.dismissProgress(this.addressActivity);


                // On status "0" the body must be a JSON object with a uniqueID string; if either
                // is missing, a JSONException sends control to the catch.
                if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {

                    JSONObject jsonObj = new JSONObject(data);

                    AppState.paymentId = jsonObj.getString("uniqueID");

                    // MainPage is started on top of this activity, which is not finished here.
                    this.addressActivity.startActivity(new Intent(this.addressActivity, MainPage.class));

                } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {

                    AddressDetailsActivity.dismissProgress(this.addressActivity);

                    // Shows the shared statusMessage text as it is.
                    this.addressActivity.uiHelper.showTextPopup(NSDLApplication.statusMessage);

                } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {
                    AddressDetailsActivity.dismissProgress(this.addressActivity);

                    // A missing fieldErrors key throws into the catch.
                    JSONObject jsonObj = new JSONObject(data);

                    JSONArray jsonArray = jsonObj.getJSONArray("fieldErrors");
                    // Cleared first, so only this reply's field errors are shown.
                    NSDLApplication.fieldErrorRows.clear();

                    if (jsonArray != null) {

                        // For example, a fieldErrors array of two objects yields two maps, each
                        // with field and errorMsg keys. An element missing either key throws and
                        // ends the loop in the catch.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject fieldError = jsonArray.getJSONObject(i);

                            HashMap<String, String> mapValues = new HashMap<>();

                            mapValues.put("field", fieldError.getString("field"));
                            mapValues.put("errorMsg", fieldError.getString("errorMsg"));

                            NSDLApplication.fieldErrorRows.add(mapValues);
                        }
                    }


                    // One text popup is requested per stored field error, in array order, so two
                    // errors give two popups.
                    for (final HashMap<String, String> map : NSDLApplication.fieldErrorRows) {

                        this.addressActivity.uiHelper.showTextPopup(map.get("errorMsg"));

                    }

                } else {
                    // Any other status code falls back to the timeout message; a null statusCode
                    // would instead throw into the catch.
                    this.addressActivity.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);

                }
            }

        } catch (final Exception e) {
            // JSON errors, missing keys and null input all end here and are reported as a timeout.
            AddressDetailsActivity.dismissProgress(this.addressActivity);
            e.printStackTrace();

            this.addressActivity.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
        }
    }
}
