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

    public final AddressDetailsActivity activity3;

    public AddressResponseTask(AddressDetailsActivity activity, Activity activity1) {
        super(activity1);
        this.activity3 = activity;
    }

    @Override
    public void onResult(String data) {
        AddressDetailsActivity.dismissProgress(this.activity3);

        try {
            Log.e("Response", data);

            if (data.equalsIgnoreCase("Socket time out")) {

                AddressDetailsActivity.dismissProgress(this.activity3);

                this.activity3.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
            } else {

                AddressDetailsActivity.dismissProgress(this.activity3);


                if (NSDLApplication.statusCode.equalsIgnoreCase("0")) {

                    JSONObject jsonObj = new JSONObject(data);

                    // A missing uniqueID makes getString throw, which also ends in the timeout
                    // popup.
                    AppState.paymentId = jsonObj.getString("uniqueID");

                    this.activity3.startActivity(new Intent(this.activity3, MainPage.class));

                } else if (NSDLApplication.statusCode.equalsIgnoreCase("99994")) {

                    AddressDetailsActivity.dismissProgress(this.activity3);

                    this.activity3.uiHelper.showTextPopup(NSDLApplication.statusMessage);

                } else if (NSDLApplication.statusCode.equalsIgnoreCase("99997")) {
                    AddressDetailsActivity.dismissProgress(this.activity3);

                    // A missing fieldErrors key throws into the catch.
                    JSONObject jsonObj = new JSONObject(data);

                    JSONArray jsonArray = jsonObj.getJSONArray("fieldErrors");
                    // Cleared first, so only this reply's field errors are shown.
                    NSDLApplication.fieldErrorRows.clear();

                    if (jsonArray != null) {

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObj1 = jsonArray.getJSONObject(i);

                            HashMap<String, String> mapValues = new HashMap<>();

                            mapValues.put("field", jsonObj1.getString("field"));
                            mapValues.put("errorMsg", jsonObj1.getString("errorMsg"));

                            NSDLApplication.fieldErrorRows.add(mapValues);
                        }
                    }


                    // One popup is shown for each stored row, in list order.
                    for (final HashMap<String, String> map : NSDLApplication.fieldErrorRows) {

                        this.activity3.uiHelper.showTextPopup(map.get("errorMsg"));

                    }

                } else {
                    this.activity3.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);

                }
            }

        } catch (final Exception e) {
            // Any JSON or other failure is shown to the user as the timeout message.
            AddressDetailsActivity.dismissProgress(this.activity3);
            e.printStackTrace();

            this.activity3.uiHelper.showMessagePopup(R.string.lbl_the_request_timed_out);
        }
    }
}
