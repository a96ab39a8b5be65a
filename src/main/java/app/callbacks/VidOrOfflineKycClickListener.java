/*
 * On click, closes the dialog and opens a browser view intent for one of two fixed web pages,
 * chosen by Registration.kycType.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import nsdl.npslite.activity.Registration;

public class VidOrOfflineKycClickListener implements View.OnClickListener {

    public final Registration registration;
    public final Dialog dialog;

    public VidOrOfflineKycClickListener(Registration registration, Dialog dialog) {
        this.registration = registration;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();

        Intent intent;
        // The match ignores case, so "vid" picks the VID page. Any other kycType, including an
        // empty one, opens the offline-KYC page, and a null kycType throws NullPointerException.
        if (this.registration.kycType.equalsIgnoreCase("VID")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://resident.uidai.gov.in/vidgeneration"));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://resident.uidai.gov.in/offline-kyc"));
        }
        this.registration.startActivity(intent);
    }
}
