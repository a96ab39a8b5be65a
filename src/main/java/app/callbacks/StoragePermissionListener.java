/*
 * Starts the receipt download, first asking for storage permission on the API levels where it is
 * granted at runtime.
 */
package app.callbacks;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import nsdl.npslite.activity.PaymentReceiptActivity;

public class StoragePermissionListener implements View.OnClickListener {

    public final PaymentReceiptActivity activity;

    public StoragePermissionListener(final PaymentReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // storage permission is only requested on API 23 to 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || this.activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Runs immediately below API 23, from API 30 on, or when write access is already
            // granted; on API 29 without the grant, the else branch asks instead.
            this.activity.downloadReceipt();

        } else {
            // The result comes back to the activity's onRequestPermissionsResult under request
            // code 30000; this click starts no download in that case.
            this.activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 30000);
        }
    }
}
