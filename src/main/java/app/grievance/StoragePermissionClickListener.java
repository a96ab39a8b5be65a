/*
 * Shows the dialog from showEmailEpranDialog at once if storage permission is not needed or is
 * already held. Otherwise it asks for storage write and read permission with request code 30000.
 */
package app.grievance;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

public class StoragePermissionClickListener implements View.OnClickListener {
    public final AccountDetailsFragment host;

    public StoragePermissionClickListener(AccountDetailsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // Below API 23, permissions are granted at install, so checkSelfPermission is reached only
        // on API 23 to 29.
        if (Build.VERSION.SDK_INT >= 30 || Build.VERSION.SDK_INT < 23 || host.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            host.showEmailEpranDialog();
        } else
            host.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 30000);
    }
}
